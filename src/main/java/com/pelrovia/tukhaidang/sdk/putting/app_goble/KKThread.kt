/*
 * Top-level functions that post SDK requests and store their results: token refresh, crash upload,
 * the read status of menu messages, SDK config and the game API. Each request is async, and its
 * result is written into TuhDangScrip's configurator or TuhDangSaver; some requests then fire
 * callbacks registered by name in CallbackManager. onRefreshToken drives TokenRefreshState:
 * success sets isRefreshToken and chains into KKThreadProxy.onConfig. A failure other than the 400
 * code, or a cancel, sets toRefreshToken so that a later refreshToken call retries.
 */
package com.pelrovia.tukhaidang.sdk.putting.app_goble

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.pelrovia.tukhaidang.sdk.commerce.shop.TenderHelper
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.callback.CallbackManager
import com.pelrovia.tukhaidang.sdk.core.practical.onCacheImg
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.GameConfigBean
import com.pelrovia.tukhaidang.sdk.core.universal_model.MenuButtonReadStatusWrapper
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangGameApi
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.AnalyticsEventUtil
import com.pelrovia.tukhaidang.sdk.practical.KKUtil

fun onRefreshToken() {
    post("/kkidentifier").asyncObj(
        clazz = ModulesClazz(AuthUser::class.java)
    ) {
        success {
            onLogInUser(it)
            // Set before onConfig so that its isRefreshToken check lets msgReadStatus run for a
            // logged-in user.
            TokenRefreshState.getIns().isRefreshToken = true
            KKThreadProxy.onConfig()
            val loginUserInfo = TuhDangScrip.userEvent().loginUserInfo()
            if (!loginUserInfo?.tips.isNullOrEmpty()) {
                ActivityUtils.getTopActivity()?.let { activity ->
                    ToastView.toastUserInfo(activity, loginUserInfo?.tips)
                }
            }
        }

        failure { throwable ->
            TokenRefreshState.getIns().toRefreshToken = true
            // A 400 code means the token is rejected, so no retry is queued and the stored user is
            // cleared.
            if (throwable.code == TuhDangSaver.REQUEST_HTTP_RESULT_CODE_400) {
                TokenRefreshState.getIns().toRefreshToken = false
                TuhDangScrip.userEvent().userClear(null, false)
            }
        }

        cancel {
            TokenRefreshState.getIns().toRefreshToken = true
        }
    }
}

/**
 * 上传数据
 */
fun historyCrash() {
    val crash = KKUtil.getCrashInfo()!!
    if (crash.isEmpty()) {
        return
    }
    post("/kkerrors")
        .addParam("error", crash)
        .asyncJsonString(isRaw = true) {
            successRaw {
                // The stored crash is cleared only after a successful upload, so it is kept for
                // the next attempt if the post fails.
                KKUtil.saveCrash("")
            }
        }
}

/**
 * 消息已读
 */
fun msgReadStatus() {
    if (TuhDangScrip.userEvent().isLogOut()) {
        return
    }
    post("/kkmenuRe")
        .asyncObj(
            clazz = ModulesClazz(MenuButtonReadStatusWrapper::class.java)
        ) {
            success { response ->
                onSaveReadStatus(response)
            }
        }
}


/**
 * SDK配置信息
 */
fun sdkConfig() {
    post("/kkdeploy")
        .asyncObj(
            clazz = ModulesClazz(GameConfigBean::class.java)
        ) {
            success { response ->
                onSaveImg(response)
            }
        }
}

private fun onSaveImg(config: GameConfigBean) {
    // The pay version and config are stored before the background check, so they are saved even
    // when no background image is set.
    TenderHelper.getInstance().onPayIngVersion(config.googlePayNews) //设置支付版本
    TuhDangScrip.getConfigurator().withGameConfig(config)
    if (config.gameBackground.isNullOrEmpty()) {
        return
    }
    // Both images are cached and then the callback registered as BgView is invoked with true; a
    // null sdkBackGround is passed as an empty string.
    if (config.gameBackground != null) {
        onCacheImg(config.gameBackground ?: "")
        onCacheImg(config.sdkBackGround ?: "")
        CallbackManager.getInstance().getCallback("BgView")?.executeCallback(true)
    }
}

/**
 * 消息已读的状态
 */
private fun onSaveReadStatus(response: MenuButtonReadStatusWrapper?) {
    TuhDangScrip.getConfigurator().withGameMsgRead(response)
}

fun Context.gameApi() {
    post("/kkconfiguration").asyncObj(clazz = ModulesClazz(TuhDangGameApi::class.java)) {
        success { response ->
            TuhDangScrip.getConfigurator().withGameApi(response)
            // Notifies whatever registered under GAME_API that the API config is now stored.
            CallbackManager.getInstance().getCallback(KKThreadProxy.GAME_API)?.executeCallback(true)
        }
    }
}

private fun onLogInUser(response: AuthUser?) {
    TuhDangSaver.saveLogInUser(response)
    // The login type is set to Account before it is read for the analytics event; a null response
    // gives an empty type, account and user id.
    response?.mLogInType = "Account"
    AnalyticsEventUtil.getInstance().firstIntoEvent(
        isRegister = response?.isRegister == true,
        type = response?.mLogInType ?: "",
        otherEvent = mapOf(AnalyticsEventUtil.SIGN_ACCOUNT to (response?.user ?: ""), AnalyticsEventUtil.SIGN_USERID to (response?.userid ?: ""))
    )
}
