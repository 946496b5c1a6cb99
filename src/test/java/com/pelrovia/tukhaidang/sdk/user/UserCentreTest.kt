/*
 * Tests the user centre: the profile list, sub-pages pushed and popped, password change and its
 * rules, cache clearing, the role popup, web items, notifications, account switch, the service
 * centre, and failures on load and refresh. `login` stores the game and the server account for
 * later checks. `open` starts the centre from the game, `loaded` waits until the profile
 * fragment's list is filled, and `tap` clicks a list item by its id. Tests set up balances, tokens
 * and passwords by changing the server account directly.
 */
package com.pelrovia.tukhaidang.sdk.user

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.pelrovia.tukhaidang.example.GameActivity
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.commerce.giving.RiteActivity
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.ProfileFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.account_band.AccountBandSettingFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.account_setting.AccountSettingFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.password_setting.PasswordSettingFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.sys_msg.SysMsgFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.ServiceFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import com.pelrovia.tukhaidang.sdk.commerce.web.WebViewActivity
import com.pelrovia.tukhaidang.sdk.core.element.badge_view.QBadgeView
import com.pelrovia.tukhaidang.sdk.core.practical.buff.ACache
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.GameServer

class UserCentreTest : SdkTest() {
    /**
     * Set by `login` (or directly in `loggedOutUserIsSentToLogin`); helpers that use it need that
     * done first.
     */
    private lateinit var game: GameActivity
    private lateinit var acct: GameServer.Account

    /** Guest login; the account is retired from later guest logins so tests may change it. */
    private fun login(): GameServer.Account {
        game = guestLogin()
        acct = server.findByToken(TuhDangSaver.getLogInUser()!!.token)
        acct.device = "retired"
        return acct
    }

    private fun open(service: Boolean = false): RiteActivity {
        if (service) TuhDangScrip.userEvent().enterServiceCenter(game) else game.userCentre()
        return started(game, RiteActivity::class.java)
    }

    /**
     * The profile fragment is found by tag; the cast fails if another fragment holds it.
     */
    private fun RiteActivity.profile() = supportFragmentManager.findFragmentByTag("RiteSubPage") as ProfileFragment
    /**
     * The last fragment added is the sub-page in front, or the profile when none is pushed.
     */
    private fun RiteActivity.top() = supportFragmentManager.fragments.last()
    private fun RiteActivity.topText(id: Int) = top().requireView().findViewById<TextView>(id)
    private fun RiteActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Unlike PayTest's version, this one assumes a toast was shown and fails otherwise.
     */
    private fun toast() = (ShadowToast.getLatestToast().view as TextView).text.toString()

    private fun loaded(): RiteActivity = open().also { r -> waitFor("profile") { r.profile().mList.isNotEmpty() } }

    private fun RiteActivity.tap(itemId: String) {
        val lv = findViewById<ListView>(R.id.mListView)
        // List items follow the header views, so the item index is shifted by their count. An
        // unknown id gives index -1, which lands on the last header.
        val pos = lv.headerViewsCount + profile().mList.indexOfFirst { it.id == itemId }
        lv.performItemClick(lv.adapter.getView(pos, null, lv), pos, 0)
        idle()
    }

    private fun RiteActivity.back() {
        // Pops the front sub-page through its own back button.
        topText(R.id.mNavBack).performClick()
        idle()
    }

    @Test
    fun profileLoads() {
        login().apply { balance = "50000"; unreadMessages = 3 }
        val r = loaded()
        assertEquals(acct.name, r.text(R.id.mInfoUserName))
        assertEquals(acct.userid, r.text(R.id.mInfoUserAccount))
        // The balance is shown with a tab before the currency.
        assertEquals("50000\tVND", r.text(R.id.mInfoWage))
        val frame = r.findViewById<ViewGroup>(R.id.mNotifyFrame)
        // Three unread messages attach a badge view to the bell's frame.
        assertTrue((0 until frame.childCount).any { frame.getChildAt(it) is QBadgeView })
        assertEquals(listOf("1", "2", "3", "4", "5", "8", "6", "7"), r.profile().mList.map { it.id })
        // 8 items plus one header view give 9 adapter entries.
        assertEquals(9, r.findViewById<ListView>(R.id.mListView).adapter.count)
    }

    @Test
    fun subPageItemsOpenAndPop() {
        login()
        val r = loaded()
        mapOf("1" to AccountSettingFragment::class.java, "3" to AccountBandSettingFragment::class.java,
            "4" to MyHistoryFragment::class.java).forEach { (id, cls) ->
            r.tap(id)
            assertEquals(cls, r.top().javaClass)
            r.back()
            assertEquals(ProfileFragment::class.java, r.top().javaClass)
        }
        r.tap("1")
        // The account settings page shows the user id.
        assertTrue(r.topText(R.id.mContent).text.contains(acct.userid))
    }

    @Test
    fun passwordChangeEndsInFreshLogin() {
        login()
        val r = loaded()
        r.tap("2")
        assertEquals(PasswordSettingFragment::class.java, r.top().javaClass)
        waitFor("password form") { r.findViewById<View>(R.id.keep).visibility == View.VISIBLE }
        assertEquals(acct.name, r.text(R.id.mAccountTx))
        // The guest account has no old password, so that field is hidden;
        // `passwordRulesSendNothing` sets one and sees it shown.
        assertEquals(View.GONE, r.findViewById<View>(R.id.mPrimaryPw).visibility)
        r.findViewById<EditText>(R.id.mNewPw).setText("newpass1")
        r.findViewById<EditText>(R.id.mConfirmPw).setText("newpass1")
        click(r, R.id.keep)
        // After saving, the centre closes, the user is logged out and the login screen is started.
        waitFor("new login screen") { r.isFinishing }
        assertEquals("newpass1", acct.password)
        assertTrue(TuhDangScrip.userEvent().isLogOut())
        assertTrue(shadowOf(r).nextStartedActivity.component!!.className == EnterActivity::class.java.name)
    }

    @Test
    fun clearCacheRecomputesSize() {
        login()
        // Waits until the config's backgrounds are in the cache, so they are already counted in
        // `before` and the size does not shift later.
        waitFor("backgrounds cached") {
            Ridge.getInstance().getGameConfig()?.run { listOf(gameBackground, sdkBackGround).all { ACache.get().getDrawable(it!!) != null } } == true
        }
        val before = ACache.get().cacheSize()
        // A 10x10 ARGB_8888 bitmap is 10*10*4 = 400 bytes, hence before + 400 below.
        ACache.get().put("test://pic", BitmapDrawable(game.resources, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)))
        val r = loaded()
        val item = { r.profile().mList.first { it.id == "5" }.description }
        assertEquals(Formatter.formatFileSize(game, before + 400), item())
        r.tap("5")
        // Item 5 clears the cache, after which its description reads as size 0.
        waitFor("size recomputed") { item() == Formatter.formatFileSize(game, 0) }
    }

    @Test
    fun roleInfoPopupCopies() {
        login()
        game.reportRole()
        // Waits until the server has the role, so the popup has a row to copy.
        waitFor("role report") { acct.roles.isNotEmpty() }
        val r = loaded()
        r.tap("8")
        val grid = r.findViewById<ViewGroup>(R.id.mXGridLayout)
        waitFor("role info") { grid.childCount > 0 }
        assertEquals("Thông tin nhân vật", r.text(R.id.tv_title))
        assertEquals("Tài khoản: ${acct.name}", r.text(R.id.mContentTx))
        grid.getChildAt(0).findViewById<View>(R.id.mCopy).performClick()
        idle()
        // The copy button of the first row puts the role name on the clipboard.
        assertEquals("Hiep Si", ClipboardUtils.getText().toString())
    }

    @Test
    fun webItemsOpenTheirUrls() {
        login()
        val r = loaded()
        r.tap("6")
        val web = shadowOf(r).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // Item 6 opens the in-app web page with its url; item 7 needs the fake browser registered
        // below, since it goes out as ACTION_VIEW.
        assertTrue(web.getStringExtra("mUrl")!!.startsWith(server.baseUrl() + "/page/help?id=6&type=webview&"))
        val browser = ComponentName("test.browser", "test.browser.Main")
        shadowOf(r.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http")
            })
        }
        r.tap("7")
        val view = shadowOf(r).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.dataString!!.startsWith(server.baseUrl() + "/page/fanpage?id=7&type=web&"))
        // Without a url, tapping item 7 shows the retry toast instead of starting anything.
        r.profile().mList.replaceAll { if (it.id == "7") it.copy(url = null) else it }
        r.tap("7")
        assertEquals(r.getString(R.string.tuh_dang_str_url_error_and_retry_hint), toast())
    }

    @Test
    fun bellOpensSystemMessages() {
        login()
        val r = loaded()
        click(r, R.id.mNotify)
        assertEquals(SysMsgFragment::class.java, r.top().javaClass)
    }

    @Test
    fun switchAccountLogsOut() {
        login()
        var exits = 0
        TuhDangScrip.userEvent().setUserLoginExit { exits++ }
        val r = loaded()
        click(r, R.id.mAccountSwitch)
        assertTrue(r.isFinishing)
        assertTrue(TuhDangScrip.userEvent().isLogOut())
        assertEquals(1, exits)
    }

    @Test
    fun serviceCentreShowsContactsAndHistory() {
        login()
        val r = open(service = true)
        assertEquals(ServiceFragment::class.java, r.top().javaClass)
        click(r, R.id.mContact)
        waitFor("contacts") { r.findViewById<ViewGroup>(R.id.mXGridLayout)?.childCount == 3 }
        click(r, R.id.mHistory)
        assertEquals(MyHistoryFragment::class.java, r.top().javaClass)
    }

    @Test
    fun failedFirstLoadShowsErrorButFailedRefreshKeepsList() {
        login()
        val r = loaded()
        // Changing the token on the server makes requests with the old one fail.
        acct.token = "revoked-" + acct.userid
        val before = server.lastParams("/kkuserMainList")
        r.tap("5")
        waitFor("refresh request") { server.lastParams("/kkuserMainList") !== before }
        // Gives the failed refresh time to arrive before running the main looper; the list already
        // shown must stay.
        Thread.sleep(300)
        idle()
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.mListView).visibility)
        assertEquals(8, r.profile().mList.size)
        // A fresh centre has nothing to keep, so its first load shows the server's error message
        // and hides the list.
        val again = open()
        val msg = again.findViewById<TextView>(R.id.tuh_dang_coreb_state_msg)
        waitFor("error page") { msg.visibility == View.VISIBLE && msg.text == "Token không hợp lệ" }
        assertEquals(View.GONE, again.findViewById<View>(R.id.mListView).visibility)
    }

    @Test
    fun expiredTokenClosesTheCentre() {
        login()
        val r = loaded()
        // An expired token, unlike the changed one above, closes the centre and logs the user out.
        server.expireToken(acct.token)
        r.tap("5")
        waitFor("centre closed") { r.isFinishing }
        assertTrue(TuhDangScrip.userEvent().isLogOut())
    }

    @Test
    fun headerTapIsNotAnItem() {
        login()
        val r = loaded()
        val lv = r.findViewById<ListView>(R.id.mListView)
        // Position 0 is the header view, not an item, so nothing opens.
        lv.performItemClick(lv.adapter.getView(0, null, lv), 0, 0)
        idle()
        assertEquals(ProfileFragment::class.java, r.top().javaClass)
        assertNull(shadowOf(r).nextStartedActivity)
    }

    @Test
    fun passwordRulesSendNothing() {
        login().password = "old1"
        val r = loaded()
        r.tap("2")
        waitFor("password form") { r.findViewById<View>(R.id.keep).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.mPrimaryPw).visibility)
        val content = r.findViewById<ViewGroup>(android.R.id.content)
        // A loader shown for a request would add a child to the content view, so an unchanged
        // count means nothing was sent.
        val views = content.childCount
        fun submit(old: String, new: String, confirm: String, expect: Int) {
            r.findViewById<EditText>(R.id.mPrimaryPw).setText(old)
            r.findViewById<EditText>(R.id.mNewPw).setText(new)
            r.findViewById<EditText>(R.id.mConfirmPw).setText(confirm)
            click(r, R.id.keep)
            assertEquals(r.getString(expect), toast())
            assertEquals("no request loader", views, content.childCount)
        }
        // Each case is rejected locally with its own toast: no new password, no old password, and
        // new and confirm that differ.
        submit("old1", "", "", R.string.tuh_dang_pwd_setting_input_pwd)
        submit("", "new1", "new1", R.string.tuh_dang_pwd_setting_input_pri_pwd)
        submit("old1", "new1", "new2", R.string.tuh_dang_pwd_setting_pri_eq_new)
        // The server password is unchanged and the form stays open.
        assertEquals("old1", acct.password)
        assertFalse(r.isFinishing)
    }

    @Test
    fun loggedOutUserIsSentToLogin() {
        game = game()
        TuhDangScrip.userEvent().enterServiceCenter(game)
        assertEquals(EnterActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        game.userCentre()
        assertNull("login opens once in 3 s; the centre not at all", shadowOf(game).nextStartedActivity)
    }
}
