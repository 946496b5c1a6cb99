/*
 * Models a game screen that drives the SDK through TuhDangScrip: login, role report, payment, user
 * centre and the floating button. Each SDK callback appends a line to said, which HostExample
 * polls to know a step has finished and prints at the end.
 */
package com.pelrovia.tukhaidang.example

import android.app.Activity
import com.pelrovia.tukhaidang.sdk.commerce.logging.motive.ArizonaTopic
import com.pelrovia.tukhaidang.sdk.commerce.shop.motive.MarketTopic
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

/** The host game's activity: each call is one the game makes into the SDK. */
class GameActivity : Activity() {
    /**
     * Filled only by the callbacks below; read and printed by HostExample.
     */
    val said = mutableListOf<String>()

    fun login() = TuhDangScrip.userEvent().onLogin(this, object : ArizonaTopic {
        override fun onLoginSuccess(res: String) {
            said += "login callback: $res"
        }
    })

    fun reportRole() = TuhDangScrip.onGameRole().onUpLoadRole()
        .setName("Hiep Si").setServer("S1").setLevel("1").setGid("9001").setArea("VN")
        .createRole().submitting(this)

    /**
     * Returns whatever startPaying gives, so the example can print it next to the activity the
     * payment opened.
     */
    fun pay(): String = TuhDangScrip.onPaying().onPlayingParam(object : MarketTopic {
        override fun success() {
            said += "payment: success"
        }

        override fun error() {
            said += "payment: error"
        }
    }).payId("gem_60").order("order-" + System.currentTimeMillis()).money("20000").level("1")
        .roleName("Hiep Si").roleId("9001").server("S1").info("60 gems").currencyUnit("VND")
        .startPaying(this)

    fun userCentre() = TuhDangScrip.userEvent().enterUserCenter(this)

    fun floatingButton(arg: String) = TuhDangScrip.floatClick(this, arg)
}
