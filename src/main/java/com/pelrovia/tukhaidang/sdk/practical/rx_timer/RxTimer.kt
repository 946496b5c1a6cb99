/*
 * Runs one shared fixed-rate timer that posts a callback to the main thread with the current time
 * in milliseconds; interval starts it, cancel stops it, and both share the isInterval flag and the
 * timer field.
 */
package com.pelrovia.tukhaidang.sdk.practical.rx_timer

import androidx.arch.core.executor.ArchTaskExecutor
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import java.util.Timer
import kotlin.concurrent.fixedRateTimer

class RxTimer private constructor(){

    private var timer: Timer? = null

    private var isInterval: Boolean = false

    companion object {
        private var mRxTimer: RxTimer? = null

        @JvmStatic
        fun getInstance(): RxTimer {
            return mRxTimer ?: RxTimer().also {
                mRxTimer = it
            }
        }
    }

    fun interval(milliSeconds: Long, call: (Long) -> Unit) {
        // A second call before cancel is ignored, even with a different period or callback.
        if (isInterval) return
        isInterval = true
        timer = fixedRateTimer("RxTimer_" + TuhDangScrip.getConfigurator().getGameId(), daemon = true, period = milliSeconds, action = {
            ArchTaskExecutor.getInstance().executeOnMainThread {
                call(System.currentTimeMillis())
            }
        })
    }

    fun cancel() {
        isInterval = false
        timer?.cancel()
        timer = null
    }
}
