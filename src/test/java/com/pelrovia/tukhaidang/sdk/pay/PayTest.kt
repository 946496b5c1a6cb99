/*
 * Tests the pay flow end to end: a guest logs in and the game asks to pay. The pay screen then
 * loads its channel list from the server and a channel is picked. Depending on the channel, the
 * screen opens a page for a result, opens a browser, or pays at once. The helpers chain as
 * `payScreen`, `pick`, `payPage` and `answer`, the last handing the page's result back as the
 * system would. `paidThrough` follows the server page's links as a player would, then checks the
 * outcome in four places: the game's reported strings, the toast, the server balance and the
 * closed screen.
 */
package com.pelrovia.tukhaidang.sdk.pay

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.pelrovia.tukhaidang.example.GameActivity
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import com.pelrovia.tukhaidang.sdk.commerce.shop.TransactActivity
import com.pelrovia.tukhaidang.sdk.commerce.shop.model.Constants
import com.pelrovia.tukhaidang.sdk.commerce.shop.motive.MarketTopic
import com.pelrovia.tukhaidang.sdk.commerce.shop.ui.PayWebViewActivityPanel
import com.pelrovia.tukhaidang.sdk.core.tender.TenderModel
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.extra.extra.ByAndroidPayingActivity
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import com.reyun.solar.engine.SolarEngineManager
import standin.pay.PayProviders
import standin.server.PayRoutes
import java.io.File
import java.net.URL

class PayTest : SdkTest() {
    /**
     * Null when no toast was shown or its view is not a TextView.
     */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()
    private fun str(id: Int) = TuhDangScrip.getContext().getString(id)
    private fun list(t: Activity) = t.findViewById<ListView>(R.id.mListView)

    /** Logs in as a guest with [balance] VND, pays from the game; the pay screen with its list loaded. */
    private fun payScreen(balance: String = "0", game: GameActivity = guestLogin()): TransactActivity {
        // Sets the server-side balance of the logged-in account before the pay call, so the test
        // can check what remains afterwards.
        server.findByToken(TuhDangSaver.getToken()).balance = balance
        // `pay` returns an empty string when the request goes ahead; in
        // `missingFieldToastsLastOneAndOpensNothing` a message is returned instead.
        assertEquals("", game.pay())
        val t = opened(game)
        waitFor("channel list") { list(t).adapter.count > 0 }
        return t
    }

    /** The pay screen [game] opened; Robolectric lists every start as one for a result too, so those are dropped. */
    private fun opened(game: GameActivity): TransactActivity =
        started(game, TransactActivity::class.java).also { while (shadowOf(it).nextStartedActivityForResult != null) Unit }

    private fun pick(t: Activity, code: String) {
        val l = list(t)
        // `first` throws if no channel has that pay type name, which fails the test early.
        val pos = (0 until l.adapter.count).first { (l.adapter.getItem(it) as TenderModel).payTypeName == code }
        // Only the position matters to the list's item listener, so no item view is passed.
        l.performItemClick(null, pos, 0)
        // Lets the selection settle before the pay button is pressed.
        idle()
        click(t, R.id.pay_btn)
    }

    /** Picks [code] and pays; the page opened for a result, built, with the intent that opened it. */
    private fun <T : Activity> payPage(t: TransactActivity, code: String, cls: Class<T>): Pair<Intent, T> {
        pick(t, code)
        // The order is placed with the server first, so the page starts only after that response.
        waitFor("pay page") { shadowOf(t).peekNextStartedActivityForResult() != null }
        // `nextStartedActivityForResult` removes the entry from the queue, unlike the peek above.
        val intent = shadowOf(t).nextStartedActivityForResult.intent
        assertEquals(cls.name, intent.component?.className)
        // The page is built from the very intent the pay screen sent, so it sees the same extras.
        return intent to Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Hands the page's result back to the pay screen, as the system does when the page ends. */
    private fun answer(t: Activity, opened: Intent, page: Activity) {
        assertTrue(page.isFinishing)
        // Passes back the result code and intent the page set before finishing.
        shadowOf(t).receiveResult(opened, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        idle()
    }

    private fun web(page: Activity) = page.findViewById<WebView>(R.id.mWebView)

    /** Pays on the server's page as a player would: follows its pay link; the url the page then goes to. */
    private fun payOnPage(url: String): String {
        // Takes the first href on the fetched page and turns "&amp;" back into "&". Calling it
        // twice goes from the order page to the pay link, then to the url that link leads to.
        fun href(u: String) = Regex("href=\"([^\"]+)\"").find(URL(u).readText())!!.groupValues[1].replace("&amp;", "&")
        return href(href(url))
    }

    private fun paidThrough(page: Activity, opened: Intent, t: Activity, game: GameActivity) {
        val w = web(page)
        val result = payOnPage(shadowOf(w).lastLoadedUrl)
        // The page's WebViewClient must claim the result url (return true); that is what ends the
        // page with its result.
        assertTrue(shadowOf(w).webViewClient.shouldOverrideUrlLoading(w, result))
        answer(t, opened, page)
        assertEquals(listOf("payment: success"), game.said.filter { it.startsWith("payment") })
        assertEquals(str(R.string.tuh_dang_str_pay_success_hint), toast())
        // The order is 20000 VND, so a balance of 25000 leaves 5000.
        assertEquals("5000", server.findByToken(TuhDangSaver.getToken()).balance)
        assertTrue(t.isFinishing)
    }

    @Test
    fun channelListShownAndPicked() {
        val t = payScreen()
        val l = list(t)
        val names = (0 until l.adapter.count).map { (l.adapter.getItem(it) as TenderModel.NorPayChannelListItem).payName }
        // The server lists 8 channels; the first is preselected.
        assertEquals(8, names.size)
        assertEquals("Ví điện tử", l.adapter.getView(0, null, l).findViewById<TextView>(R.id.title).text)
        assertTrue(l.adapter.getView(0, null, l).findViewById<View>(R.id.cb_pay_check).isSelected)
        pick(t, "miniprogram")
        // "miniprogram" sits at position 4; picking it moves the check mark off position 0.
        assertTrue(l.adapter.getView(4, null, l).findViewById<View>(R.id.cb_pay_check).isSelected)
        assertFalse(l.adapter.getView(0, null, l).findViewById<View>(R.id.cb_pay_check).isSelected)
        // Waits both for the order request and for the page it opens, so the params read next
        // belong to this pick.
        waitFor("order") { server.lastParams("/pay") != null && shadowOf(t).peekNextStartedActivityForResult() != null }
        val sent = server.lastParams("/pay")
        assertEquals("miniprogram", sent["pay"])
        assertEquals("gem_60", sent["changeid"])
        assertEquals("20000", sent["money"])
    }

    @Test
    fun webviewPaysAndReportsSuccess() {
        val game = guestLogin()
        val t = payScreen("25000", game)
        val (opened, page) = payPage(t, "webview", PayWebViewActivityPanel::class.java)
        // The page is loaded with the server's base url as Referer.
        assertEquals(server.baseUrl() + "/", shadowOf(web(page)).lastAdditionalHttpHeaders["Referer"])
        paidThrough(page, opened, t, game)
    }

    @Test
    fun customPaysOnConversionPage() {
        val game = guestLogin()
        val t = payScreen("25000", game)
        val (opened, page) = payPage(t, "custom", PayWebViewActivityPanel::class.java)
        assertTrue(shadowOf(web(page)).lastLoadedUrl.startsWith(server.baseUrl() + "/conversion?"))
        paidThrough(page, opened, t, game)
    }

    @Test
    fun browserOpensOrderPage() {
        val t = payScreen()
        val pm = shadowOf(t.packageManager)
        val browser = ComponentName("test.browser", "test.browser.Main")
        // Registers a fake browser that accepts http ACTION_VIEW intents, so the browser channel's
        // intent has somewhere to resolve.
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http")
        })
        pick(t, "browser")
        waitFor("browser") { shadowOf(t).peekNextStartedActivity() != null }
        val url = shadowOf(t).nextStartedActivity.data.toString()
        assertTrue(url, url.startsWith(server.baseUrl() + "/conversion?order_id="))
        // The order page the browser was sent to states the 20000 VND amount.
        assertTrue(URL(url).readText().contains("20000 VND"))
    }

    private fun androidPage(paid: Boolean) {
        val game = guestLogin()
        val t = payScreen(game = game)
        // Decides what the Android pay provider reports. It is reset in finally so later tests do
        // not inherit a paid state.
        PayProviders.setPaid(paid)
        try {
            val (opened, page) = payPage(t, "zfypay", ByAndroidPayingActivity::class.java)
            answer(t, opened, page)
        } finally {
            PayProviders.setPaid(false)
        }
        assertEquals(listOf(if (paid) "payment: success" else "payment: error"), game.said.filter { it.startsWith("payment") })
        assertTrue(t.isFinishing)
    }

    @Test
    fun androidPayPageUnpaidGivesError() = androidPage(false)

    @Test
    fun androidPayPagePaidGivesSuccess() = androidPage(true)

    @Test
    fun yxpayReportsSuccessWithoutPage() {
        val game = guestLogin()
        val t = payScreen(game = game)
        // Cleared first, so only events from this payment are checked.
        val events = SolarEngineManager.getInstance().trackedEvents.apply { clear() }
        pick(t, "yxpay")
        waitFor("result") { game.said.any { it.startsWith("payment") } }
        assertEquals("yxpay", server.lastParams("/pay")["pay"])
        assertTrue(events.map { it.name }.containsAll(listOf("recharge", "_appPur")))
        assertEquals(listOf("payment: success"), game.said.filter { it.startsWith("payment") })
        // This channel reports its result directly; no page is opened.
        assertNull(shadowOf(t).peekNextStartedActivityForResult())
        assertTrue(t.isFinishing)
    }

    @Test
    fun backFromPayPageReportsPageLeft() {
        val game = guestLogin()
        val t = payScreen(game = game)
        val (opened, page) = payPage(t, "webview", PayWebViewActivityPanel::class.java)
        // Going back ends the page with the PAY_WEB_VIEW_BACK extra set, and no payment result
        // reaches the game.
        page.onBackPressed()
        answer(t, opened, page)
        assertTrue(shadowOf(page).resultIntent.getBooleanExtra(Constants.PAY_WEB_VIEW_BACK, false))
        assertTrue(t.isFinishing)
        assertTrue(game.said.none { it.startsWith("payment") })
    }

    @Test
    fun dataUrlImageOnPayPageSavedAndOpened() {
        val (_, page) = payPage(payScreen(), "webview", PayWebViewActivityPanel::class.java)
        val w = web(page)
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
            "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
        // A long press on an image hit is consumed; the image is saved and a viewer is started for
        // it.
        assertTrue(shadowOf(w).onLongClickListener.onLongClick(w))
        val view = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/png", view.type)
        val name = view.data!!.lastPathSegment!!
        assertTrue(name, name.endsWith(".png"))
        // The file is looked for in the external cache dir, falling back to the internal cache dir
        // when there is none.
        val saved = File(page.externalCacheDir ?: page.cacheDir, name)
        assertTrue(saved.length() > 0)
    }

    @Test
    fun missingFieldToastsLastOneAndOpensNothing() {
        val game = guestLogin()
        // payId is empty and no server is set. The call returns the message about the server,
        // shows a generic incomplete-order toast and starts nothing.
        val said = TuhDangScrip.onPaying().onPlayingParam(object : MarketTopic {
            override fun success() {}
            override fun error() {}
        }).payId("").order("o-1").money("20000").level("1").roleName("Hiep Si").roleId("9001")
            .info("60 gems").startPaying(game)
        assertEquals("what is the Server", said)
        idle()
        assertEquals(str(R.string.tuh_dang_the_oder_info_not_in_all), toast())
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun loggedOutUserSentToLoginWithPayListener() {
        // Not logged in, so paying must send the player to the login screen first.
        val game = game()
        val logins = mutableListOf<String>()
        val r = TuhDangScrip.onPaying().onPlayingParam(object : MarketTopic {
            override fun onLoginSuccess(msg: String) { logins += msg }
            override fun success() {}
            override fun error() {}
        }).payId("gem_60").startPaying(game)
        assertEquals("", r)
        val enter = started(game, EnterActivity::class.java)
        // Goes through the login screen by its view ids until a mobile account is registered.
        check(enter, R.id.checkbox)
        click(enter, R.id.tv_other_login)
        check(enter, R.id.main_july_mobile_reg_rb)
        click(enter, R.id.btn_dialog_s)
        waitFor("login through pay listener") { logins.isNotEmpty() }
        // The login message passed to the pay listener includes the new session's token.
        assertTrue(logins[0].contains(TuhDangSaver.getToken()))
    }

    @Test
    fun emptyChannelListShowsEmptyStateAndPayToasts() {
        // Overrides the channel list route to return nothing; the finally block re-registers the
        // pay routes so other tests get the normal list.
        server.route("/kkpaylists") { mapOf("list" to emptyList<Any>()) }
        try {
            val game = guestLogin()
            val before = server.lastParams("/pay")
            game.pay()
            val t = opened(game)
            val msg = t.findViewById<TextView>(R.id.tuh_dang_coreb_state_msg)
            waitFor("empty state") { msg.visibility == View.VISIBLE && msg.text == str(R.string.tuh_dang_coreb_empty) }
            click(t, R.id.pay_btn)
            idle()
            assertEquals(str(R.string.tuh_dang_str_choose_pay), toast())
            // Same params object by identity means no new /pay request was made.
            assertTrue(before === server.lastParams("/pay"))
            assertNull(shadowOf(t).peekNextStartedActivityForResult())
            // With no channel chosen, the screen stays open.
            assertFalse(t.isFinishing)
        } finally {
            PayRoutes.register(server)
        }
    }
}
