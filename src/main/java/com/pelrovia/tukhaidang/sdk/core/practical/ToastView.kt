/*
 * Front end for Toasty: every method drops null or empty messages, then builds and shows an info
 * toast on the main thread. The methods differ only in duration and context.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils
import com.pelrovia.tukhaidang.sdk.core.element.toasty.Toasty

/** SDK toasts; callable from any thread (shown on the main thread). Empty messages show nothing. */
object ToastView {

    @JvmStatic
    fun toastInfo(context: Context, msg: String?) = show(context, msg, Toast.LENGTH_SHORT)

    /** A hint the user must read, such as missing order fields: shown longer. */
    @JvmStatic
    fun toastHint(context: Context, msg: String?) = show(context, msg, Toast.LENGTH_LONG)

    /** The server's tips for the logged-in user, over the given activity. */
    @JvmStatic
    fun toastUserInfo(activity: Activity, msg: String?) = show(activity, msg, Toast.LENGTH_LONG)

    private fun show(context: Context, msg: String?, duration: Int) {
        if (msg.isNullOrEmpty()) return
        // Building the toast inside the posted block also means Toasty's shared last-toast state
        // is only touched from the main thread.
        ThreadUtils.runOnUiThread { Toasty.info(context, msg, duration).show() }
    }
}
