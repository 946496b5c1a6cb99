/*
 * Process-wide flags about token refresh, held in a singleton created on first getIns call;
 * TestApp resets that instance between tests.
 */
package com.pelrovia.tukhaidang.sdk.putting.app_goble

class TokenRefreshState  private constructor(){
    /**
     * onConfig fetches read status only while this is true and logged in.
     */
    var isRefreshToken: Boolean = false
    //标识是否需要获取token
    var toRefreshToken: Boolean = true

    companion object {
        private var instance: TokenRefreshState? =null
        fun getIns(): TokenRefreshState {
            return instance?:TokenRefreshState().also { instance = it }
        }
    }
}
