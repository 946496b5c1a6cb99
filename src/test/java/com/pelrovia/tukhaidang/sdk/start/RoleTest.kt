/*
 * Checks that role reports reach the test server and fire the matching analytics events. The
 * builder chain ends in upLoad or logIn before submitting. The server stores state 1 for the
 * game's own report, 3 for upLoad and 2 for logIn. Reports are sent in the background, so each
 * test waits on an event or on the stored role.
 */
package com.pelrovia.tukhaidang.sdk.start

import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.reyun.solar.engine.SolarEngineManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class RoleTest : SdkTest() {
    private val events get() = SolarEngineManager.getInstance().trackedEvents

    /**
     * Searches the roles of every account, so it works without knowing which account the guest
     * login created.
     */
    private fun role(name: String) = server.accounts().flatMap { it.roles }.find { it.name == name }

    @Test
    fun createRoleReachesServerAndFiresEvent() {
        val game = guestLogin()
        events.clear()
        game.reportRole()
        waitFor("create_role event") { events.any { it.name == "create_role" } }
        val r = role("Hiep Si")!!
        // These are the fields the game's reportRole sends: server, level, gid, area and state.
        assertEquals(listOf("S1", "1", "9001", "VN", "1"), listOf(r.server, r.level, r.gid, r.area, r.state))
    }

    @Test
    fun levelReportFiresLevelEvent() {
        val game = guestLogin()
        events.clear()
        TuhDangScrip.onGameRole().onUpLoadRole().setName("Lv Role").setServer("S2").setLevel("50")
            .setGid("77").setArea("VN").upLoad().submitting(game)
        waitFor("role_level_50 event") { events.any { it.name == "role_level_50" } }
        // The event carries the reported level in its properties.
        assertEquals("50", events.first { it.name == "role_level_50" }.properties.getString("level"))
        assertEquals("3", role("Lv Role")!!.state)
        // A level report does not also count as a new role.
        assertFalse(events.any { it.name == "create_role" })
    }

    @Test
    fun nullFieldStillReachesServer() {
        val game = guestLogin()
        // A null area does not stop the report from being sent.
        TuhDangScrip.onGameRole().onUpLoadRole().setName("No Area").setServer("S3").setLevel("2")
            .setGid("78").setArea(null).logIn().submitting(game)
        waitFor("role on server") { role("No Area") != null }
        assertEquals("2", role("No Area")!!.state)
    }

    @Test
    fun loggedOutReportOpensLogin() {
        val game = game()
        // While logged out, the report opens the login screen instead.
        game.reportRole()
        started(game, EnterActivity::class.java)
    }
}
