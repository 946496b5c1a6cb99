package com.pelrovia.tukhaidang.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.Engine
import com.example.game.network.fuel_helper.FuelHelper
import com.pelrovia.tukhaidang.example.GameActivity
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.GameServer

/** Runs each test in the example host (TestApp) against the stand-in game server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
abstract class SdkTest {
    val server: GameServer get() = TestApp.server

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
        idle()
    }

    /** Requests and image loads a test started (the profile, the config's backgrounds) end in it, not in the next test's start. */
    @After
    fun finishLoads() {
        val requests = FuelHelper.instance.client().dispatcher
        waitFor("requests") { requests.runningCallsCount() == 0 }
        val engine = Glide::class.java.getDeclaredField("engine").apply { isAccessible = true }
            .get(Glide.get(RuntimeEnvironment.getApplication()))
        val jobs = Engine::class.java.getDeclaredField("jobs").apply { isAccessible = true }.get(engine) as Map<*, *>
        waitFor("image loads") { jobs.isEmpty() }
    }

    fun game(): GameActivity = Robolectric.buildActivity(GameActivity::class.java).setup().get()

    /** The activity that [from] started last, created and shown. */
    fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertTrue("expected ${cls.simpleName}, got ${intent.component}", intent.component?.className == cls.name)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id)!!.performClick()
        idle()
    }

    fun check(a: Activity, id: Int, on: Boolean = true) {
        a.findViewById<CheckBox>(id).isChecked = on
    }

    /** Logs in as a guest through the login screen, as a player would; returns the game activity. */
    fun guestLogin(game: GameActivity = game()): GameActivity {
        game.login()
        val enter = started(game, EnterActivity::class.java)
        check(enter, R.id.checkbox)
        click(enter, R.id.tv_other_login)
        check(enter, R.id.main_july_mobile_reg_rb)
        click(enter, R.id.btn_dialog_s)
        waitFor("guest login") { game.said.any { it.startsWith("login callback") } }
        finishLoads() // the login's own follow-up requests (/engineReg) answer before the test goes on
        return game
    }
}
