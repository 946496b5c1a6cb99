package com.pelrovia.tukhaidang.sdk.core.element.possess

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.pelrovia.tukhaidang.sdk.core.practical.goneAlphaAnimation
import com.pelrovia.tukhaidang.sdk.core.practical.visibleAlphaAnimation
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge

abstract class NeoPossessViewHolder(
     val mContext: Context,
    protected val mParentView: ViewGroup
) :
    NeoPossessProxy {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(owner, event)
    }

    @LayoutRes
    abstract fun getLayoutId(): Int
    private var isInitView = false
    private var mTag: String = "";

    protected var mContentView: NeoPossessContentView? = null

    abstract fun initView();

    override fun onReViews() {

    }

    /**
     * getLayoutId() runs during construction, before subclass properties are initialised, so it
     * must not read them.
     */
    init {
        mTag = this.javaClass.simpleName
        mContentView = NeoPossessContentView(mContext).apply {
            isClickable = true
        }
        // The locale is applied before inflating so the layout resolves in it. This updates the
        // context's shared Resources.
        updateLocale()

        // The parent is passed only for layout params; the view is attached to the content view
        // instead.
        val view = LayoutInflater.from(mContext).inflate(getLayoutId(), mParentView, false)

        mContentView?.addView(
            view,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }

    private fun updateLocale() {
        val resources = mContext.resources
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics
        configuration.setLocale(Ridge.getInstance().getLocale())
        resources.updateConfiguration(configuration, displayMetrics)
    }

    /**
     * contentView add to parentView with layoutParams()
     */
    @CallSuper
    override fun addToParent(mProxy: NeoPossessProxy?) {
        // The content must not already have a parent here, or addView throws.
        mContentView?.mCurrentProxy = mProxy
        mContentView?.mProxy = this
        mContentView?.let {
            mParentView.addView(it, layoutParams())
        }
        enterInAnim(null)
        // initView and the lifecycle observer run only on the first attach of this view holder.
        if (!isInitView) {
            initView()
            addObserver()
            isInitView = true
        }

    }



    /**
     * layout params used when the content view is attached to mParentView
     */
    open fun layoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }


    @CallSuper
    override fun addToParent(mPreView: NeoPossessContentView?) {
        mContentView?.mPreView = mPreView
        mContentView?.mCurrentProxy = this
        mContentView?.mProxy = this
        // An already attached content view is not added again; only the proxies and the animation are
        // refreshed.
        if (mContentView != null && mContentView?.parent == null) {
            val layoutParams = layoutParams()
            mContentView?.layoutParams = layoutParams
            mContentView?.let { mParentView.addView(it, layoutParams) }
        }
        enterInAnim(mPreView)
        if (!isInitView) {
            initView()
            addObserver()
            isInitView = true
        }
    }

    private fun addObserver() {
        if (mContext is AppCompatActivity) {
            mContext.lifecycle.addObserver(this)
        }
    }

    private fun removeObserver() {
        if (mContext is AppCompatActivity) {
            mContext.lifecycle.removeObserver(this)
        }
    }

    @CallSuper
    override fun removeFromParent() {
        removeObserver()
        // With no previous content view, removal is handed to the current proxy and the content stays
        // attached.
        if (mContentView?.mPreView == null) {
            mContentView?.mCurrentProxy?.removeAllFromParent()
            //清楚父Proxy
            mContentView?.mCurrentProxy = null
            return
        } else {
            exitAnim()
            // The content view underneath is shown again, and its owning view holder is told through onReViews
            // before this content is detached.
            mContentView?.mPreView?.mProxy?.onReViews()

            onRemove()
        }
    }


    /**
     * remove from root
     */
    @CallSuper
    override fun removeAllFromParent() {
        removeObserver()
        // Walks down the mPreView chain through each content view's current proxy. At the bottom it
        // delegates to this content view's current proxy, or removes itself when that proxy is itself.
        if (mContentView?.mPreView != null) {
            mContentView?.mPreView?.mCurrentProxy?.removeAllFromParent()
            //清除父Proxy
            mContentView?.mCurrentProxy = null
            return
        }
        if (mContentView?.mCurrentProxy === this) onRemove() else mContentView?.mCurrentProxy?.removeAllFromParent()

    }

    protected open fun onRemove() {
        val parentView: ViewParent? = mContentView?.parent
        if (parentView != null) {
            (parentView as ViewGroup).removeView(mContentView)
        }
        mContentView?.mCurrentProxy = null

    }

    /**
     * exitAnim view
     */
    @CallSuper
    protected open fun exitAnim() {
        mContentView?.mPreView?.visibleAlphaAnimation()
        mContentView?.goneAlphaAnimation()

    }

    /**
     *  enterInAnim view
     */
    @CallSuper
    protected open fun enterInAnim(mPreView: NeoPossessContentView?) {
        mPreView?.goneAlphaAnimation()
        mContentView?.visibleAlphaAnimation()

    }

}
