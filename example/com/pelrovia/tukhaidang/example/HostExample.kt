/*
 * Starts a local game server, brings up the SDK's host game activity under Robolectric and walks
 * it through remote config, the login screen's guest path, the role report, payment, the user
 * centre and the floating button, printing each result. Each step's outcome is read from SDK
 * state, from the server's accounts, or from the activity the step started, taken off the
 * Robolectric shadow. Asynchronous steps are awaited with waitFor, which keeps the main looper
 * running. The steps share one game activity and run in this fixed order.
 */
package com.pelrovia.tukhaidang.example

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.flyer.IconFloatWindow
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.GameServer

/**
 * The start command's example (not a test; it asserts nothing): the stand-in game server on
 * 127.0.0.1:server.port, then a host game that starts the SDK and makes each of its calls,
 * printing what comes back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class HostExample {

    @Test
    fun run() {
        // Reading SERVER starts the server on first use.
        val server = SERVER
        println("stand-in game server: ${server.baseUrl()}")
        println("SDK started: configured=${Ridge.getInstance().isReady()}, game id ${Ridge.getInstance().getGameId()}")
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        waitFor { Ridge.getInstance().getGameApi() != null && Ridge.getInstance().getGameConfig() != null }
        println("remote config: api ${Ridge.getInstance().getGameApi()?.url}, config ${Ridge.getInstance().getGameConfig() != null}")

        game.login()
        // nextStartedActivity removes and returns the intent that login started, and the login
        // screen is built from that intent.
        val enter = Robolectric.buildActivity(EnterActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val bg = enter.findViewById<ImageView>(R.id.login_bg)
        // A missing drawable counts as width 0, so this waits until the configured background
        // image has actually loaded.
        waitFor { bg.drawable?.intrinsicWidth ?: 0 > 0 }
        println("login screen: ${enter.javaClass.simpleName}, background ${Ridge.getInstance().getGameConfig()?.sdkBackGround} " +
            "shown ${bg.drawable?.intrinsicWidth}x${bg.drawable?.intrinsicHeight}")
        // The checkboxes are set before each click. The looper is idled between the two clicks so
        // the first click's work finishes before the second view is looked up.
        enter.findViewById<CheckBox>(R.id.checkbox)?.isChecked = true
        enter.findViewById<View>(R.id.tv_other_login).performClick()
        idle()
        enter.findViewById<CheckBox>(R.id.main_july_mobile_reg_rb)?.isChecked = true
        enter.findViewById<View>(R.id.btn_dialog_s).performClick()
        // The first entry in the game's said list is taken as the sign that the login has ended.
        waitFor { game.said.isNotEmpty() }
        println("guest login: user ${TuhDangScrip.userEvent().loginUserInfo()?.user}")

        game.reportRole()
        // Success is judged on the server: some account must hold at least one role.
        waitFor { server.accounts().any { it.roles.isNotEmpty() } }
        println("role report: server holds ${server.accounts().flatMap { it.roles }.map { it.name + " lv" + it.level }}")

        println("payment: startPaying gave \"${game.pay()}\", opened ${shadowOf(game).nextStartedActivity?.component?.shortClassName}")
        game.userCentre()
        println("user centre: opened ${shadowOf(game).nextStartedActivity?.component?.shortClassName}")

        // A second game activity is started after the login, and the floating button is checked on
        // it. The activity that the click opens is read from that activity's own shadow.
        Robolectric.buildActivity(GameActivity::class.java).setup().get().let { next ->
            idle()
            val shown = findFloatWindow(next.window.decorView)
            println("floating button shown: $shown")
            next.floatingButton("")
            println("floating button click opened ${shadowOf(next).nextStartedActivity?.component?.shortClassName}")
        }
        game.said.forEach { println(it) }
    }

    /**
     * Searches the view tree depth-first and returns true as soon as any view is an
     * IconFloatWindow.
     */
    private fun findFloatWindow(v: View): Boolean = v is IconFloatWindow ||
        (v is ViewGroup && (0 until v.childCount).any { findFloatWindow(v.getChildAt(it)) })

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls done every 20 ms for up to 10 seconds, idling the main looper each time so posted
     * callbacks run. On timeout it returns without failing, so the next print shows whatever state
     * was reached. The final idle runs anything the last check left queued.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    companion object {
        /**
         * The port comes from the system property server.port, else 18080. Because the value is
         * lazy, one server is started on first read and reused afterwards.
         */
        val SERVER: GameServer by lazy { GameServer.start(Integer.getInteger("server.port", 18080)) }
    }
}
