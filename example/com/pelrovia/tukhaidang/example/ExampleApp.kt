/*
 * Sets up the host game's Application for the Robolectric example. Before handing control to the
 * SDK's startup in super.onCreate, it writes the manifest meta-data the SDK reads into the
 * shadowed package info: game id, game key, encrypted base URL and box package. The companion
 * holds the id and key, and the local server URL built from the server.port property. It also
 * holds the AES encryption that turns that URL into the meta-data value.
 */
package com.pelrovia.tukhaidang.example

import android.os.Bundle
import android.util.Base64
import com.pelrovia.tukhaidang.sdk.core.practical.AppInfo
import com.pelrovia.tukhaidang.sdk.core.practical.MD5Util
import com.pelrovia.tukhaidang.sdk.pool.TuhDangEntry
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.robolectric.Shadows.shadowOf

/**
 * The host game's Application: the SDK's TuhDangEntry, with the meta-data a host's manifest
 * carries (under Robolectric it is put in place before the SDK starts). The base URL is encrypted
 * the way Ridge decrypts it and points at the stand-in server on 127.0.0.1.
 */
open class ExampleApp : TuhDangEntry() {

    override fun onCreate() {
        val meta = Bundle().apply {
            putString(AppInfo.GAME_ID, GAME_ID)
            putString(AppInfo.GAME_KEY, GAME_KEY)
            putString(AppInfo.BASE_URL, encryptBaseUrl(baseUrl, GAME_ID, GAME_KEY))
            putString(AppInfo.BOX_PACKAGE, "com.example.box")
        }
        // Robolectric's shadow package manager lets the application's meta-data be replaced at run
        // time, which a real device would not allow.
        shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo.metaData = meta
        super.onCreate()
    }

    companion object {
        const val GAME_ID = "10001"
        const val GAME_KEY = "example-game-key"

        /** Where the stand-in game server listens; the port is the setting server.port. */
        @JvmStatic
        var baseUrl = "http://127.0.0.1:" + System.getProperty("server.port", "18080")

        /** AES/CBC: key the reversed MD5 of the game id, IV 16 characters of the reversed MD5 of the key. */
        @JvmStatic
        fun encryptBaseUrl(url: String, gameId: String, gameKey: String): String {
            val key = MD5Util.toMd5(gameId).reversed()
            // substring(12, 28) keeps 16 characters, one AES block, which is the IV length CBC
            // needs.
            val iv = MD5Util.toMd5(gameKey).reversed().substring(12, 28)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
            // NO_WRAP keeps the Base64 on one line, so the meta-data string holds no newline.
            return Base64.encodeToString(cipher.doFinal(url.toByteArray()), Base64.NO_WRAP)
        }
    }
}
