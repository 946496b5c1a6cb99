/*
 * Broadcast receiver that forwards a received broadcast to a single login-finished listener. Its
 * filter matches only the TuhDangSaver.USER_OUT_OF_TOKEN action. The listener must be set through
 * setListenerReceiver before a broadcast arrives, or the broadcast is dropped.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver

/**
 * 登录结束监听
 */
class AuthFinishReceiver : BroadcastReceiver() {

    /**
     * At most one listener; a later set replaces it, and null turns forwarding off.
     */
    private var mListenerReceiver: AuthFinishListenerReceiver? = null

    companion object {
        fun getIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            // The action comes from TuhDangSaver; the constants below are not added to this
            // filter.
            intentFilter.addAction(TuhDangSaver.USER_OUT_OF_TOKEN)
            return intentFilter
        }

        /** 设置当前的广播标签  */
        const val AuthFinishReceiver = "AuthFinishReceiver"

        /** 当前的消息  */
        const val LogInFinish = "LogInFinish"
    }

    fun setListenerReceiver(mListenerReceiver: AuthFinishListenerReceiver?) {
        this.mListenerReceiver = mListenerReceiver
    }


    override fun onReceive(context: Context?, intent: Intent) {
        // The intent's action and extras are not checked, so any delivered broadcast counts as
        // login finished.
        if (mListenerReceiver != null) {
            mListenerReceiver!!.onLogInFinish()
        }
    }

}
