package com.pelrovia.tukhaidang.sdk.core.element.possess

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

interface NeoPossessHooker : NeoPossessor {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(owner, event)
    }

    /**
     * Both overloads default to null, so a caller must pass a typed argument to pick one.
     */
    fun addToParent(mPreView: NeoPossessPiece? = null) {}
    fun removeFromParent() {}
    fun addToParent(mProxy: NeoPossessHooker? = null) {}
    fun removeAllFromParent() {}
    fun onReViews() {

    }
}
