/*
 * Attach and remove contract shared by panels and their hosts. Every method has an empty default,
 * so a host such as WebViewActivity overrides only the calls it handles.
 */
package com.pelrovia.tukhaidang.sdk.core.element.possess

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

interface NeoPossessProxy : NeoPossessObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(owner, event)
    }

    /**
     * Both overloads default to null, so a caller must pass a typed argument to pick one.
     */
    fun addToParent(mPreView: NeoPossessContentView? = null) {}
    fun removeFromParent() {}
    fun addToParent(mProxy: NeoPossessProxy? = null) {}
    fun removeAllFromParent() {}
    fun onReViews() {

    }
}
