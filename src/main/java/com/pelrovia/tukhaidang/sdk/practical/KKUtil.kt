/*
 * Shared helpers. The latest crash text lives in Store under a single key: KKCrashUtils writes it
 * and later code reads it back. updateLocale reapplies Ridge's locale to resources.
 */
package com.pelrovia.tukhaidang.sdk.practical

import android.content.Context
import android.content.res.Configuration
import com.pelrovia.tukhaidang.sdk.core.practical.Store
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge

object KKUtil {
    /**
     * The Store key for the crash record. Renaming it would leave any record saved under the old
     * key unread.
     */
    private const val CRASH = "clash"

    /** The last crash record kept in Store ("" when none). */
    @JvmStatic
    fun getCrashInfo(): String? = Store.getInstance().getCustomAppProfile(CRASH)

    /** Replaces the kept crash record; "" clears it. */
    @JvmStatic
    fun saveCrash(crash: String) {
        // There is only one slot, so each crash overwrites the previous record.
        Store.getInstance().addCustomAppProfile(CRASH, crash)
    }

    /** Puts the SDK locale back on [context] and the Application (another app may have reset it). */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun updateLocale(context: Context) {
        val locale = Ridge.getInstance().getLocale()
        // Both the given context's resources and the Application's are updated, since they can
        // hold separate configurations. Copying the current configuration keeps density,
        // orientation and the rest, and changes only the locale.
        listOf(context.resources, context.applicationContext.resources).forEach { res ->
            val config = Configuration(res.configuration)
            config.setLocale(locale)
            res.updateConfiguration(config, res.displayMetrics)
        }
    }
}
