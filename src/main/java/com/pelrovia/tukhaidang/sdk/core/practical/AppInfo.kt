/*
 * Reads the host app's manifest meta-data under fixed key names and returns each value as text. It
 * asks the PackageManager again on every call, with no caching.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.content.Context
import android.content.pm.PackageManager

/** The host's manifest meta-data; "" when a key is missing. */
object AppInfo {
    const val GAME_ID = "TUH_DANG_GAME_ID"
    const val GAME_KEY = "TUH_DANG_GAME_KEY"
    const val BASE_URL = "TUH_DANG_BASE_URL"
    const val BOX_PACKAGE = "TUH_DANG_BOX_PACKAGE"

    fun gameId(context: Context) = metaData(context, GAME_ID)

    fun gameKey(context: Context) = metaData(context, GAME_KEY)

    /** The base URL, AES-encrypted (see Ridge). */
    fun baseUrlCrypt(context: Context) = metaData(context, BASE_URL)

    fun boxPackageName(context: Context) = metaData(context, BOX_PACKAGE)

    // aapt stores number-like values as Integer, so the value is read untyped.
    private fun metaData(context: Context, key: String): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString() ?: ""
}
