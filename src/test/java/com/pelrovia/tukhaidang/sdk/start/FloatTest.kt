/*
 * Checks the floating icon the SDK puts on the game's window after login. The icon is found by
 * walking the decor view; tapping it opens the user centre and tracks click_float_ball, and
 * logging out removes it. The icon is added and removed when the game resumes, so the test pauses
 * and resumes after each login change.
 */
package com.pelrovia.tukhaidang.sdk.start

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.pelrovia.tukhaidang.example.GameActivity
import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.commerce.giving.RiteActivity
import com.pelrovia.tukhaidang.sdk.flyer.IconFloatWindow
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.reyun.solar.engine.SolarEngineManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class FloatTest : SdkTest() {
    private fun icon(a: Activity): IconFloatWindow? = find(a.window.decorView)

    /**
     * Depth-first search through the view tree; returns the first IconFloatWindow it finds, or
     * null.
     */
    private fun find(v: View): IconFloatWindow? = v as? IconFloatWindow
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /**
     * A down and an up at point (1, 1), both with zero times, make a tap rather than a drag.
     */
    private fun touch(v: View, action: Int) = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))

    @Test
    fun floatingButtonAfterLoginOpensUserCentreAndGoesOnLogout() {
        val host = Robolectric.buildActivity(GameActivity::class.java).setup()
        val game = host.get()
        assertNull(icon(game))
        guestLogin(game)
        // The pause and resume give the SDK the chance to add the icon for the user who is now
        // logged in.
        host.pause().resume()
        val icon = icon(game)
        assertNotNull(icon)
        // Cleared so the check below sees only events from this tap.
        SolarEngineManager.getInstance().trackedEvents.clear()
        touch(icon!!, MotionEvent.ACTION_DOWN)
        touch(icon, MotionEvent.ACTION_UP)
        started(game, RiteActivity::class.java)
        assertTrue(SolarEngineManager.getInstance().trackedEvents.any { it.name == "click_float_ball" })
        TuhDangScrip.userEvent().onExitLogin(game)
        host.pause().resume()
        assertNull(icon(game))
    }
}
