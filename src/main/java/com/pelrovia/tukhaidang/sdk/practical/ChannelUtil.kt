/*
 * Reads the host app's channel name from the meta-data in its manifest.
 */
package com.pelrovia.tukhaidang.sdk.practical

import android.content.Context
import android.content.pm.PackageManager

/**
 * A meta-data value that the platform parses as a number or boolean is not a String, so toString
 * turns, for example, 360 into "360".
 */
object ChannelUtil {
    /** Host meta-data key naming the distribution channel (e.g. "google"). */
    const val CHANNEL = "TUH_DANG_CHANNEL"

    /** The host's channel, or null when its manifest names none. */
    @JvmStatic
    fun getChannel(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(CHANNEL)?.toString()
}
