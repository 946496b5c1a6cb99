/*
 * Builds toasts whose view is a centred TextView on a rounded GradientDrawable. The colours, the
 * layout direction and the queuing rule are module-wide settings read on every info call. Config
 * copies the current settings, lets the caller change them, and writes them all back on apply().
 * info returns the toast without showing it, so the caller must call show().
 */
package com.pelrovia.tukhaidang.sdk.core.element.toasty

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Text toasts on a rounded background tinted with the configured colours. */
object Toasty {
    private var tintIcon = false
    private var allowQueue = true
    private var isRTL = false
    @ColorRes private var infoTextColor = android.R.color.white
    @ColorRes private var infoBgColor = android.R.color.darker_gray
    /**
     * Holds the newest toast from info, so it can be cancelled when queuing is off.
     */
    private var lastToast: Toast? = null

    @JvmStatic
    @SuppressLint("ShowToast")
    fun info(context: Context, message: CharSequence, duration: Int): Toast {
        val density = context.resources.displayMetrics.density
        val textView = TextView(context).apply {
            text = message
            setTextColor(ContextCompat.getColor(context, infoTextColor))
            gravity = Gravity.CENTER
            layoutDirection = if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            // Padding scales with density: at density 2.0, pad is 24 px, giving 48 px left and
            // right and 24 px top and bottom.
            val pad = (12 * density).toInt()
            setPadding(pad * 2, pad, pad * 2, pad)
            background = GradientDrawable().apply {
                // At density 2.0 the corners get a 40 px radius.
                cornerRadius = 20 * density
                setColor(ContextCompat.getColor(context, infoBgColor))
            }
        }
        val toast = Toast(context)
        toast.duration = duration
        @Suppress("DEPRECATION")
        toast.view = textView
        // With queuing off, the previous toast is cancelled before this one is remembered, so only
        // the newest stays pending.
        if (!allowQueue) lastToast?.cancel()
        lastToast = toast
        return toast
    }

    /** Builder: values take effect on apply(). */
    class Config private constructor() {
        /**
         * Starts from the current settings, so any value without a setter call is written back
         * unchanged on apply().
         */
        private var tintIcon = Toasty.tintIcon
        private var allowQueue = Toasty.allowQueue
        private var isRTL = Toasty.isRTL
        private var infoTextColor = Toasty.infoTextColor
        private var infoBgColor = Toasty.infoBgColor

        /**
         * apply with a lambda resolves to the standard scope function, not the no-argument apply()
         * below, so each setter returns this builder for chaining.
         */
        fun tintIcon(tintIcon: Boolean) = apply { this.tintIcon = tintIcon }

        fun allowQueue(allowQueue: Boolean) = apply { this.allowQueue = allowQueue }

        fun setRTL(isRTL: Boolean) = apply { this.isRTL = isRTL }

        fun setInfoTextColor(@ColorRes color: Int) = apply { infoTextColor = color }

        fun setInfoBgColor(@ColorRes color: Int) = apply { infoBgColor = color }

        /**
         * Nothing changes until this runs. Toasts already built keep the settings they were made
         * with.
         */
        fun apply() {
            Toasty.tintIcon = tintIcon
            Toasty.allowQueue = allowQueue
            Toasty.isRTL = isRTL
            Toasty.infoTextColor = infoTextColor
            Toasty.infoBgColor = infoBgColor
        }

        companion object {
            /**
             * The constructor is private, so each builder comes from here.
             */
            @JvmStatic
            fun getInstance() = Config()
        }
    }
}
