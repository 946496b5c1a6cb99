/*
 * Fragment base that inflates getLayoutId, runs onInitView while isInitView is false, and folds
 * resume, pause and hide changes into onSupportVisible and onSupportInvisible calls that never
 * repeat the current state. isInitView and isLoaded carry that state between lifecycle callbacks,
 * and their public setters let callers reset it. start and pop move through the parent fragment
 * manager's back stack.
 */
package com.pelrovia.tukhaidang.sdk.core.theory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.pelrovia.tukhaidang.sdk.R

abstract class BaseFragment : Fragment() {

    protected lateinit var _mActivity: AppCompatActivity

    /**
     * true: back on this fragment pops the back stack; false: back closes the host activity.
     */
    var mSuperBackPressedSupport = true

    private var isInitView = false

    /** Whether onSupportVisible is in effect (it was the last of the pair dispatched). */
    private var isLoaded = false

    @LayoutRes
    abstract fun getLayoutId(): Int

    /** Runs once per view, right after it is inflated. */
    open fun onInitView(view: View, savedInstanceState: Bundle?) {}

    open fun onSupportVisible() {}

    open fun onSupportInvisible() {}

    fun setInitView(isInitView: Boolean) {
        this.isInitView = isInitView
    }

    fun setLoaded(isLoaded: Boolean) {
        this.isLoaded = isLoaded
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not an AppCompatActivity fails this cast with ClassCastException; before
        // onAttach the lateinit field is unset and reading it throws.
        _mActivity = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isInitView lives on the instance, so a view rebuilt after popping back to this fragment
        // skips onInitView unless setInitView(false) was called.
        if (!isInitView) {
            isInitView = true
            onInitView(view, savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        // A fragment that resumes while hidden stays invisible; onHiddenChanged reports it once
        // shown.
        if (!isHidden) dispatchSupportVisible(true)
    }

    override fun onPause() {
        super.onPause()
        dispatchSupportVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Before resume, showing does nothing here; onResume dispatches instead.
        if (isResumed) dispatchSupportVisible(!hidden)
    }

    private fun dispatchSupportVisible(visible: Boolean) {
        // With onHiddenChanged(true) already dispatched, the following onPause finds isLoaded
        // false and does not fire onSupportInvisible again.
        if (isLoaded == visible) return
        isLoaded = visible
        if (visible) onSupportVisible() else onSupportInvisible()
    }

    /**
     * Shows [fragment] over this one in the host's container; this one is hidden until the new one
     * is popped.
     */
    fun start(fragment: BaseFragment) {
        parentFragmentManager.beginTransaction()
            .hide(this)
            .add(R.id.tuh_dang_coreb_fragment_container, fragment)
            .addToBackStack(fragment.javaClass.name)
            .commit()
    }

    fun pop() {
        parentFragmentManager.popBackStack()
    }
}
