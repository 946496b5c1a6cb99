/*
 * View helpers for 250 ms fade and slide animations, a layout request that can be made during
 * layout, and immersive full screen. Each animation first cancels any running one on the view.
 * This keeps a fade-out followed by a fade-in from leaving a late end action that hides the view.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ActivityUtils

private const val ANIM_DURATION = 250L

/** Fades out, then GONE (alpha restored for the next show). */
fun View.goneAlphaAnimation() {
    animate().cancel()
    // The end action runs only when the fade finishes normally. A cancelled fade-out leaves the
    // view visible at partial alpha until the next call resets it.
    animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction {
        visibility = View.GONE
        alpha = 1f
    }.start()
}

fun View.visibleAlphaAnimation() {
    animate().cancel()
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(ANIM_DURATION).start()
}

/** Slides in from the left edge. */
fun View.visibleFromLeftAnimation() {
    animate().cancel()
    alpha = 1f
    // Before layout, width is 0, so the start position falls back to the screen width. A view 300
    // px wide starts at -300.
    translationX = -(if (width > 0) width else resources.displayMetrics.widthPixels).toFloat()
    visibility = View.VISIBLE
    animate().translationX(0f).setDuration(ANIM_DURATION).start()
}

/** requestLayout, deferred to the next frame when the view is in a layout pass. */
fun View.safeRequestLayout() {
    // During a layout pass the request is posted, so it runs after the pass instead of inside it.
    if (isInLayout) post { requestLayout() } else requestLayout()
}

/**
 * The JVM name keeps this extension from clashing with hideSysUI(Context) below, which compiles to
 * the same signature.
 */
@JvmName("hideSysUIOf")
fun Context.hideSysUI() = hideSysUI(this)

/** Immersive full screen on the context's activity (no-op for a non-activity context). */
@Suppress("DEPRECATION")
fun hideSysUI(context: Context) {
    val activity = ActivityUtils.getActivityByContext(context) ?: return
    activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
}
