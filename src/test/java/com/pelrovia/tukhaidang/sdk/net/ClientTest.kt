/*
 * Tests the SDK's HTTP client against the test server. It checks that each request carries the
 * game id and an MD5 sign, that success bodies are parsed, that failure codes and I/O errors reach
 * the contact popup, and that raw mode returns the whole body. `signed` recomputes the sign from
 * the params the server actually received. `configured` waits for the remote config that supplies
 * the base URL. `contactPop` can swap the game API url first, so a test can aim the popup's
 * request at a missing path or a closed port.
 */
package com.pelrovia.tukhaidang.sdk.net

import android.view.View
import android.widget.TextView
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.getReq
import com.example.game.network.ext.post
import com.lxj.xpopup.XPopup
import com.pelrovia.tukhaidang.example.ExampleApp
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel.ContactSeverPop
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangGameApi
import java.net.ServerSocket
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ClientTest : SdkTest() {

    /**
     * Hex digest: two lowercase hex digits per byte, joined with no separator.
     */
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The params the server got, with a sign that matches them and the game key. */
    private fun signed(path: String, unsigned: String = "sign"): Map<String, String> {
        val p = server.lastParams(path)!!
        assertEquals(ExampleApp.GAME_ID, p["game_id"])
        // Sorts the remaining params by key and joins them as key=value with "&". For example,
        // {uid=5, game_id=1, sign=x} gives "game_id=1&uid=5", and the game key is appended before
        // hashing.
        val plain = p.filterKeys { it != "sign" && it != unsigned }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        assertEquals(md5(plain + ExampleApp.GAME_KEY), p["sign"])
        return p
    }

    /**
     * Requests can only be built once the remote config has set the game API and its url, so every
     * test that sends one starts here.
     */
    private fun configured() = game().also { waitFor("remote config") { Ridge.getInstance().getGameApi() != null } }

    /** Opens the contact popup (as the forgotten-password page does) and returns its state text once it settles. */
    private fun contactPop(apiUrl: String?): TextView {
        val game = configured()
        // Replaces the game API with one that holds only the given url (empty lists, zero), so the
        // popup's request goes there.
        apiUrl?.let { Ridge.getInstance().withGameApi(TuhDangGameApi(listOf(), listOf(), 0, it, listOf())) }
        val pop = ContactSeverPop(game)
        XPopup.Builder(game).asCustom(pop).show()
        val msg = pop.findViewById<TextView>(R.id.tuh_dang_coreb_state_msg)
        // The popup has settled either when the state message shows (failure) or when the info
        // text is filled (success).
        waitFor("answer") { msg.visibility == View.VISIBLE || pop.findViewById<TextView>(R.id.mInfo).text.isNotEmpty() }
        return msg
    }

    @Test
    fun successParsesDataAndParamsAreSigned() {
        configured()
        assertEquals(server.baseUrl(), Ridge.getInstance().getGameApi()!!.url)
        // The config request is sent before any login, so no token is expected in it.
        assertFalse(signed("/kkconfiguration").containsKey("token"))
        val game = guestLogin()
        game.reportRole()
        waitFor("role") { server.lastParams("/kkpart") != null }
        val me = server.accounts().last()
        val p = signed("/kkpart")
        assertEquals(me.token, p["token"])
        assertEquals(me.userid, p["uid"])
        assertEquals("Hiep Si", p["name"])
    }

    @Test
    fun contactPopShowsServerData() {
        val msg = contactPop(null)
        assertEquals(View.GONE, msg.visibility)
        assertEquals("Liên hệ chăm sóc khách hàng", msg.rootView.findViewById<TextView>(R.id.mInfo).text.toString())
    }

    @Test
    fun failureCodeShowsServerMessage() {
        assertEquals("Không tìm thấy /nowhere/kknewsconfiguration", contactPop(server.baseUrl() + "/nowhere").text.toString())
    }

    @Test
    fun ioErrorCancels() {
        // Binds an ephemeral port and closes it at once, so a connection there is refused and the
        // client takes its I/O error path.
        val port = ServerSocket(0).use { it.localPort }
        val msg = contactPop("http://127.0.0.1:$port")
        assertEquals(msg.context.getString(R.string.tuh_dang_coreb_error), msg.text.toString())
    }

    @Test
    fun rawIsWholeBodyElseDataText() {
        configured()
        server.route("/echo") { mapOf("n" to it.param("n")) }
        val got = mutableMapOf<Boolean, String>()
        // Sends the same request twice, once per raw flag; each answer is stored under its flag.
        for (raw in listOf(true, false)) post("/echo").addParam("n", "7").asyncJsonString(isRaw = raw) { successRaw { got[raw] = it } }
        waitFor("both answers") { got.size == 2 }
        assertEquals("{\"n\":\"7\"}", got[false])
        // Raw mode gives the whole envelope, with code, message and data. Only the prefix is
        // checked.
        assertTrue(got[true]!!, got[true]!!.startsWith("{\"code\":200,\"message\":\"ok\",\"data\":{\"n\":\"7\"}"))
    }

    @Test
    fun getUrlCarriesSignedParams() {
        configured()
        val req = getReq("/kkconfiguration?from=get").addParam("q", "a b&c")
        val url = req.toUrlString()
        // Params added with `addParam` are appended after "&" to the query already present in the
        // path.
        assertTrue(url, url.startsWith(server.baseUrl() + "/kkconfiguration?from=get&"))
        var done = false
        req.asyncJsonString { successRaw { done = true } }
        waitFor("GET answer") { done }
        // "from" came in the path's own query and is not covered by the sign, so it is left out of
        // the recomputation.
        val p = signed("/kkconfiguration", unsigned = "from")
        assertEquals("get", p["from"])
        assertEquals("a b&c", p["q"])
    }
}
