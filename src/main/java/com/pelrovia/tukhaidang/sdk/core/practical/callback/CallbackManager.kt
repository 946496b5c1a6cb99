/*
 * Registry of callbacks by string key, behind one shared instance.
 */
package com.pelrovia.tukhaidang.sdk.core.practical.callback

/** Named callbacks: a view registers one under a key, remote-config code fires it. */
class CallbackManager private constructor() {

    fun interface Callback {
        fun executeCallback(args: Any?)
    }

    private val callbacks = HashMap<String, Callback>()

    /**
     * A second callback under the same key replaces the first, and getCallback returns null for a
     * key that was never added.
     */
    fun addCallback(key: String, callback: Callback) = apply { callbacks[key] = callback }

    fun getCallback(key: String): Callback? = callbacks[key]

    companion object {
        private val INSTANCE = CallbackManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
