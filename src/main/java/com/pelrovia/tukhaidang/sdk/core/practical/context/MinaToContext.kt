/*
 * Holds the Application for SDK code that has no context of its own.
 */
package com.pelrovia.tukhaidang.sdk.core.practical.context

import android.annotation.SuppressLint
import android.app.Application

/**
 * The SDK's Application. MinaToContextProvider hands it over at process start, before
 * Application.onCreate; until then it is read from the ActivityThread.
 */
object MinaToContext {
    private var mApp: Application? = null

    @JvmStatic
    fun init(app: Application) {
        mApp = app
    }

    @JvmStatic
    fun getContext(): Application = mApp ?: currentApplication()

    @SuppressLint("PrivateApi")
    private fun currentApplication(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
