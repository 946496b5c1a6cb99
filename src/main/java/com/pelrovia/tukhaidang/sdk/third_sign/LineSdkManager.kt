/*
 * Wraps signInAs and signOutOf for one provider. onSuccess is called only when an account is
 * returned, and never on failure.
 */
package com.pelrovia.tukhaidang.sdk.third_sign

import android.content.Context
import com.pelrovia.tukhaidang.sdk.core.practical.other_enter.ThirdSignInUser

class LineSdkManager private constructor() {

    fun auth(mContext: Context, onSuccess: (ThirdSignInUser) -> Unit) {
        signInAs("line", "line")?.let(onSuccess)
    }

    fun logOut() = signOutOf("line")

    companion object {
        private val mInstance by lazy { LineSdkManager() }

        @JvmStatic
        fun getInstance(): LineSdkManager = mInstance
    }
}
