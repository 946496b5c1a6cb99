/*
 * Implementers inherit this default. Overriding onStateChanged without calling super loses the
 * self-removal on ON_DESTROY.
 */
package com.pelrovia.tukhaidang.sdk.core.element.possess

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle observer of the panel stack; it stops observing once its owner is destroyed.
 */
interface NeoPossessObserver : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) owner.lifecycle.removeObserver(this)
    }
}
