/*
 * Tests which SolarEngine events AnalyticsEventUtil records. Register and login events follow the
 * engine flags in the game config. Role and level-package events are sent only at milestone
 * levels. Recharge, purchase and order events are sent only when the money string parses.
 * `tracked` clears the engine's recorded events, runs the block and returns their names in order.
 */
package com.pelrovia.tukhaidang.sdk.start

import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.core.universal_model.GameConfigBean
import com.pelrovia.tukhaidang.sdk.practical.AnalyticsEventUtil
import com.reyun.solar.engine.SolarEngineManager
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsTest : SdkTest() {
    /**
     * A getter, so each use fetches the current instance.
     */
    private val util get() = AnalyticsEventUtil.getInstance()

    /** Names of the SolarEngine events [run] tracks; "!" marks a first-time event. */
    private fun tracked(run: () -> Unit): List<String> {
        val events = SolarEngineManager.getInstance().trackedEvents
        events.clear()
        run()
        return events.map { it.name + if (it.first) "!" else "" }
    }

    @Test
    fun registerAndLoginFollowEngineFlags() {
        // Installs a fresh game config before each call, so every case stands alone.
        fun with(reg: Int, login: Int, regLogin: Int?, isRegister: Boolean) = tracked {
            Ridge.getInstance().withGameConfig(GameConfigBean(engineReg = reg, engineLogin = login, engineRegLogin = regLogin))
            util.firstIntoEvent(isRegister, "Guest", mapOf(AnalyticsEventUtil.SIGN_ACCOUNT to "a"))
        }
        // engineReg 1 marks _appReg first-time, and on register engineRegLogin 1 adds a plain
        // _appLogin. For a login, engineLogin alone decides the "!": (1,0,1,false) gives _appLogin
        // and (0,1,0,false) gives _appLogin!.
        assertEquals(listOf("_appReg"), with(0, 0, null, true))
        assertEquals(listOf("_appReg", "_appLogin"), with(0, 1, 1, true))
        assertEquals(listOf("_appReg!"), with(1, 0, 0, true))
        assertEquals(listOf("_appReg!", "_appLogin"), with(1, 1, 1, true))
        assertEquals(listOf("_appLogin"), with(1, 0, 1, false))
        assertEquals(listOf("_appLogin!"), with(0, 1, 0, false))
        // With no game config, both register and login are tracked as first-time.
        Ridge.getInstance().withGameConfig(null)
        assertEquals(listOf("_appReg!"), tracked { util.firstIntoEvent(true, "", mapOf()) })
        assertEquals(listOf("_appLogin!"), tracked { util.firstIntoEvent(false, "", mapOf()) })
    }

    @Test
    fun onlyMilestoneLevelsAreReported() {
        // Of 1, 29, 30, 31, 130 and 301, only 30 and 130 produce role events; for packages, 120
        // does and 130 does not.
        assertEquals(listOf("role_level_30", "role_level_130"),
            tracked { listOf(1, 29, 30, 31, 130, 301).forEach { util.roleEvent(it) } })
        assertEquals(listOf("level_package_120"),
            tracked { listOf(120, 130).forEach { util.receiveLevelPackageEvent(it) } })
    }

    @Test
    fun moneyThatDoesNotParseSendsNoRechargeOrOrder() {
        // "12,5" does not parse, so no recharge or purchase event is sent. Likewise "abc" below
        // still tracks the click but no _appOrder.
        assertEquals(listOf<String>(), tracked { util.order("o1", "gem", "12,5", "web", null) })
        assertEquals(listOf("recharge", "_appPur"), tracked { util.order("o1", "gem", "20000", "web", null) })
        assertEquals(listOf("click_pay_dialog"), tracked { util.clickPayDialog("abc", null, "gem", "web") })
        assertEquals(listOf("click_pay_dialog", "_appOrder"), tracked { util.clickPayDialog("20000", null, "gem", "web") })
    }
}
