package com.pelrovia.tukhaidang.sdk.start

import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.practical.KKUtil
import com.pelrovia.tukhaidang.sdk.practical.crash.KKCrashUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : SdkTest() {
    private val ridge get() = Ridge.getInstance()

    @Test
    fun firstHostActivityLoadsRemoteConfig() {
        assertTrue(ridge.isReady())
        assertNull(ridge.getGameApiUrl())
        game()
        waitFor("config") { ridge.getGameApiUrl() != null && ridge.getGameBackground() != null }
        assertEquals(server.baseUrl(), ridge.getGameApiUrl()!!.url)
        assertEquals("Tuh Dang", ridge.getGameBackground()!!.companyInformation)
    }

    @Test
    fun crashIsUploadedAndClearedOnNextStart() {
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is KKCrashUtils)
        val mark = "boom-" + System.nanoTime()
        // The previous handler would end the test JVM's thread; record through KKCrashUtils alone.
        val previous = KKCrashUtils::class.java.getDeclaredField("mDefaultHandler").apply { isAccessible = true }
        val saved = previous.get(handler)
        previous.set(handler, null)
        try {
            handler!!.uncaughtException(Thread.currentThread(), IllegalStateException(mark))
        } finally {
            previous.set(handler, saved)
        }
        assertTrue(KKUtil.getClashInfo()!!.contains(mark))
        game()
        waitFor("crash upload") { server.errors().any { mark in it } && KKUtil.getClashInfo() == "" }
    }
}
