/*
 * Produces a device id that stays the same across calls. It comes from the system ANDROID_ID when
 * one is present, otherwise from a UUID kept in Store.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

object DeviceUtil {
    private const val DEVICE_UUID = "device_uuid"

    /**
     * A stable device id: a UUID named from ANDROID_ID, or, without one, a random UUID made once
     * and kept in Store.
     */
    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getUUID(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // nameUUIDFromBytes hashes the id's bytes, so the same ANDROID_ID always yields the same
        // UUID.
        if (!androidId.isNullOrEmpty()) return UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
        val store = Store.getInstance()
        // Only the first call without an ANDROID_ID creates and stores a UUID; later calls read it
        // back.
        return store.getCustomAppProfile(DEVICE_UUID).ifEmpty {
            UUID.randomUUID().toString().also { store.addCustomAppProfile(DEVICE_UUID, it) }
        }
    }
}
