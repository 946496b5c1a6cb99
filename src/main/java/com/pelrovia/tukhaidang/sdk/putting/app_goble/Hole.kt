package com.pelrovia.tukhaidang.sdk.putting.app_goble

class Hole  private constructor(){
    /**
     * onConfig fetches read status only while this is true and logged in.
     */
    var isRefreshToken: Boolean = false
    //标识是否需要获取token
    var toRefreshToken: Boolean = true

    companion object {
        private var instance: Hole? =null
        fun getIns(): Hole {
            return instance?:Hole().also { instance = it }
        }
    }
}
