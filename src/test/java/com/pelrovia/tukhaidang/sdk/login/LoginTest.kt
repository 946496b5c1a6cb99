package com.pelrovia.tukhaidang.sdk.login

import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.logging.AuthAlertDialog
import com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel.ContactSeverPop
import com.pelrovia.tukhaidang.sdk.commerce.web.WebViewActivity
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.core.ridge.TuhDangPath
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.dial_code.CountryCodePanelPop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.signin.SignInStandIn

class LoginTest : LoginBase() {

    @Test
    fun accountLogin() {
        val acc = server.newAccount(unique("acc"), "matkhau1")
        val g = game()
        val e = open(g)
        val p = top(e)
        p.tick()
        p.tap(R.id.btn_account_login_btn)
        p.part(R.id.mAccountLayout).run { type(R.id.mAccountTv, acc.name); type(R.id.ext_pass, "matkhau1"); tap(R.id.btn_login) }
        val json = loggedIn(g)
        assertEquals(acc.userid, user().userid)
        assertEquals("Account", user().mLogInType)
        assertTrue(json.contains(acc.token))
        assertTrue(e.isFinishing)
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
        val list = views(e.window.decorView).filterIsInstance<CountryCodePanelPop>().single().findViewById<ListView>(R.id.mListView)
        list.performItemClick(null, (0 until list.count).first { list.adapter.getItem(it).toString() == "+852" }, 0)
        idle()
        val number = unique("9")
        form.type(R.id.ext_phone, number)
        form.tap(R.id.btn_login)
        loggedIn(g)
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
        assertEquals("pw123", server.findByName(name).password)
        assertTrue(e.isFinishing)
    }

    @Test
    fun guest() {
        val g = guestLogin()
        assertTrue(server.findByToken(user().token).isGuest)
        assertTrue(g.said.single().contains(user().userid))
        assertEquals(listOf(user().user), TuhDangSaver.getAccountList().map { it.user })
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
        assertEquals(id, server.findByToken(user().token).openid)
    }

    @Test
    fun savedAccountTokenLogin() {
        val g = saved(server.newAccount(unique("a"), "p"), server.newAccount(unique("b"), "p"))
        waitFor("config") { Ridge.getInstance().getGameApiUrl() != null }
        val e = open(g)
        val p = top(e)
        fun history(): ListView {
            p.tap(R.id.tv_username)
            return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.mListView)
        }
        val first = p.findViewById<TextView>(R.id.tv_username).text.toString()
        history().performItemClick(null, 1, 1)
        val picked = p.findViewById<TextView>(R.id.tv_username).text.toString()
        val list = history()
        assertEquals(listOf(first, picked), (0 until list.count).map { (list.adapter.getItem(it) as AuthUser).user })
        list.adapter.getView(0, null, list).findViewById<View>(R.id.img_login_delete).performClick()
        p.tick()
        p.tap(R.id.btn_login)
        views(e.window.decorView).filterIsInstance<AuthAlertDialog>().single().findViewById<View>(R.id.btn_agree).performClick()
        assertTrue(loggedIn(g).contains(picked))
        assertEquals(picked, user().user)
        assertEquals(listOf(picked), TuhDangSaver.getAccountList().map { it.user })
        assertFalse(Ridge.getInstance().isFirstLaunched())
        assertTrue(e.isFinishing)
    }

    @Test
    fun policyPages() {
        val e = open()
        val p = top(e)
        p.tap(R.id.tv_policy)
        val web = top(e)
        assertEquals(TuhDangPath.policyIdeal(), shadowOf(web.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
        assertTrue(TuhDangPath.policyIdeal().startsWith(server.baseUrl()))
        web.tap(R.id.cs_page_back)
        assertSame(p, top(e))
        p.tick()
        p.tap(R.id.tv_other_login)
        top(e).tap(R.id.btn_mobile_reg_policy)
        val w = started(e, WebViewActivity::class.java)
        assertEquals(TuhDangPath.registerProtocol(), shadowOf(w.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }

    @Test
    fun forgottenPassword() {
        val e = open()
        val p = top(e)
        p.tap(R.id.btn_account_login_btn)
        p.tap(R.id.tv_forget)
        waitFor("contacts") { texts(e).any { it.contains(server.email) } }
        assertTrue(views(e.window.decorView).any { it is ContactSeverPop })
        assertTrue(texts(e).any { it.contains(server.line) })
    }
}
