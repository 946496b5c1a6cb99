/*
 * Robolectric tests of what TuhDangSaver and Ridge keep across a simulated restart. restart drops
 * the in-memory LoggingModelHolder user and MMKV's cached instances, so the next read goes back to
 * the stored files as a new process would. The tests cover the base URL worked out at init, a
 * guest login's token and saved account list, a stored user that is not valid JSON, and the
 * replacement of a saved account that has the same name.
 */
package com.pelrovia.tukhaidang.sdk.core

import com.blankj.utilcode.util.GsonUtils
import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.core.practical.Store
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.core.ridge.RidgeKey
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.LoggingModelHolder
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SaverTest : SdkTest() {

    /** Drops what a new process would not have: the in-memory user and MMKV's loaded files. */
    private fun restart() {
        LoggingModelHolder::class.java.getDeclaredField("mHolder").apply { isAccessible = true }.set(null, null)
        (MMKV::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun user(name: String, token: String) = GsonUtils.fromJson("""{"user":"$name","userid":"1","token":"$token"}""", AuthUser::class.java)

    @Test
    fun ridgeDecryptsBaseUrlFromManifest() {
        val configs = Ridge::class.java.getDeclaredField("mConfigs").apply { isAccessible = true }.get(Ridge.getInstance()) as MutableMap<*, *>
        // These keys are removed and isInit is cleared so that TuhDangScrip.init runs again and
        // works out the base URL anew, instead of keeping the one TestApp set.
        listOf(RidgeKey.CONFIG_READY, RidgeKey.GameId, RidgeKey.GameKey, RidgeKey.GameBaseUrlCrypt, RidgeKey.GameBaseUrl).forEach { configs.remove(it) }
        TuhDangScrip::class.java.getDeclaredField("isInit").apply { isAccessible = true }.setBoolean(null, false)
        TuhDangScrip.init()
        assertEquals(server.baseUrl(), Ridge.getInstance().getBaseUrl())
        game()
        // A game started afterwards must reach the server at that URL and fetch the remote config.
        waitFor("remote config") { Ridge.getInstance().getGameApi() != null }
    }

    @Test
    fun loginAndAccountsKeptAcrossRestart() {
        guestLogin()
        // The guest login created the newest account on the server, so last() is this test's user.
        val me = server.accounts().last()
        restart()
        assertFalse(TuhDangScrip.userEvent().isLogOut())
        assertEquals(me.token, TuhDangSaver.getToken())
        assertEquals(me.userid, TuhDangSaver.getUserid())
        assertEquals(listOf(me.name), TuhDangSaver.getAccountList().map { it.user })
    }

    @Test
    fun unreadableStoredUserIsLoggedOut() {
        // Text that is not JSON is stored under the AuthUser key. After restart the saver must
        // report a logout and an empty token rather than fail.
        Store.getInstance().addCustomAppProfile("AuthUser", "{broken")
        restart()
        assertTrue(TuhDangSaver.isLoginOut())
        assertEquals("", TuhDangSaver.getToken())
    }

    @Test
    fun matchingAccountIsReplaced() {
        TuhDangSaver.saveLogInUser(user("an", "t1"))
        TuhDangSaver.saveLogInUser(user("binh", "t2"))
        // Accounts saved in the same millisecond can list in either order. The pause gives the
        // third save a later time, so "an" with token t3 lists first and replaces the older "an"
        // entry.
        Thread.sleep(2)
        TuhDangSaver.saveLogInUser(user("an", "t3"))
        restart()
        assertEquals(listOf("an" to "t3", "binh" to "t2"), TuhDangSaver.getAccountList().map { it.user to it.token })
    }
}
