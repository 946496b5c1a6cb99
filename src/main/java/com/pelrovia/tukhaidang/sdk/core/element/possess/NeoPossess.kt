/*
 * Hosts a stack of view holders' content views as children of this FrameLayout. View holders are
 * built by reflection with this layout as their parent, or passed in already built, and then
 * attached through addToParent with an optional proxy. Children are scanned from last to first to
 * find the topmost content view.
 */
package com.pelrovia.tukhaidang.sdk.core.element.possess

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver

open class NeoPossess(context: Context, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(context, attrs, defStyle) {


    fun addViewHolder(mProxy: NeoPossessProxy?, mClazz: Class<out NeoPossessViewHolder>) {
        try {
            // Needs a public (Context, ViewGroup) constructor. Any failure during reflection or
            // attaching is only printed, and nothing is added.
            val viewHolder = mClazz.getConstructor(
                Context::class.java, ViewGroup::class.java
            ).newInstance(context, this)
            viewHolder.addToParent(mProxy)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addViewHolder(mProxy: NeoPossessProxy?, mViewHolder: NeoPossessViewHolder) {
        // The content view goes to the holder's own parent view, which need not be this layout.
        mViewHolder.addToParent(mProxy)
    }

    /**
     * Scans from the last-added child downward, so the topmost content view wins. Returns null when there
     * is none.
     */
    fun getLastViewHolderContentView(): NeoPossessContentView? {
        for (i in childCount - 1 downTo 0) {
            val view = getChildAt(i)
            if (view is NeoPossessContentView) {
                return view
            }
        }
        return null
    }


    constructor(mContext: Context) : this(mContext, null, 0)

    constructor (mContext: Context, attrs: AttributeSet?) : this(mContext, attrs, 0)


    fun removeObserver(observer: LifecycleObserver) {
        // For any other kind of context, this call does nothing.
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).lifecycle
                .removeObserver(observer)
        }

    }


}
