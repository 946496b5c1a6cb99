package com.pelrovia.tukhaidang.sdk.practical

import android.content.Context
import android.content.res.Configuration
import com.pelrovia.tukhaidang.sdk.core.practical.Store
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge

object KKUtil {
    private const val CLASH = "clash"

    /** The last crash record kept in Store ("" when none). */
    @JvmStatic
    fun getClashInfo(): String? = Store.getInstance().getCustomAppProfile(CLASH)

    /** Replaces the kept crash record; "" clears it. */
    @JvmStatic
    fun saveClash(clash: String) {
        Store.getInstance().addCustomAppProfile(CLASH, clash)
    }

    /** Puts the SDK locale back on [context] and the Application (another app may have reset it). */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun unDateLan(context: Context) {
        val locale = Ridge.getInstance().getLocale()
        listOf(context.resources, context.applicationContext.resources).forEach { res ->
            val config = Configuration(res.configuration)
            config.setLocale(locale)
            res.updateConfiguration(config, res.displayMetrics)
        }
    }
}
