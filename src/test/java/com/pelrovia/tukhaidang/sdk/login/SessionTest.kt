/*
 * Tests how a session ends. onExitLogin and userClear both log out and clear the reported role,
 * but only userClear calls the listener set with setUserLoginExit. When the server rejects an
 * expired token during a role report, the user is cleared and the listener runs. If that listener
 * reopens login, the next login reaches the game again.
 */
package com.pelrovia.tukhaidang.sdk.login

import com.blankj.utilcode.util.GsonUtils
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import com.pelrovia.tukhaidang.sdk.commerce.npc.RoolfWrongdoer
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionTest : LoginBase() {
    /**
     * The role name most recently reported by the game, or "" once cleared.
     */
    private fun role() = RoolfWrongdoer.getInstance().roleInfo()["role_info_rolename"]

    @Test
    fun exitLoginThenUserClear() {
        var exits = 0
        ev.setUserLoginExit { exits++ }
        val g = guestLogin()
        val u = user()
        g.reportRole()
        assertFalse(ev.isLogOut())
        assertEquals(GsonUtils.toJson(u), ev.loginUserInfoStr())
        assertEquals("Hiep Si", role())

        ev.onExitLogin(g)
        assertTrue(ev.isLogOut())
        assertEquals("", ev.loginUserInfoStr())
        assertEquals("", role())
        // onExitLogin does not call the exit listener.
        assertEquals(0, exits)

        // Logs the same user back in so that userClear has someone to clear.
        TuhDangSaver.saveLogInUser(u)
        g.reportRole()
        ev.userClear(g)
        assertTrue(ev.isLogOut())
        assertEquals("", role())
        // userClear calls the exit listener exactly once.
        assertEquals(1, exits)
    }

    @Test
    fun reLoginAfterExpiryReachesTheGame() {
        val g = guestLogin()
        // Cleared so that loggedIn()'s single() sees only the next callback.
        g.said.clear()
        ev.setUserLoginExit { g.login() }
        server.expireToken(user().token)
        // Lifts the 3 s limit so the listener's login() can open the login page.
        later()
        g.reportRole()
        waitFor("user cleared") { ev.isLogOut() }
        g.reportRole()
        // The login screen that the exit listener opened.
        val e = started(g, EnterActivity::class.java)
        top(e).tap(R.id.rl_other_login)
        top(e).run { tick(); part(R.id.mMobileLayout).run { type(R.id.ext_phone, unique("9")); tap(R.id.btn_login) } }
        assertTrue(loggedIn(g).contains(user().token))
    }

    @Test
    fun expiredTokenClearsUser() {
        var exits = 0
        ev.setUserLoginExit { exits++ }
        val g = guestLogin()
        server.expireToken(user().token)
        // The role report carries the expired token, which the server rejects.
        g.reportRole()
        waitFor("user cleared") { ev.isLogOut() }
        assertEquals("", ev.loginUserInfoStr())
        // Clearing the user this way calls the exit listener once.
        assertEquals(1, exits)
    }
}
