/*
 * Entry points that decide which startup requests from KKThread run, based on login state and
 * TokenRefreshState. refreshToken takes one of three paths: when logged out it runs onConfig
 * directly, when a refresh is pending it calls onRefreshToken, and otherwise it runs onConfig.
 */
package com.pelrovia.tukhaidang.sdk.putting.app_goble

import android.content.Context
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

class KKThreadProxy {
    companion object{
        //获取游戏的Api
        const val GAME_API="GameApi"

        @JvmStatic
        fun getGameApi(context: Context){
            // Does nothing until the configurator is ready, and once the game API is stored.
            if(!TuhDangScrip.getConfigurator().isReady()) return
            if(TuhDangScrip.getConfigurator().getGameApi()!=null) return
            TuhDangScrip.getContext().gameApi()
        }

        /**
         * 保存游戏配置信息
         */
        @JvmStatic
        fun onConfig(){
            sdkConfig()
            historyCrash()
            if (!TuhDangSaver.isLoginOut()&&TokenRefreshState.getIns().isRefreshToken) {
                msgReadStatus()
            }
        }
        @JvmStatic
        fun refreshToken(){
            if (TuhDangSaver.isLoginOut()) {
                TokenRefreshState.getIns().toRefreshToken = false
                TokenRefreshState.getIns().isRefreshToken = true
                onConfig()
            } else if (TokenRefreshState.getIns().toRefreshToken) {
                onRefreshToken()
                // The flag is cleared right after the async request starts; the request's failure
                // or cancel handlers set it back to true.
                TokenRefreshState.getIns().toRefreshToken = false
            } else {
                onConfig()
            }
        }
    }
}
