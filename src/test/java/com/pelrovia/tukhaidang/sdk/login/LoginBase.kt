/*
 * Shared helpers for the login-screen tests. open() asks a game activity to log in and returns the
 * EnterActivity it started. top() returns the panel now showing, and the View extensions drive
 * that panel's fields. Each tap idles the main looper, so a test can read the result on the next
 * line. saved(), later() and sendsNothing() set up saved accounts and the 3 s throttle, and check
 * that no request was sent.
 */
package com.pelrovia.tukhaidang.sdk.login

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.pelrovia.tukhaidang.example.GameActivity
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import com.pelrovia.tukhaidang.sdk.commerce.logging.motive.ArizonaWrongdoer
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossess
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import org.junit.Assert.assertSame
import standin.server.GameServer

/** Login-screen helpers: views are looked up in the top panel, as ids repeat across panels. */
abstract class LoginBase : SdkTest() {
    /**
     * Fetched fresh on each access, so the helpers always use the SDK's current user-event object.
     */
    val ev get() = TuhDangScrip.userEvent()

    /**
     * Each call with the default argument creates a new game activity.
     */
    fun open(g: GameActivity = game()): EnterActivity {
        g.login()
        return started(g, EnterActivity::class.java)
    }

    /**
     * The root container stacks panels. The last content view is the one on screen, and !! fails
     * the test if there is none.
     */
    fun top(a: Activity): View = a.findViewById<NeoPossess>(R.id.mRootContainer).getLastViewHolderContentView()!!

    /**
     * Idling after the click lets posted work and handlers finish before the test's next step.
     */
    fun View.tap(id: Int) = findViewById<View>(id)!!.performClick().also { idle() }
    /**
     * Sets the text directly, so no key events or input filters run.
     */
    fun View.type(id: Int, s: String) = findViewById<TextView>(id)!!.setText(s)
    /**
     * By default this ticks the checkbox that every login path here requires first.
     */
    fun View.tick(on: Boolean = true, id: Int = R.id.checkbox) { findViewById<CheckBox>(id)!!.isChecked = on }
    fun View.part(id: Int): View = findViewById(id)!!

    /**
     * Depth-first, with each parent before its children. This lets tests find popups attached
     * under the window's decor view.
     */
    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    fun texts(a: Activity) = views(a.window.decorView).mapNotNull { (it as? TextView)?.text?.toString() }

    /** The login callback's JSON, once it came. */
    fun loggedIn(g: GameActivity): String {
        // g.said holds one message per game callback. single() fails if more than one callback
        // came in.
        waitFor("login callback") { g.said.isNotEmpty() }
        return g.said.single().removePrefix("login callback: ")
    }

    fun user(): AuthUser = ev.loginUserInfo()!!
    /**
     * Appends up to nine digits taken from nanoTime, e.g. "acc" + 123456789. This keeps names
     * distinct between tests.
     */
    fun unique(p: String) = p + System.nanoTime() % 1_000_000_000

    /** Saved accounts from earlier sessions, then logged out. */
    fun saved(vararg a: GameServer.Account, g: GameActivity = game()): GameActivity {
        // Each account is saved in turn, as if it had logged in. onExitLogin then logs out, so the
        // login page opens with these accounts listed and nobody logged in.
        a.forEach { TuhDangSaver.saveLogInUser(AuthUser().apply { user = it.name; userid = it.userid; token = it.token }) }
        ev.onExitLogin(g)
        return g
    }

    /** As if 3 s had passed since the login page last opened (onLogin opens it at most once in 3 s). */
    fun later() = ArizonaWrongdoer::class.java.getDeclaredField("lastTime").apply { isAccessible = true }.setLong(ev, 0L)

    /** Runs [act], then checks that no request reached [paths]. */
    fun sendsNothing(vararg paths: String, act: () -> Unit) {
        // Stores the last params object seen on each path before act() runs.
        val before = paths.map { server.lastParams(it) }
        act()
        // Gives asynchronous requests time to reach the server before the check.
        Thread.sleep(300)
        idle()
        // assertSame compares identity, so even a repeat of an identical request counts as a new
        // one and fails.
        paths.forEachIndexed { i, p -> assertSame("request to $p", before[i], server.lastParams(p)) }
    }
}
