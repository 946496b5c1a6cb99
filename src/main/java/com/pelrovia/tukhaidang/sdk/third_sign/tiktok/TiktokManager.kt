/*
 * Lazily created singleton for TikTok sign-in. logIn passes the ThirdSignInUser from signInAs to
 * the callback's onAccessToken, and makes no call when signInAs returns null. logOut hands off to
 * signOutOf.
 */
package com.pelrovia.tukhaidang.sdk.third_sign.tiktok

import android.app.Activity
import com.pelrovia.tukhaidang.sdk.core.practical.other_enter.ThirdSignInUser
import com.pelrovia.tukhaidang.sdk.third_sign.signInAs
import com.pelrovia.tukhaidang.sdk.third_sign.signOutOf

class TiktokManager private constructor() {

    interface TiktokLoginCallBack {
        fun onAccessToken(user: ThirdSignInUser)
    }

    fun logIn(mActivity: Activity, mCallBack: TiktokLoginCallBack) {
        // "TikTok" is the type string userClear matches for this provider.
        signInAs("tiktok", "TikTok")?.let { mCallBack.onAccessToken(it) }
    }

    fun logOut() = signOutOf("tiktok")

    companion object {
        private val mInstance by lazy { TiktokManager() }

        @JvmStatic
        fun getInstance(): TiktokManager = mInstance
    }
}
