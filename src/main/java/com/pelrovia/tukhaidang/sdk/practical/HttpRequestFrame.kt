/*
 * A cover that starts hidden and clickable. showLoading marks a request as running, shows the
 * cover and starts a 500 ms RxTimer interval that appends zero to three dots to the loading text.
 * showContent clears the flag, hides the cover and cancels the timer. RxTimer is reached through
 * getInstance, so cancel here stops whatever that shared timer was running, and showLoading
 * cancels before it starts its own interval.
 */
package com.pelrovia.tukhaidang.sdk.practical

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.practical.rx_timer.RxTimer

/**
 * A cover shown while a request runs: it takes the taps meant for the panel underneath, and its
 * timer steps the dots of the waiting text until the request ends.
 */
class HttpRequestFrame @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var isRequest = false
    private val mMsg: TextView

    init {
        inflate(context, R.layout.tuh_dang_coreb_http_request_frame, this)
        mMsg = findViewById(R.id.tuh_dang_coreb_request_msg)
        isClickable = true
        visibility = View.GONE
    }

    fun isHttpsRequest() = isRequest

    fun showLoading() {
        isRequest = true
        visibility = View.VISIBLE
        val start = System.currentTimeMillis()
        val msg = context.getString(R.string.tuh_dang_coreb_loading)
        mMsg.text = msg
        // Stops any interval still running, including one from an earlier showLoading, before
        // starting this one.
        RxTimer.getInstance().cancel()
        RxTimer.getInstance().interval(500) {
            // The dot count is the value passed in minus start, divided by 500, modulo 4. A
            // difference of 1700 gives 3 dots, and 2100 gives 4 % 4 = 0, so the text cycles.
            mMsg.text = msg + ".".repeat((((it - start) / 500) % 4).toInt())
        }
    }

    fun showContent() {
        isRequest = false
        visibility = View.GONE
        endTimer()
    }

    fun endTimer() {
        RxTimer.getInstance().cancel()
    }
}
