/*
 * Debug logging helpers. A null message is logged as the text "null", and the one-argument form
 * uses the SDK tag.
 */
package com.pelrovia.tukhaidang.sdk.practical

import android.util.Log

object LogUtils {
    private const val TAG = "TuhDang"

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun d(msg: String?) = d(TAG, msg)
}
