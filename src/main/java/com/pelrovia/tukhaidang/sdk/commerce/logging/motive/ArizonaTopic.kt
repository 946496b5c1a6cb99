/*
 * Declares the callback through which a game receives a successful login's user info.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.motive

interface ArizonaTopic {
    /**
     * 用户信息
     */
    fun onLoginSuccess(res: String)

}
