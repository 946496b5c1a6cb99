/*
 * Installed through init, it remembers whatever default handler was already in place. On a crash
 * it records the package, model, release, thread name and stack trace through KKUtil, then hands
 * the crash to that earlier handler so its handling still happens.
 */
package com.pelrovia.tukhaidang.sdk.practical.crash

import android.content.Context
import android.os.Build
import android.util.Log
import com.pelrovia.tukhaidang.sdk.practical.KKUtil

/**
 * Global crash catch: the crash text is saved with KKUtil.saveCrash, then the previous handler
 * runs. historyCrash uploads it on the next config.
 */
class KKCrashUtils private constructor() : Thread.UncaughtExceptionHandler {
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null
    private var mPackageName = ""

    fun init(context: Context) {
        mPackageName = context.packageName
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // Guards against a second init. Without it the handler would store itself as the previous
        // handler and call itself endlessly.
        if (current === this) return
        mDefaultHandler = current
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // Recording is wrapped, so a failure while saving cannot stop the earlier handler from
        // running.
        try {
            KKUtil.saveCrash(
                "$mPackageName ${Build.MODEL} Android ${Build.VERSION.RELEASE} " +
                        "thread=${t.name}\n${Log.getStackTraceString(e)}"
            )
        } catch (ignored: Throwable) {
        }
        // When no handler was installed before, nothing runs after the save.
        mDefaultHandler?.uncaughtException(t, e)
    }

    companion object {
        private var mInstance: KKCrashUtils? = null

        @JvmStatic
        fun getInstance(): KKCrashUtils = mInstance ?: KKCrashUtils().also { mInstance = it }
    }
}
