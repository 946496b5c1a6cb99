/*
 * Wraps signInAs and signOutOf for one provider. The result is reported through
 * AuthTwitterCallback.success, which is called only when an account is returned. logOut uses the
 * same provider string as logIn.
 */
package com.pelrovia.tukhaidang.sdk.third_sign

import android.app.Activity
import com.pelrovia.tukhaidang.sdk.core.practical.other_enter.ThirdSignInUser

class SevenPlayTwitterManager private constructor() {

    interface AuthTwitterCallback {
        fun success(mThirdSignInUser: ThirdSignInUser)
    }

    /**
     * The sign-in stand-in needs no set-up, so there is nothing to configure here.
     */
    fun twitterInit() {}

    fun logIn(mActivity: Activity, mCallback: AuthTwitterCallback) {
        signInAs("twitter", "twitter")?.let { mCallback.success(it) }
    }

    fun logOut() = signOutOf("twitter")

    companion object {
        private val mInstance by lazy { SevenPlayTwitterManager() }

        @JvmStatic
        fun getInstance(): SevenPlayTwitterManager = mInstance
    }
}
