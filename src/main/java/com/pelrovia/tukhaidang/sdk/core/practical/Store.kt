/*
 * Wraps two MMKV files, one for boolean flags and one for string profiles, behind a single shared
 * instance. Each call fetches its MMKV instance by id, so the same key can hold a flag and a
 * profile independently.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import com.tencent.mmkv.MMKV

/**
 * Key-value store kept across restarts (MMKV, initialised in TuhDangScrip.init): boolean app flags
 * and string profiles, each in its own MMKV file.
 */
class Store private constructor() {

    private fun flags(): MMKV = MMKV.mmkvWithID(APP_FLAG)

    private fun profiles(): MMKV = MMKV.mmkvWithID(APP_PROFILE)

    fun getAppFlag(key: String, default: Boolean): Boolean = flags().decodeBool(key, default)

    fun setAppFlag(key: String, value: Boolean) {
        flags().encode(key, value)
    }

    fun addCustomAppProfile(key: String, value: String) {
        profiles().encode(key, value)
    }

    /** "" when nothing is stored under the key. */
    fun getCustomAppProfile(key: String): String = profiles().decodeString(key, "") ?: ""

    companion object {
        private const val APP_FLAG = "tuh_dang_app_flag"
        private const val APP_PROFILE = "tuh_dang_app_profile"
        private val INSTANCE = Store()

        @JvmStatic
        fun getInstance(): Store = INSTANCE
    }
}
