/*
 * Checks the rules that stop the login screen from sending anything. These are the agreement
 * checkboxes, the register form checks, token login for the user who is already logged in, panel
 * removal, and the 3 s limit on reopening the login page. Most tests wrap their taps in
 * sendsNothing(), so any request to a login or register path fails them.
 */
package com.pelrovia.tukhaidang.sdk.login

import android.os.Looper
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel.ForgetPassWordViewPanel
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossess
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessContentView
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.signin.SignInStandIn
import java.time.Duration

class LoginRulesTest : LoginBase() {

    @Test
    fun agreementBlocksEveryWayIn() {
        // Every third-party provider has an account ready, so only the unticked agreement can stop
        // those taps.
        listOf("google", "facebook", "line", "twitter", "tiktok").forEach { SignInStandIn.getInstance().giveAccount(it, unique(it), "") }
        // With a saved account, the screen opens on the token-login panel.
        val g = saved(server.newAccount(unique("s"), "p"))
        // Skips the first-launch AuthAlertDialog, which would otherwise appear before token login
        // (see savedAccountTokenLogin).
        Ridge.getInstance().firstLaunched(false)
        // Lists every login and register path, so any way in that gets through the agreement check
        // is caught.
        sendsNothing("/kkidentifier", "/kkmobileLogin", "/kklogin", "/kkthird", "/kkenrolment", "/kkvisitor") {
            val e = open(g)
            val t = top(e)
            t.tap(R.id.btn_login)
            // Switches from the token panel to the panel with the phone, account and third-party
            // options.
            t.tap(R.id.rl_other_login)
            val a = top(e)
            a.part(R.id.mMobileLayout).run { type(R.id.ext_phone, "912345678"); tap(R.id.btn_login) }
            a.tap(R.id.btn_account_login_btn)
            a.part(R.id.mAccountLayout).run { type(R.id.mAccountTv, "ai"); type(R.id.ext_pass, "p"); tap(R.id.btn_login) }
            listOf(R.id.google_icon, R.id.facebook_icon, R.id.line_icon, R.id.twitter_icon, R.id.tiktok_icon, R.id.tv_other_login)
                .forEach { a.tap(it) }
            // None of the blocked taps opened another panel.
            assertSame(a, top(e))
            a.tap(R.id.tv_register)
            // Registration is refused too, though its page opens without the tick.
            top(e).run { type(R.id.mAccountTv, "ai"); type(R.id.ext_pass, "p"); type(R.id.cs_confirm_pass, "p"); tap(R.id.cs_login) }
            top(e).tap(R.id.cs_page_back)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // past the click debounce
            // The main checkbox is ticked only now, to show that the guest panel checks its own
            // box separately.
            a.tick()
            a.tap(R.id.tv_other_login)
            // The guest panel's own box is still unticked, so both guest login and Google login
            // stay blocked.
            top(e).run { tap(R.id.btn_dialog_s); tap(R.id.google_icon) }
        }
        assertTrue(g.said.isEmpty())
        // Nothing was saved as a logged-in user either.
        assertTrue(ev.isLogOut())
    }

    @Test
    fun registerNeedsEqualPasswordsAndEveryField() {
        val e = open()
        val a = top(e)
        a.tick()
        a.tap(R.id.tv_register)
        val s = top(e)
        sendsNothing("/kkenrolment") {
            // The rows are a password mismatch, an empty name, empty passwords, and a missing
            // confirmation. Each must be refused before any request is sent.
            listOf(listOf("u1", "p1", "p2"), listOf("", "p", "p"), listOf("u", "", ""), listOf("u", "p", "")).forEach {
                s.type(R.id.mAccountTv, it[0]); s.type(R.id.ext_pass, it[1]); s.type(R.id.cs_confirm_pass, it[2])
                s.tap(R.id.cs_login)
            }
        }
        assertTrue(ev.isLogOut())
    }

    @Test
    fun tokenLoginOfSavedUserClosesWithoutRequest() {
        // guestLogin leaves this user logged in with a saved token.
        val g = guestLogin()
        Ridge.getInstance().firstLaunched(false)
        sendsNothing("/kkidentifier") {
            EnterActivity.entry(g)
            val e = started(g, EnterActivity::class.java)
            // Token login for the user already logged in finishes the screen without asking the
            // server again.
            top(e).run { tick(); tap(R.id.btn_login) }
            assertTrue(e.isFinishing)
        }
    }

    @Test
    fun panelWithNoPreviousContentViewRemovesItself() {
        val e = open()
        val c = e.findViewById<NeoPossess>(R.id.mRootContainer)
        val n = c.childCount
        // The panel is added with no previous content view to return to.
        val p = ForgetPassWordViewPanel(e, c).apply { addToParent(null as NeoPossessContentView?) }
        p.removeAllFromParent()
        // Removal takes the panel's views out and leaves nothing behind, so the child count is
        // back to its earlier value.
        assertEquals(n, c.childCount)
    }

    @Test
    fun secondLoginWithinThreeSecondsOpensNothing() {
        val g = game()
        open(g).finish()
        // This is within 3 s of looper time after open(), so login() starts nothing.
        g.login()
        assertNull(shadowOf(g).nextStartedActivity)
    }
}
