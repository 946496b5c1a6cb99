package com.pelrovia.tukhaidang.sdk.commerce.logging.receiver

/**
 * Notified when the login flow reports it has finished.
 */
interface AuthFinishListenerReceiver {
    /**
     * 登陆完成
     */
    fun onLogInFinish()
}
