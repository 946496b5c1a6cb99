/*
 * Listens for the out-of-token action and runs the callback it was built with; the user centre
 * passes finish.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver

/**
 * Local broadcast "user_out_of_token" (sent by HttpsInter): the user centre closes.
 */
class RiteReceiver(private val mOnOutOfToken: (() -> Unit)? = null) : BroadcastReceiver() {

    companion object {
        fun getIntentFilter() = IntentFilter(TuhDangSaver.USER_OUT_OF_TOKEN)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The intent is not inspected, because getIntentFilter already limits delivery to the one
        // action. With no callback, nothing happens.
        mOnOutOfToken?.invoke()
    }
}
