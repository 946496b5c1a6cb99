/*
 * Listens to the Application's activity lifecycle and acts only on host activities, meaning those
 * whose class name is outside the SDK package. On start it asks KKThreadProxy for the game API and
 * a token refresh. On resume it shows the floating window. On destroy it removes that window if
 * the dying activity holds it. initialize needs TuhDangScrip to have its context already.
 */
package com.pelrovia.tukhaidang.sdk.page_cycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.pelrovia.tukhaidang.sdk.flyer.hand.FloatWindowManager
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.putting.app_goble.KKThreadProxy

/**
 * Follows the host's activities: each start of a host activity loads the game API and config,
 * and the floating button is kept on the resumed host activity.
 */
class PageListen private constructor() : Application.ActivityLifecycleCallbacks {
    private var mApplication: Application? = null

    fun initialize() {
        val app = TuhDangScrip.getContext()
        // Calling again with the same Application does nothing, so callbacks are never registered
        // twice. A different Application takes over the registration.
        if (app === mApplication) return
        mApplication?.unregisterActivityLifecycleCallbacks(this)
        mApplication = app
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * A prefix test on the class name, so activities in SDK subpackages, such as the login
     * screens, are not hosts.
     */
    private fun isHost(activity: Activity) = !activity.javaClass.name.startsWith(SDK_PACKAGE)

    override fun onActivityStarted(activity: Activity) {
        if (!isHost(activity)) return
        KKThreadProxy.getGameApi(activity)
        KKThreadProxy.refreshToken()
    }

    override fun onActivityResumed(activity: Activity) {
        if (isHost(activity)) FloatWindowManager.getInstance().onShow(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Runs for every activity, SDK ones included, but tears down only when this activity holds
        // the floating views.
        if (FloatWindowManager.getInstance().isShownOn(activity)) {
            FloatWindowManager.getInstance().onDestroy(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private const val SDK_PACKAGE = "com.pelrovia.tukhaidang.sdk"
        private val INSTANCE by lazy { PageListen() }

        @JvmStatic
        fun get(): PageListen = INSTANCE
    }
}
