/*
 * Sends app events (register and login, role levels, packages, purchases, pay-dialog and
 * float-ball clicks) to Firebase Analytics and to KKLibUtil through a lazily created singleton.
 * firstIntoEvent uses game-config flags to choose between the plain and the "first" register or
 * login paths. Most other methods read an event name from string resources and pass it to
 * onLogEvent, which sends the same data to both sinks. Money strings are parsed by moneyValue, and
 * a result of 0.0 stops order and clickPayDialog before their revenue calls.
 * TuhDangScrip.getContext() must be usable before the first getInstance call, because construction
 * binds Firebase to it.
 */
package com.pelrovia.tukhaidang.sdk.practical

import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.TimeUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.universal_model.LoggingModelHolder
import com.pelrovia.tukhaidang.sdk.extra.af_support.KKLibUtil
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Singleton that reports each event to Firebase and to KKLibUtil; getInstance() binds Firebase to
 * TuhDangScrip.getContext() on first use.
 */
class AnalyticsEventUtil private constructor() {
    /**
     * Assigned once in init; every log call goes through ?., so while this is null Firebase
     * logging is skipped without error.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    companion object {
        private const val TAG = "AnalyticsEventUtil"
        /**
         * Holds the single instance that getInstance creates on first use and returns afterwards.
         */
        private var sInstance: AnalyticsEventUtil? = null
        const val SIGN_USERID = "userid"
        const val SIGN_STATUS = "Sign_status"
        const val SIGN_ACCOUNT = "account"
        /**
         * Currency used when order or clickPayDialog receives no currency unit.
         */
        private const val unit = "VND"
        /**
         * Login type used when firstIntoEvent receives an empty type.
         */
        private  const val ACCOUNT = "account"
        @JvmStatic
        fun getInstance(): AnalyticsEventUtil =
            sInstance ?: AnalyticsEventUtil().apply { sInstance = this }
    }

    init {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(TuhDangScrip.getContext())
        }
    }

    /**
     * Overload for read-only maps that copies the entries into a mutable map. The JvmName keeps it
     * from clashing on the JVM with the MutableMap overload, since both parameter types erase to
     * the same class.
     */
    @JvmName("firstIntoEventOf") fun firstIntoEvent(isRegister: Boolean, type: String, otherEvent: Map<String, String>) = firstIntoEvent(isRegister, type, otherEvent.toMutableMap())

    fun firstIntoEvent(
        isRegister: Boolean,
        mType: String,
        map: MutableMap<String, String>
    ) {
        // For example, "" becomes "account", while "google" is passed on unchanged.
        val mLogInType = if (mType.isEmpty()) ACCOUNT else mType
        if (isRegister) {
            // A null game config fails the == false test, so the first-register branch is the
            // default; the login branch below works the same way.
            if (TuhDangScrip.getConfigurator().getGameConfig()?.isEngineReg() == false) {
                logRegister(map, mLogInType)
            } else {
                logFirstRegister(mLogInType, map)
            }
        } else {
            if (TuhDangScrip.getConfigurator().getGameConfig()?.isEngineLogin() == false) {
                logLogin(map, mLogInType)
            } else {
                logFirstLogin(map, mLogInType)
            }
        }
    }

    private fun logRegister(map: MutableMap<String, String>, mLogInType: String) {
        // Registration is logged to Firebase as SIGN_UP; logLogin may then log LOGIN.
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SIGN_UP, mapToBundle(map))
        KKLibUtil.getInstance().onRegister(mLogInType, "success", map)
        // When isEngineRegLogin is true, a registration also sends LOGIN to both sinks; when it is
        // false or the config is null, that step is skipped.
        if (TuhDangScrip.getConfigurator().getGameConfig()?.isEngineRegLogin() == true) {
            logLogin(map, mLogInType)
        }
    }

    private fun logFirstRegister(
        mLogInType: String,
        map: MutableMap<String, String>
    ) {
        // The device id serves as the first-register identifier for KKLibUtil and is also stored
        // as the Firebase "device" user property.
        KKLibUtil.getInstance().onFirstRegister(
            KKLibUtil.getInstance().deviceId(),
            mLogInType, map
        )
        mFirebaseAnalytics?.setUserProperty(
            "device",
            KKLibUtil.getInstance().deviceId()
        )
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SIGN_UP, mapToBundle(map))
        if (TuhDangScrip.getConfigurator().getGameConfig()?.isEngineRegLogin() == true) {
            logLogin(map, mLogInType)
        }
    }

    private fun logLogin(map: MutableMap<String, String>, mLogInType: String) {
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.LOGIN, mapToBundle(map))
        KKLibUtil.getInstance().onLogin(mLogInType, "success", map)

    }

    private fun logFirstLogin(map: MutableMap<String, String>, mLogInType: String) {
        // Builds "yyyy-MM-dd=<device id>" using the default locale. It is used both as the
        // Firebase "dateStr" user property and as the first argument to onFirstLogin.
        val nowString = StringBuilder(
            TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())))
        nowString.append("=")
        nowString.append(KKLibUtil.getInstance().deviceId())
        mFirebaseAnalytics?.setUserProperty(
            "dateStr",
            nowString.toString()
        )
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.LOGIN, mapToBundle(map))
        KKLibUtil.getInstance().onFirstLogin(
            nowString.toString(),
            mLogInType, map
        )
    }

    /**
     * Each entry is stored as a string extra, so an empty map gives an empty bundle.
     */
    private fun mapToBundle(map: MutableMap<String, String>): Bundle {
        val bundle = Bundle()
        map.entries.forEach { entry ->
            bundle.putString(entry.key, entry.value)
        }
        return bundle
    }

    fun createRoleEvent() {
        val eventName = TuhDangScrip.getContext().getString(
            R.string.tuh_dang_create_role
        )
        onLogEvent(eventName)
    }

    fun roleEvent(level: Int) {
        val eventName = TuhDangScrip.getContext().getString(
            R.string.tuh_dang_role_level
        )
        // Only exact milestone levels are logged. Level 45 finds nothing and logs nothing, while
        // level 50 logs "<name>_50" with level=50.
        val roleLevel = listOf(30, 50, 70, 90, 120, 130, 150, 170, 200, 220, 250, 270, 300).find {
            level == it
        }
        roleLevel?.let {
            onLogEvent("${eventName}_$it", bundleOf("level" to level))
        }
    }

    fun receiveLevelPackageEvent(level: Int) {
        val eventName = TuhDangScrip.getContext().getString(
            R.string.tuh_dang_level_package
        )
        // Uses the same milestones as roleEvent except 130, and the bundle key is the event name
        // itself rather than "level".
        val roleLevel = listOf(30, 50, 70, 90, 120,  150, 170, 200, 220, 250, 270, 300).find {
            level == it
        }
        roleLevel?.let {
            onLogEvent("${eventName}_$it", bundleOf(eventName to level))
        }
    }

    fun platformPackageEvent(id: String?) {
        val eventName = TuhDangScrip.getContext().getString(
            R.string.tuh_dang_platform_package
        )
        // A null id produces the event name "<name>_null".
        onLogEvent("${eventName}_$id")
    }

    fun order(orderId: String, pid: String?, money: String?, payType: String?, currencyUnit: String?) {
        val eventName = TuhDangScrip.getContext().getString(
            R.string.tuh_dang_recharge
        )
        Log.d(TAG, "order:  money $money")
        val currency = currencyUnit ?: unit
        val pidString = pid ?: ""
        // A null or unparsable amount becomes 0.0, and the next check returns before any event is
        // sent; for example, "abc" or "0" logs nothing.
        val moneyValue = moneyValue(money ?: "")
        if (moneyValue == 0.0) {
            return
        }
        Log.d(TAG, "order:  moneyValue $moneyValue")
        Log.d(TAG, "order:  eventName $eventName")

        // 自定义
        onLogEvent(eventName, bundleOf(
            "success" to true,
            "value" to pidString))

        // firebase
        val userid = LoggingModelHolder.getInstance().logInUser?.userid ?: ""
        Log.d(TAG, "order:  PURCHASE  ")
        // Sent to Firebase only. pidString serves as the transaction id, and userid is "" when no
        // user is logged in.
        onLogEventFirebase(FirebaseAnalytics.Event.PURCHASE, bundleOf(
            FirebaseAnalytics.Param.VALUE to moneyValue,
            FirebaseAnalytics.Param.CONTENT_TYPE to payType,
            FirebaseAnalytics.Param.TRANSACTION_ID to pidString,
            FirebaseAnalytics.Param.CURRENCY to currency,
            FirebaseAnalytics.Param.CONTENT to userid
        ))

        KKLibUtil.getInstance().purchaseSuccess(orderId, moneyValue, currency, payType, pid, pid)
    }

    /**
     * Any parse failure, including on "", yields 0.0, which callers treat as no amount.
     */
    private fun moneyValue(money: String) = try {
        money.toDouble()
    } catch (e: Exception) {
        0.0
    }

    fun clickFloatEvent() {
        val eventName = TuhDangScrip.getContext().getString(
            R.string
                .tuh_dang_click_float_ball
        )
        onLogEvent(eventName)
    }

    fun clickPayDialog(money: String?, currencyUnit: String?, orderId: String, payType: String?) {
        // An empty string returns before anything is logged. Null continues, so the custom event
        // is sent with a null value, and then the 0.0 check skips createOrder.
        if (money != null) {
            if (money.isEmpty()) return
        }
        val eventName = TuhDangScrip.getContext().getString(
            R.string.tuh_dang_click_pay_dialog
        )

        onLogEvent(eventName, bundleOf("success" to true, "value" to money))
        // By this point the custom event has already been sent, so a non-numeric amount skips only
        // createOrder.
        val moneyValue = moneyValue(money ?: "")
        if (moneyValue == 0.0) {
            return
        }
        KKLibUtil.getInstance().createOrder(orderId, moneyValue, currencyUnit ?: unit, payType ?: "")
    }

    /**
     * 自定义事件上报
     * @param eventName 事件名称
     */
    private fun onLogEvent(eventName: String, mBundle: Bundle = bundleOf(
        "success" to true)) {
        // Firebase receives the bundle with its original value types. KKLibUtil receives each
        // value through a string template, so true becomes "true" and null becomes "null".
        onLogEventFirebase(eventName, mBundle)
        val map = mutableMapOf<String, String>()
        for (key in mBundle.keySet()) {
            map[key] = "${ mBundle[key]}"
        }
        KKLibUtil.getInstance().customEvent(
            eventName, map
        )
    }

    /**
     * order calls this directly so that PURCHASE goes only to Firebase and not to KKLibUtil's
     * custom events.
     */
    private fun onLogEventFirebase(eventName: String, mBundle: Bundle = bundleOf(
        "success" to true)) {
        mFirebaseAnalytics?.logEvent(eventName, mBundle)
    }
}
