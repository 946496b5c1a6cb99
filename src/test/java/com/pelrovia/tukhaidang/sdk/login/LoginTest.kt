/*
 * Robolectric tests that drive the SDK login screen, EnterActivity, the way a player would, then
 * check the result on the test server and in TuhDangSaver. Each test opens the screen from a
 * GameActivity, ticks the checkbox, fills a panel's fields and taps its buttons. It then waits for
 * the game's login callback and compares the logged-in user with the server's records. The flows
 * covered are account, phone, registration, guest, Google, Facebook and saved-token login, along
 * with deleting saved accounts, the served background, the policy web pages and the
 * forgotten-password contacts.
 */
package com.pelrovia.tukhaidang.sdk.login

import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.logging.AuthAlertDialog
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel.ContactSeverPop
import com.pelrovia.tukhaidang.sdk.commerce.web.WebViewActivity
import com.pelrovia.tukhaidang.example.GameActivity
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.core.ridge.TuhDangPath
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.dial_code.CountryCodePanelPop
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.signin.SignInStandIn
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class LoginTest : LoginBase() {

    @Test
    fun accountLogin() {
        // A unique name keeps this account apart from accounts that other tests create on the same
        // JVM-wide server.
        val acc = server.newAccount(unique("acc"), "matkhau1")
        // OkHttp logs through java.util.logging here; the logger is held so that OkHttp gets this one.
        val okhttpLogger = Logger.getLogger(OkHttpClient::class.java.name)
        val okhttpLog = mutableListOf<String>()
        // Collects every message OkHttp logs during the login, so the end of the test can search
        // them.
        val h = object : Handler() { override fun publish(r: LogRecord) { okhttpLog += r.message }; override fun flush() {}; override fun close() {} }
        okhttpLogger.addHandler(h)
        val g = game()
        val e = open(g)
        val p = top(e)
        p.tick()
        p.tap(R.id.btn_account_login_btn)
        p.part(R.id.mAccountLayout).run { type(R.id.mAccountTv, acc.name); type(R.id.ext_pass, "matkhau1"); tap(R.id.btn_login) }
        val json = loggedIn(g)
        assertEquals(acc.userid, user().userid)
        assertEquals("Account", user().mLogInType)
        // The JSON in the login callback must carry the token the server issued.
        assertTrue(json.contains(acc.token))
        // A successful login closes the login screen.
        assertTrue(e.isFinishing)
        // The handler sits on a JVM-wide logger, so it is removed before the check to stop it
        // collecting from later requests.
        okhttpLogger.removeHandler(h)
        val logged = okhttpLog + ShadowLog.getLogs().map { it.msg }
        // Neither the token nor the password may appear in OkHttp's log or in the Android log.
        assertFalse(logged.any { acc.token in it || "matkhau1" in it })
    }

    @Test
    fun phoneLogin() {
        val g = game()
        val e = open(g)
        val p = top(e)
        p.tick()
        val form = p.part(R.id.mMobileLayout)
        assertEquals("+84", form.findViewById<TextView>(R.id.tv_dial_code).text.toString())
        form.tap(R.id.tv_dial_code)
        // The dial-code picker is a CountryCodePanelPop inside the activity's own view tree, found
        // among the decor view's descendants.
        val list = views(e.window.decorView).filterIsInstance<CountryCodePanelPop>().single().findViewById<ListView>(R.id.mListView)
        // The row is chosen by its item text, +852, rather than a fixed index, so the test holds
        // whatever order the list uses.
        list.performItemClick(null, (0 until list.count).first { list.adapter.getItem(it).toString() == "+852" }, 0)
        idle()
        val number = unique("9")
        form.type(R.id.ext_phone, number)
        form.tap(R.id.btn_login)
        loggedIn(g)
        // The request sends the area code without the plus sign. The server stores the phone
        // number with it, as +852 followed by the typed number.
        assertEquals("852", server.lastParams("/kkmobileLogin")["area_code"])
        assertEquals("+852$number", server.findByToken(user().token).phone)
        assertEquals("Mobile", user().mLogInType)
    }

    @Test
    fun register() {
        val g = game()
        val e = open(g)
        val a = top(e)
        a.tick()
        a.tap(R.id.btn_account_login_btn)
        a.tap(R.id.tv_register)
        val s = top(e)
        val name = unique("reg")
        s.type(R.id.mAccountTv, name)
        s.type(R.id.ext_pass, "pw123")
        s.type(R.id.cs_confirm_pass, "pw123")
        s.tap(R.id.cs_login)
        assertTrue(loggedIn(g).contains(name))
        assertEquals(name, user().user)
        // The server's record holds the typed password, which shows the form sent it unchanged.
        assertEquals("pw123", server.findByName(name).password)
        assertTrue(e.isFinishing)
    }

    @Test
    fun guest() {
        val g = game()
        // The guest panel shows the config's touristContent, so the config must be loaded before
        // the screen opens.
        waitFor("config") { Ridge.getInstance().getGameConfig() != null }
        val e = open(g)
        top(e).run { tick(); tap(R.id.tv_other_login) }
        val f = top(e)
        val hint = Ridge.getInstance().getGameConfig()!!.touristContent!!
        assertEquals(hint, f.findViewById<TextView>(R.id.tv_tourist_hint).text.toString())
        f.tick(id = R.id.main_july_mobile_reg_rb)
        f.tap(R.id.btn_dialog_s)
        assertTrue(loggedIn(g).contains(user().userid))
        assertTrue(server.findByToken(user().token).isGuest)
        assertEquals("Account", user().mLogInType)
        // After a guest login exactly one account is saved: the new guest.
        assertEquals(listOf(user().user), TuhDangSaver.getAccountList().map { it.user })
        val device = ev.getUuid()
        assertTrue(device.isNotEmpty())
        // The uuid sent to /kkvisitor must be non-empty and equal to the device id read just
        // above.
        assertEquals(device, server.lastParams("/kkvisitor")["uuid"])

        // Same device, second guest login: the same account comes back.
        val first = user().userid
        ev.onExitLogin(g)
        // The login screen is reopened with authEntry for a second guest login from the same
        // device.
        EnterActivity.authEntry(g)
        val e2 = started(g, EnterActivity::class.java)
        top(e2).run { tick(); tap(R.id.tv_other_login) }
        top(e2).run { tick(id = R.id.main_july_mobile_reg_rb); tap(R.id.btn_dialog_s) }
        // said holds one entry per login callback, so a size of 2 means the second login has
        // finished.
        waitFor("second login") { g.said.size == 2 }
        assertEquals(first, user().userid)
    }

    @Test
    fun googleFromGuestPanelKeepsItsType() {
        // Registers a google account for the next sign-in to return, so tapping google_icon
        // completes.
        SignInStandIn.getInstance().giveAccount("google", unique("g"), unique("Mai"))
        val g = game()
        val e = open(g)
        top(e).run { tick(); tap(R.id.tv_other_login) }
        top(e).run { tick(id = R.id.main_july_mobile_reg_rb); tap(R.id.google_icon) }
        loggedIn(g)
        // Starting from the guest panel must not relabel the login. Both the current user and the
        // saved account keep the type google, not Account.
        assertEquals("google", user().mLogInType)
        assertEquals("google", TuhDangSaver.getAccountList().single().mLogInType)
    }

    @Test
    fun facebookLogin() {
        val id = unique("fb")
        SignInStandIn.getInstance().giveAccount("facebook", id, unique("Lan"))
        val g = game()
        val p = top(open(g))
        p.tick()
        p.tap(R.id.facebook_icon)
        loggedIn(g)
        assertEquals("facebook", user().mLogInType)
        // The server keys the account by the facebook id given above, which it stores as openid.
        assertEquals(id, server.findByToken(user().token).openid)
    }

    @Test
    fun savedAccountTokenLogin() {
        val g = saved(server.newAccount(unique("a"), "p"), server.newAccount(unique("b"), "p"))
        waitFor("config") { Ridge.getInstance().getGameApi() != null }
        val e = open(g)
        val p = top(e)
        // Each call taps the username, which opens the history popup, and returns the list from
        // the latest popup the application shadow has seen.
        fun history(): ListView {
            p.tap(R.id.tv_username)
            return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.mListView)
        }
        val first = p.findViewById<TextView>(R.id.tv_username).text.toString()
        // Picking row 1 changes the shown name but not the order. The reopened history still lists
        // the first-shown account, then the picked one.
        history().performItemClick(null, 1, 1)
        val picked = p.findViewById<TextView>(R.id.tv_username).text.toString()
        val list = history()
        assertEquals(listOf(first, picked), (0 until list.count).map { (list.adapter.getItem(it) as AuthUser).user })
        // Deleting row 0, the account first shown, leaves only the picked account saved.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.img_login_delete).performClick()
        p.tick()
        p.tap(R.id.btn_login)
        // Tapping login shows an AuthAlertDialog, and btn_agree must be pressed before the login
        // goes on.
        views(e.window.decorView).filterIsInstance<AuthAlertDialog>().single().findViewById<View>(R.id.btn_agree).performClick()
        assertTrue(loggedIn(g).contains(picked))
        assertEquals(picked, user().user)
        assertEquals(listOf(picked), TuhDangSaver.getAccountList().map { it.user })
        // A finished login clears Ridge's first-launch flag.
        assertFalse(Ridge.getInstance().isFirstLaunched())
        assertTrue(e.isFinishing)
    }

    @Test
    fun deletingTheShownAccountShowsAndLogsInTheNext() {
        val g = saved(server.newAccount(unique("a"), "p"), server.newAccount(unique("b"), "p"))
        // With the first-launch flag cleared beforehand, the login below completes without an
        // AuthAlertDialog being agreed to.
        Ridge.getInstance().firstLaunched(false)
        val p = top(open(g))
        p.tap(R.id.tv_username)
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.mListView)
        val next = (list.adapter.getItem(1) as AuthUser).user
        // Deleting the account that is shown moves the username field to the next saved account,
        // from row 1.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.img_login_delete).performClick()
        assertEquals(next, p.findViewById<TextView>(R.id.tv_username).text.toString())
        p.tick()
        p.tap(R.id.btn_login)
        loggedIn(g)
        assertEquals(next, user().user)
    }

    @Test
    fun tokenLoginPutsUsedAccountFirstAndDeleteSurvivesBack() {
        val g = saved(server.newAccount(unique("a"), "p"), server.newAccount(unique("b"), "p"), server.newAccount(unique("c"), "p"))
        waitFor("config") { Ridge.getInstance().getGameApi() != null }
        fun history(p: View): ListView {
            p.tap(R.id.tv_username)
            return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.mListView)
        }
        fun shown(l: ListView) = (0 until l.count).map { (l.adapter.getItem(it) as AuthUser).user }
        val e = open(g)
        val list = history(top(e))
        val names = shown(list)
        // The test deletes the third listed account and then backs out without logging in. The
        // deletion must still be saved.
        list.adapter.getView(2, null, list).findViewById<View>(R.id.img_login_delete).performClick()
        top(e).tap(R.id.cs_page_back)
        assertTrue(e.isFinishing)
        assertEquals(names.take(2), TuhDangSaver.getAccountList().map { it.user })

        EnterActivity.entry(g)
        val e2 = started(g, EnterActivity::class.java)
        val p = top(e2)
        // Accounts saved in the same millisecond may list in either order: pick the second shown.
        val second = history(p)
        val picked = shown(second)[1]
        second.performItemClick(null, 1, 1)
        p.tick()
        p.tap(R.id.btn_login)
        views(e2.window.decorView).filterIsInstance<AuthAlertDialog>().single().findViewById<View>(R.id.btn_agree).performClick()
        loggedIn(g)
        // The used account moves to the front and the others keep their order. For saved [x, y],
        // picking y gives [y, x], and picking x leaves [x, y].
        assertEquals(listOf(picked) + (names.take(2) - picked), TuhDangSaver.getAccountList().map { it.user })
    }

    @Test
    fun loginScreenShowsServedBackground() {
        // Glide fits the image to the view: the stand-in's SDK background is portrait (9x16), its
        // game background landscape.
        fun sdkBackground(v: ImageView) = ((v.drawable as? TransitionDrawable)?.run { getDrawable(numberOfLayers - 1) } ?: v.drawable)
            ?.current.let { it is GlideBitmapDrawable && it.bitmap.height > it.bitmap.width }
        // The game asks for login in onCreate, before its start fetches the config: the config's
        // BgView callback shows the background.
        val c = Robolectric.buildActivity(GameActivity::class.java).create()
        c.get().login()
        val bg = started(c.get(), EnterActivity::class.java).findViewById<ImageView>(R.id.login_bg)
        // Before start no config has arrived, so the background is still empty.
        assertNull(bg.drawable)
        c.start()
        waitFor("background") { sdkBackground(bg) }
        // With the config known, a new login screen shows it from its creation.
        EnterActivity.entry(c.get())
        assertTrue(sdkBackground(started(c.get(), EnterActivity::class.java).findViewById(R.id.login_bg)))
    }

    @Test
    fun policyPages() {
        val e = open()
        val p = top(e)
        p.tap(R.id.tv_policy)
        val web = top(e)
        // The policy page opens as a panel inside the login activity and loads
        // TuhDangPath.policyUrl, which is built on the server's base URL.
        assertEquals(TuhDangPath.policyUrl(), shadowOf(web.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
        assertTrue(TuhDangPath.policyUrl().startsWith(server.baseUrl()))
        web.tap(R.id.cs_page_back)
        // Going back from the web panel returns to the same panel object, not a new one.
        assertSame(p, top(e))
        p.tick()
        p.tap(R.id.tv_other_login)
        top(e).tap(R.id.btn_mobile_reg_policy)
        // The register protocol, by contrast, opens in a separate WebViewActivity.
        val w = started(e, WebViewActivity::class.java)
        assertEquals(TuhDangPath.registerProtocol(), shadowOf(w.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }

    @Test
    fun forgottenPassword() {
        val e = open()
        val p = top(e)
        p.tap(R.id.btn_account_login_btn)
        p.tap(R.id.tv_forget)
        // The contacts come from the server, so the test waits until some text on the screen
        // contains its email.
        waitFor("contacts") { texts(e).any { it.contains(server.email) } }
        assertTrue(views(e.window.decorView).any { it is ContactSeverPop })
        // The same popup also shows the server's line contact.
        assertTrue(texts(e).any { it.contains(server.line) })
    }
}
