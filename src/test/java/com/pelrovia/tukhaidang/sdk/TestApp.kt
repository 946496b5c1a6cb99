package com.pelrovia.tukhaidang.sdk

import com.bumptech.glide.Glide
import com.bumptech.glide.manager.RequestManagerRetriever
import com.pelrovia.tukhaidang.example.ExampleApp
import com.pelrovia.tukhaidang.sdk.commerce.logging.motive.ArizonaWrongdoer
import com.pelrovia.tukhaidang.sdk.commerce.npc.RoolfWrongdoer
import com.pelrovia.tukhaidang.sdk.commerce.shop.motive.MarketWrongdoer
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.core.universal_model.LoggingModelHolder
import com.pelrovia.tukhaidang.sdk.flyer.hand.FloatWindowManager
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.putting.app_goble.TokenRefreshState
import standin.server.GameServer

/**
 * The example host's Application pointed at a test server. Robolectric makes a new Application
 * for each test while the SDK's singletons live as long as the JVM, so they start afresh here,
 * as in a new process.
 */
class TestApp : ExampleApp() {
    override fun onCreate() {
        baseUrl = server.baseUrl()
        TuhDangScrip::class.java.getDeclaredField("isInit").apply { isAccessible = true }.setBoolean(null, false)
        listOf(
            ArizonaWrongdoer::class.java to "mInstance", FloatWindowManager::class.java to "mInstance",
            MarketWrongdoer::class.java to "mInstance", RoolfWrongdoer::class.java to "mInstance",
            TokenRefreshState::class.java to "instance", LoggingModelHolder::class.java to "mHolder"
        ).forEach { (cls, name) -> cls.getDeclaredField(name).apply { isAccessible = true }.set(null, null) }
        (Ridge::class.java.getDeclaredField("apiInterceptors").apply { isAccessible = true }.get(Ridge.getInstance()) as MutableList<*>).clear()
        Ridge.getInstance().withGameApi(null).withGameConfig(null).withGameMsgRead(null)
        // Glide too: a load of a fixed URL left running by an earlier test would hold later loads of it.
        Glide::class.java.getDeclaredMethod("tearDown").apply { isAccessible = true }.invoke(null)
        RequestManagerRetriever::class.java.getDeclaredField("applicationManager").apply { isAccessible = true }.set(RequestManagerRetriever.get(), null)
        super.onCreate()
    }

    companion object {
        val server: GameServer by lazy { GameServer.start(0) }
    }
}
