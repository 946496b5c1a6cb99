/*
 * Tests SDK start-up. The first game activity loads the remote config, and a saved logged-in user
 * leads to a read-status request carrying that user's token. A crash recorded from an uncaught
 * exception on another thread is uploaded and cleared on the next start.
 */
package com.pelrovia.tukhaidang.sdk.start

import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.practical.KKUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : SdkTest() {
    private val ridge get() = Ridge.getInstance()

    @Test
    fun firstHostActivityLoadsRemoteConfig() {
        // The SDK is ready before any game activity exists, but the game API only arrives with the
        // remote config.
        assertTrue(ridge.isReady())
        assertNull(ridge.getGameApi())
        game()
        waitFor("config") { ridge.getGameApi() != null && ridge.getGameConfig() != null }
        assertEquals(server.baseUrl(), ridge.getGameApi()!!.url)
        assertEquals("Tuh Dang", ridge.getGameConfig()!!.companyInformation)
    }

    @Test
    fun startLoggedInFetchesReadStatus() {
        val a = server.newAccount(null, null)
        TuhDangSaver.saveLogInUser(AuthUser().apply { user = a.name; userid = a.userid; token = a.token })
        game()
        waitFor("read status") { server.lastParams("/kkmenuRe")?.get("token") == a.token }
    }

    @Test
    fun crashIsUploadedAndClearedOnNextStart() {
        // nanoTime makes the mark unique, so its upload can be told apart from other recorded
        // errors.
        val mark = "boom-" + System.nanoTime()
        // The uncaught exception ends the thread; join waits for that, so the recorded crash info
        // can be checked right away.
        Thread { throw IllegalStateException(mark) }.apply { start(); join() }
        assertTrue(KKUtil.getCrashInfo()!!.contains(mark))
        game()
        // After upload the crash info is an empty string, not null.
        waitFor("crash upload") { server.errors().any { mark in it } && KKUtil.getCrashInfo() == "" }
    }
}
