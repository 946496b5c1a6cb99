/*
 * Coordinates the SDK login session: opening the login page, routing user-center and service
 * entries, logging out of the third-party provider used, and handing login results to the game. A
 * single lazily created instance keeps the game's login callback, the exit callback and the time
 * the login page was last opened, while login state itself is read from TuhDangSaver. onLogin
 * stores the callback, onLogInCallBack later delivers the user info string to it, and endLogin
 * clears it. userClear removes the floating window, the provider session, the saved login, the
 * KKLibUtil session and role info, then may notify the exit callback.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.motive

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.giving.RiteActivity
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import com.pelrovia.tukhaidang.sdk.commerce.npc.RoolfWrongdoer
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.extra.af_support.KKLibUtil
import com.pelrovia.tukhaidang.sdk.flyer.hand.FloatWindowManager
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.HttpImpl
import com.pelrovia.tukhaidang.sdk.third_sign.FaceBookSdkManager
import com.pelrovia.tukhaidang.sdk.third_sign.GoogleSdkManager
import com.pelrovia.tukhaidang.sdk.third_sign.LineSdkManager
import com.pelrovia.tukhaidang.sdk.third_sign.SevenPlayTwitterManager
import com.pelrovia.tukhaidang.sdk.third_sign.tiktok.TiktokManager
import kotlin.math.abs

/**
 * The constructor is private, so the instance comes only from getInstance.
 */
class ArizonaWrongdoer private constructor() {

    /**
     * Milliseconds of the last login page launch; starting at 0 lets the first call through.
     */
    private var lastTime = 0L

    private var mArizonaTopic: ArizonaTopic? = null

    /**
     * 退出登录的回调
     */
    private var mArizonaExitTopic: ArizonaExitTopic? = null


    /**
     * 登录
     */
    fun onLogin(mActivity: Activity, mArizonaTopic: ArizonaTopic?) {
        // When already logged in, the user gets a toast and the given callback is not stored.
        if (!isLogOut()) {
            ToastView.toastInfo(
                mActivity,
                mActivity.getString(R.string.tuh_dang_user_log_out_not_yet).tr()
            )
            return
        }
        // A given callback is stored before the time guard, so a call that gets throttled still
        // replaces it; null (a login the SDK opens itself) keeps the game's stored one.
        if (mArizonaTopic != null) this.mArizonaTopic = mArizonaTopic
        HttpImpl.getInstance().isEmulator()
        // Example: lastTime 10000 and now 12500 differ by 2500, under 3000, so the call returns;
        // at 13000 the gap is 3000 and the page opens. abs also lets a clock that moved backwards
        // be compared.
        val currentMillis = System.currentTimeMillis()
        // 防止短时间内重复打开登录页
        if (abs(lastTime - currentMillis) < 3000L) {
            return
        }
        // Only a launch that passes the guard moves the time window forward.
        lastTime = currentMillis
        EnterActivity.entry(mActivity)
    }

    /**
     * 结束用户登录
     */
    fun endLogin() {
        // After this, onLogInCallBack still sets the refresh flag but notifies no one.
        mArizonaTopic = null
    }


    /**
     * 退出登录
     *
     * @param mActivity
     */
    fun onExitLogin(mActivity: Activity) {
        // Passing false skips the exit callback, so a logout the game asked for does not echo back
        // to it.
        userClear(mActivity, false)
    }


    /**
     * 进入个人中心
     */
    fun enterUserCenter(mActivity: Activity) {

        // A logged-out user is sent to login; the game's stored callback hears it.
        if (isLogOut()) {
            onLogin(mActivity, null)
            return
        }

        RiteActivity.entryUserCenter(mActivity)
    }

    /**
     * 进入用户管理页面 (绑定用户)
     */
    fun enterServiceCenter(mActivity: Activity) {

        if (isLogOut()) {
            onLogin(mActivity, null)
            return
        }

        RiteActivity.entryService(mActivity)
    }

    /**
     * mActivity may be null; witCall decides whether the exit callback hears about the clear.
     */
    fun userClear(mActivity: Activity?, witCall: Boolean = true) {
        FloatWindowManager.getInstance().onDestroy(mActivity);
        //退出登录
        val loginType = TuhDangScrip.userEvent().loginUserInfo()?.mLogInType
        // With no saved user, or a type not listed, no provider logout runs; the match is
        // case-sensitive, so the value must be exactly "TikTok".
        if (loginType != null) {
            when (loginType) {
                "facebook" -> {
                    logOutFacebook()    //调用退出
                }

                "line" -> {
                    logOutLine()
                }

                "twitter" -> {
                    logOutTwitter()
                }

                "google" -> {
                    // Google logout needs a Context, so the SDK context stands in when no activity
                    // is given.
                    logOutGoogle(mActivity ?: TuhDangScrip.getContext())
                }
                "TikTok" -> {
                    logOutTiktok()
                }
            }
        }
        TuhDangSaver.exitLogin()
        KKLibUtil.getInstance().logout()

        //清空用户角色
        RoolfWrongdoer.getInstance().resetRoleInfo()

        if (witCall) {
            // Nothing is called if no exit callback has been set.
            getUserLoginExit()?.onLoginExit()
        }
    }

    /**
     * 退出登录
     */
    private fun logOutFacebook() {
        FaceBookSdkManager.getInstance().logout()
    }

    private fun logOutGoogle(context: Context) {
        GoogleSdkManager.getInstance()
            .logOut(context)
    }

    private fun logOutTiktok() {
        TiktokManager.getInstance().logOut()
    }

    private fun logOutLine() {
        LineSdkManager.getInstance().logOut()
    }

    private fun logOutTwitter() {
        SevenPlayTwitterManager.getInstance().logOut()
    }


    companion object {
        private var mInstance: ArizonaWrongdoer? = null

        /**
         * Created on the first call and returned unchanged on each later call.
         */
        fun getInstance(): ArizonaWrongdoer {
            if (mInstance == null) {
                mInstance = ArizonaWrongdoer()
            }
            return mInstance as ArizonaWrongdoer
        }

    }

    fun getUuid(): String {
        return TuhDangSaver.getUuid()
    }

    /**
     * 设置退出登录的回调
     */
    fun setUserLoginExit(mArizonaExitTopic: ArizonaExitTopic?) {
        this.mArizonaExitTopic = mArizonaExitTopic
    }

    fun getUserLoginExit(): ArizonaExitTopic? {
        return mArizonaExitTopic
    }

    /**
     * 是否退出登录了
     */
    fun isLogOut(): Boolean {
        return TuhDangSaver.isLoginOut()
    }

    /**
     * 用户信息转String
     */
    fun loginUserInfoStr(): String {
        // Logged out gives an empty string; otherwise the saved user serialized to JSON by Gson.
        if (isLogOut()) {
            return ""
        }
        return GsonUtils.toJson(TuhDangSaver.getLogInUser())
    }


    /**
     * Unlike loginUserInfoStr, this returns the saved user without checking the logout state.
     */
    fun loginUserInfo(): AuthUser? {
        return TuhDangSaver.getLogInUser()
    }


    /**
     * 用户登录的回调
     */
    fun onLogInCallBack(userInfoStr: String) {
        // Only a non-empty result marks the token refresh as done; an empty one still reaches the
        // callback.
        if (userInfoStr.isNotEmpty()) {
            TuhDangScrip.getConfigurator().withReFreshTokenOver(true)
        }
        // The callback stays set after firing. It is replaced only by endLogin or the next
        // onLogin that gives one.
        if (mArizonaTopic != null) {
            // The floating-window hint flag is set only when there is a callback to notify.
            FloatWindowManager.getInstance().mHintUserInfo = true
            mArizonaTopic?.onLoginSuccess(userInfoStr)
        }
    }


}
