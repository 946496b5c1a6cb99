/*
 * Application subclass that installs MultiDex as soon as its base context is attached, then runs
 * the SDK's one-time setup from onCreate.
 */
package com.pelrovia.tukhaidang.sdk.pool

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

open class TuhDangEntry : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        onSDKInit()
    }

    private fun onSDKInit() {
        TuhDangScrip.init()
    }


}
