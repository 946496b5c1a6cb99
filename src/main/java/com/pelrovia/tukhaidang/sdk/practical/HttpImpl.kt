/*
 * Holds two process-wide checks: whether Build fields look like an emulator image, and whether the
 * host's manifest channel matches one name, ignoring case. A missing channel gives false there,
 * because equals on a null receiver is true only against null.
 */
package com.pelrovia.tukhaidang.sdk.practical

import android.os.Build
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

class HttpImpl private constructor() {

    /** True on an emulator build (generic/sdk/goldfish/ranchu images). */
    fun isEmulator(): Boolean = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE == "goldfish"
                || Build.HARDWARE == "ranchu" || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))

    /** The host is the Google Play build (channel "google"). */
    fun isGoogleChanel(): Boolean = ChannelUtil.getChannel(TuhDangScrip.getContext()).equals("google", true)

    /**
     * Created eagerly when the companion is loaded, so getInstance never builds a second one.
     */
    companion object {
        private val INSTANCE = HttpImpl()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
