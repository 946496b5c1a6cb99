/*
 * Wraps signInAs and signOutOf for one provider, using the same string as provider and type.
 * onSuccess runs only when an account comes back, so a failed sign-in calls nothing.
 */
package com.pelrovia.tukhaidang.sdk.third_sign

import android.content.Context
import com.pelrovia.tukhaidang.sdk.core.practical.other_enter.ThirdSignInUser

class FaceBookSdkManager private constructor() {

    fun resultRegister(mContext: Context, onSuccess: (ThirdSignInUser) -> Unit) {
        signInAs("facebook", "facebook")?.let(onSuccess)
    }

    fun logout() = signOutOf("facebook")

    companion object {
        private val mInstance by lazy { FaceBookSdkManager() }

        @JvmStatic
        fun getInstance(): FaceBookSdkManager = mInstance
    }
}
