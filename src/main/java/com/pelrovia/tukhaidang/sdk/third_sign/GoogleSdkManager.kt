/*
 * Lazily created singleton that signs in and out for the "google" provider through signInAs and
 * signOutOf; onSuccess is called only when signInAs returns a user.
 */
package com.pelrovia.tukhaidang.sdk.third_sign

import android.content.Context
import com.pelrovia.tukhaidang.sdk.core.practical.other_enter.ThirdSignInUser

class GoogleSdkManager private constructor() {

    fun auth(mContext: Context, onSuccess: (ThirdSignInUser) -> Unit) {
        signInAs("google", "google")?.let(onSuccess)
    }

    fun logOut(mContext: Context) = signOutOf("google")

    companion object {
        private val mInstance by lazy { GoogleSdkManager() }

        @JvmStatic
        fun getInstance(): GoogleSdkManager = mInstance
    }
}
