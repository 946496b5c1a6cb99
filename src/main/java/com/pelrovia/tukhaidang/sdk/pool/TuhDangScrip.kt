/*
 * Sets up the SDK's shared services once per process and then acts as the static entry point to
 * them. init() configures toast styling, screen-size adaptation, key-value storage, a stored
 * device UUID, the LitePal database, emoji support, the network configurator and crash capture, in
 * that order. MMKV is initialized before the stored UUID is checked, and the network setup takes
 * its locale from local(). The remaining methods hand callers the objects that their classes'
 * getInstance() methods return. A private flag makes repeated init() calls return at once.
 */
package com.pelrovia.tukhaidang.sdk.pool

import android.app.Activity
import android.app.Application

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.example.litepal.withKotlin.LitePal
import com.tencent.mmkv.MMKV
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.be_updata.VerReqProxy
import com.pelrovia.tukhaidang.sdk.commerce.logging.motive.ArizonaWrongdoer
import com.pelrovia.tukhaidang.sdk.commerce.npc.RoolfWrongdoer
import com.pelrovia.tukhaidang.sdk.commerce.shop.motive.MarketWrongdoer
import com.pelrovia.tukhaidang.sdk.core.element.toasty.Toasty
import com.pelrovia.tukhaidang.sdk.core.practical.DeviceUtil
import com.pelrovia.tukhaidang.sdk.core.practical.context.MinaToContext
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.extra.af_support.KKLibUtil
import com.pelrovia.tukhaidang.sdk.flyer.hand.FloatWindowManager
import com.pelrovia.tukhaidang.sdk.page_cycle.PageListen
import com.pelrovia.tukhaidang.sdk.practical.GameParamDecrypt
import com.pelrovia.tukhaidang.sdk.practical.crash.KKCrashUtils
import com.pelrovia.tukhaidang.sdk.putting.api_watch.HttpsInter
import com.pelrovia.tukhaidang.sdk.third_sign.SevenPlayTwitterManager
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider

import java.util.Locale

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.DefaultAutoAdaptStrategy
import me.jessyan.autosize.onAdaptListener
import me.jessyan.autosize.utils.ScreenUtils

import okhttp3.logging.HttpLoggingInterceptor

/**
 * 类描述：SDK中间层
 */
object TuhDangScrip {
    private fun initImageLoader() {
    }

    /**
     * Set by init and never cleared, so every init call after the first one in a process does
     * nothing.
     */
    private var isInit = false

    @JvmStatic
    fun init() {
        if (isInit) return
        isInit = true
        Toasty.Config.getInstance()
            .tintIcon(false)
            .allowQueue(true)
            .setRTL(true)
            .setInfoTextColor(R.color.tuh_dang_white)
            .setInfoBgColor(R.color.tuh_dang_cs_line)
            .apply()
        // getContext() must already return the Application here, because this step and the setup
        // steps below all use it.
        AutoSize.initCompatMultiProcess(getContext())
        AutoSize.checkAndInit(getContext())
        Utils.init(getContext())

        AutoSizeConfig.getInstance().run {
            setCustomFragment(true).setAutoAdaptStrategy(DefaultAutoAdaptStrategy())
            setExcludeFontScale(true)
            setBaseOnWidth(true)
            setOnAdaptListener(object : onAdaptListener {
                // Reads the current screen size before each adaptation, so a change such as a
                // rotation is used. ScreenUtils returns the size as [width, height].
                override fun onAdaptBefore(target: Any?, activity: Activity?) {
                    //适配前刷新屏幕尺寸
                    ScreenUtils.getScreenSize(getContext()).also {
                        setScreenWidth(it[0])
                        setScreenHeight(it[1])
                    }
                }

                override fun onAdaptAfter(target: Any?, activity: Activity?) {
                }
            })
            // Lets dp and sp values in layouts be adapted, on top of the width-based scaling set
            // above.
            unitsManager.setSupportDP(true).setSupportSP(true)
        }

        //MMKV
        MMKV.initialize(getContext())
        // A UUID is generated only when the stored one is empty, so an existing value is never
        // replaced here.
        if (TuhDangSaver.getUuid().isEmpty()) TuhDangSaver.setUuid(DeviceUtil.getUUID(getContext()))
        //初始化LitePal
        LitePal.initialize()
        //推特
        SevenPlayTwitterManager.getInstance().twitterInit()
        KKLibUtil.getInstance().onInit()

        //emotion sdk
        EmojiManager.install(GoogleEmojiProvider())
        PageListen.get().initialize()

        //初始化 OkHttp
        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY logs the full request and response bodies, headers included: only in a debuggable app.
        loggingInterceptor.level = if (AppUtils.isAppDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        // Builds the shared network setup on the object that getConfigurator() returns. Every
        // with/set call comes before configure().
        getConfigurator()
            .withInterceptors(HttpsInter(), loggingInterceptor)
            .withLoadingLayoutId(R.layout.tuh_dang_july_loader_layout)
            .withRequestWaitingMsgId(R.string.tuh_dang_july_state_layout_no_data)
            .withGameLocal(local())
            .setGameParamDecrypt(GameParamDecrypt())
            .configure()
        //初始化全局crash catch
        KKCrashUtils.getInstance().init(getContext())
        //初始化图片加载
        initImageLoader()
    }

    @JvmStatic
    fun getConfigurator(): Ridge {
        return Ridge.getInstance()
    }

    @JvmStatic
    fun getContext(): Application = MinaToContext.getContext()


    @JvmStatic
    fun userEvent(): ArizonaWrongdoer = ArizonaWrongdoer.getInstance()

    @JvmStatic
    fun updateEvent(): VerReqProxy = VerReqProxy.getInstance()

    @JvmStatic
    fun onPaying(): MarketWrongdoer = MarketWrongdoer.getInstance()

    @JvmStatic
    fun onGameRole(): RoolfWrongdoer = RoolfWrongdoer.getInstance()

    /**
     * The method body is empty, so the product IDs passed in are ignored.
     */
    @JvmStatic
    fun addProductConfig(vararg productIds: String) {
    }

    fun floatClick(mActivity: Activity, arg: String) {
        FloatWindowManager.getInstance().floatClick(mActivity, arg)
    }

    @JvmStatic
    fun local(): Locale {
        // A new Locale is made on each call. Locale turns the country "vn" into upper case, so the
        // result equals vi_VN.
        return Locale("vi", "vn")
    }
}
