/*
 * A chained badge API: each setter returns the badge, bindTarget attaches it to a view and hide
 * clears it.
 */
package com.pelrovia.tukhaidang.sdk.core.element.badge_view

import android.view.View

/**
 * A number (or, for a negative number, a dot) drawn over a target view; 0 shows nothing.
 * Sizes are in px unless the flag says dp (sp for text).
 */
interface Badge {
    fun setBadgeNumber(number: Int): Badge
    fun setBadgeTextSize(size: Float, isSpValue: Boolean): Badge
    fun setGravityOffset(offsetX: Float, offsetY: Float, isDpValue: Boolean): Badge
    fun setBadgePadding(padding: Float, isDpValue: Boolean): Badge
    fun setBadgeGravity(gravity: Int): Badge
    fun setBadgeBackgroundColor(color: Int): Badge
    fun bindTarget(targetView: View): Badge
    fun hide(animate: Boolean)
}
