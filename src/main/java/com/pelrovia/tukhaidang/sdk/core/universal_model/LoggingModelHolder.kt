/*
 * Keeps one lazily created holder for the logged-in AuthUser.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model

class LoggingModelHolder private constructor() {

    companion object {
        private var mHolder: LoggingModelHolder? = null
        @JvmStatic
        fun getInstance(): LoggingModelHolder {
            return mHolder ?: (LoggingModelHolder().also { mHolder = it })
        }

    }

    var logInUser: AuthUser? = null
        set(value) {
            field = value
            // Runs only after the field is stored; assigning null clears the user without calling
            // refreshToken.
            field?.refreshToken()
        }
}
