/*
 * Keeps SDK-wide settings for one process-wide instance in a map keyed by RidgeKey. The map is
 * filled through chained with* calls and read through getters that fall back to AppInfo values,
 * resources or platform defaults when a key is absent. configure() fills the game id, key and
 * encrypted base URL on its first run, marks the map ready, and then on every run passes the
 * current base URL, interceptors, loading layout and waiting message to FuelHelper. Settings
 * changed later reach FuelHelper only through another configure() call. The URL wrapper and
 * parameter encryptor it installs look up the game API and mDecrypt on each request.
 */
package com.pelrovia.tukhaidang.sdk.core.ridge

import android.content.Context
import android.util.ArrayMap
import android.webkit.URLUtil
import com.blankj.utilcode.util.AppUtils
import com.example.game.network.callback.ParamsEncrypt
import com.example.game.network.callback.UrlWrapper
import com.example.game.network.cookie.JaCookieStore
import com.example.game.network.fuel_helper.FuelHelper
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.practical.ApiCrypter
import com.pelrovia.tukhaidang.sdk.core.practical.AppInfo
import com.pelrovia.tukhaidang.sdk.core.practical.MD5Util
import com.pelrovia.tukhaidang.sdk.core.practical.Store
import com.pelrovia.tukhaidang.sdk.core.practical.ParamDecrypt
import com.pelrovia.tukhaidang.sdk.core.practical.context.MinaToContext
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.universal_model.GameConfigBean
import com.pelrovia.tukhaidang.sdk.core.universal_model.GameConfigHolder
import com.pelrovia.tukhaidang.sdk.core.universal_model.MenuButtonReadStatusWrapper
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangGameApi
import java.io.File
import java.util.Locale
import okhttp3.CookieJar
import okhttp3.Interceptor

class Ridge private constructor() {

    /**
     * Values are stored as Any, so each getter casts back to the type its with* stored. A missing
     * key and a key set to null both make the getter use its fallback.
     */
    private val mConfigs = ArrayMap<Any, Any?>()
    /**
     * Grows across withInterceptor(s) calls without removing duplicates. This same list object is
     * what gets stored under ApiInterceptor.
     */
    private val apiInterceptors = mutableListOf<Interceptor>()

    private var mDecrypt: ParamDecrypt? = null

    private fun checkConfiguration() {
        val configured = mConfigs[RidgeKey.CONFIG_READY] ?: false
        if (!(configured as Boolean)) {
            throw RuntimeException("Configuration is not ready,call configure")
        }
    }

    /**
     * The private with* setters are called only from onDefaultConfigure, during the first
     * configure().
     */
    private fun withGameId(gameId: String) = apply {
        mConfigs[RidgeKey.GameId] = gameId
    }

    private fun withGameKey(gameKey: String) = apply {
        mConfigs[RidgeKey.GameKey] = gameKey
    }

    /**
     * Read back through getInitReFreshToken, which returns false until this is set.
     */
    fun withInitReFreshToken(mInitReFreshToken: Boolean) = apply {
        mConfigs[RidgeKey.InitReFreshToken] = mInitReFreshToken
    }

    fun withReFreshTokenOver(mReFreshTokenOver: Boolean) = apply {
        mConfigs[RidgeKey.ReFreshTokenOver] = mReFreshTokenOver
    }

    private fun withGameBaseUrlCrypt(gameBaseUrlCrypt: String) = apply {
        mConfigs[RidgeKey.GameBaseUrlCrypt] = gameBaseUrlCrypt
    }

    private fun withGameBaseUrl(mBaseUrl: String) = apply {
        mConfigs[RidgeKey.GameBaseUrl] = mBaseUrl
    }

    fun withGameApi(mGameApi: TuhDangGameApi?) = apply {
        mConfigs[RidgeKey.GameApiUrl] = mGameApi
    }

    fun withGameLocal(mLocal: Locale) = apply {
        mConfigs[RidgeKey.GameLocal] = mLocal
    }

    /**
     * The same bean also goes to GameConfigHolder, so getGameConfig() and the holder return the
     * same object until either is set again.
     */
    fun withGameConfig(mGameConfig: GameConfigBean?) = apply {
        GameConfigHolder.getInstance().config = mGameConfig
        mConfigs[RidgeKey.GameBackground] = mGameConfig
    }

    fun withGameMsgRead(mWrapper: MenuButtonReadStatusWrapper?) = apply {
        mConfigs[RidgeKey.GameMsgRead] = mWrapper
    }
    /**
     * Each call appends to the list and stores the whole list again. Insertion order is the order
     * handed to FuelHelper.
     */
    fun withInterceptor(interceptor: Interceptor) = apply {
        this.apiInterceptors.add(interceptor)
        mConfigs[RidgeKey.ApiInterceptor] = apiInterceptors
    }

    fun withInterceptors(vararg interceptors: Interceptor) = apply {
        interceptors.forEach {
            this.apiInterceptors.add(it)
        }
        mConfigs[RidgeKey.ApiInterceptor] = apiInterceptors
    }

    fun withLoadingLayoutId(layoutId: Int) = apply {
        mConfigs[RidgeKey.GameLoadingLayout] = layoutId
    }

    fun withRequestWaitingMsgId(mRequestWaitingMsgId: Int) = apply {
        mConfigs[RidgeKey.GameRequestWaiting] = mRequestWaitingMsgId
    }

    /**
     * Defaults are filled only once, but the FuelHelper setup below runs on every call.
     */
    fun configure() {
        if (!this.isReady()) {
            onDefaultConfigure()
            mConfigs[RidgeKey.CONFIG_READY] = true
        }
        // After the first run GameBaseUrl is stored, so getBaseUrl() returns it and
        // defaultBaseUrl() is no longer reached.
        FuelHelper.instance.withBaseUrl(this.getBaseUrl()).withInterceptors(
            *this.getInterceptors().toTypedArray()
        ).withLoaderLayout(
            this.getLoadingLayoutId()
        ).withDataMsg(tr(this.getRequestWaitingMsgId())).setUrlWrapper(object :
            UrlWrapper {
            // Runs for each request, so a withGameApi call made after configure() still changes
            // how relative URLs are built.
            override fun onUrlWrapper(url: String) = urlWrapper(url)
        })
            .setParamsEncrypt(object : ParamsEncrypt {
                override fun onEncrypt(url: String, param: Map<String, Any>): Map<String, Any> {
                    // mDecrypt is read on each request, so setGameParamDecrypt still takes effect
                    // after configure. Without it, a new ParamDecrypt is built per call.
                    return mDecrypt?.onEncrypt(url, param) ?: ParamDecrypt().onEncrypt(url, param)
                }

            })

    }

    fun setGameParamDecrypt(mDecrypt: ParamDecrypt?) = apply {
        this.mDecrypt = mDecrypt
    }

    /**
     * Returns false until configure() has run at least once.
     */
    fun isReady() = (mConfigs[RidgeKey.CONFIG_READY] ?: false) as Boolean

    /**
     * Each getter falls back to AppInfo here, because nothing else stores these keys, so the
     * stored values equal AppInfo's.
     */
    private fun onDefaultConfigure() {
        this.withGameId(getGameId())
        this.withGameKey(getGameKey())
        this.withGameBaseUrlCrypt(getBaseUrlCrypt())
        this.withGameBaseUrl(decryptBaseUrl(getBaseUrlCrypt()))
    }

    /**
     * Uses the reversed MD5 of the game id as the key. The IV is the 16 characters at indexes 12
     * to 27 of the reversed MD5 of the game key, so that string must be at least 28 characters
     * long, or substring throws.
     */
    private fun decryptBaseUrl(crypt: String): String {
        val md5GameId = MD5Util.toMd5(getGameId()).run {
            StringBuilder(this).reverse().toString()
        }
        val md5GameKey = MD5Util.toMd5(getGameKey()).run {
            StringBuilder(this).reverse().toString()
        }
        val iv = md5GameKey.substring(12, 28)

        return ApiCrypter.decrypt(crypt, md5GameId, iv)
    }

    /**
     * Returns null for an absent key and for a stored null. Because of erasure the cast is not
     * checked here, so a type mismatch fails where the caller uses the value.
     */
    private fun <T> getConfiguration(key: Any): T? {
        if (mConfigs[key] == null) return null
        return mConfigs[key] as T?
    }

    private fun getLoadingLayoutId(): Int {
        return getConfiguration<Int>(RidgeKey.GameLoadingLayout) ?: R.layout.bonus_people_load_view
    }

    private fun getRequestWaitingMsgId(): Int {
        return getConfiguration<Int>(RidgeKey.GameRequestWaiting) ?: R.string.g_base_state_layout_no_data
    }

    fun getGameConfig(): GameConfigBean? = getConfiguration(RidgeKey.GameBackground)

    fun getGameReadStatus(): MenuButtonReadStatusWrapper? = getConfiguration(RidgeKey.GameMsgRead)

    /**
     * Before configure(), each call decrypts AppInfo's encrypted URL again.
     */
    fun getBaseUrl(): String {
        return getConfiguration<String>(RidgeKey.GameBaseUrl) ?: defaultBaseUrl()
    }

    fun getLocale(): Locale {
        return getConfiguration<Locale>(RidgeKey.GameLocal) ?: Locale.getDefault()
    }

    fun getInitReFreshToken(): Boolean {
        return getConfiguration<Boolean>(RidgeKey.InitReFreshToken) ?: false
    }
    fun getReFreshTokenOver(): Boolean {
        return getConfiguration<Boolean>(RidgeKey.ReFreshTokenOver) ?: false
    }

    private fun defaultBaseUrl(): String {
        return decryptBaseUrl(AppInfo.baseUrlCrypt(MinaToContext.getContext()))
    }

    fun getGameApi(): TuhDangGameApi? {
        return getConfiguration(RidgeKey.GameApiUrl)
    }

    /**
     * http and https URLs pass through unchanged. A relative URL gets gameApi.url prepended
     * only when onUrl() starts with "http", otherwise it is returned as is.
     */
    fun urlWrapper(url: String): String {
        val gameApi = getGameApi()
        return if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            if (gameApi != null && gameApi.onUrl().startsWith("http")) {
                "${gameApi.url}$url"
            } else {
                url
            }
        } else url
    }

    /**
     * Returns the live list stored by withInterceptor(s), or an empty list if none was ever added.
     */
    private fun getInterceptors(): List<Interceptor> = getConfiguration(RidgeKey.ApiInterceptor) ?: emptyList()

    fun getGameKey(): String {
        return getConfiguration<String>(RidgeKey.GameKey) ?: AppInfo.gameKey(MinaToContext.getContext())
    }

    fun getGameId(): String {
        return getConfiguration<String>(RidgeKey.GameId) ?: AppInfo.gameId(MinaToContext.getContext())
    }

    private fun getBaseUrlCrypt(): String {
        return getConfiguration<String>(RidgeKey.GameBaseUrlCrypt) ?: AppInfo.baseUrlCrypt(MinaToContext.getContext())
    }

    /**
     * Returns true when the package named by AppInfo.boxPackageName(context) is installed.
     */
    fun getCheckBoxAppInstalled(context: Context) = AppUtils.isAppInstalled(AppInfo.boxPackageName(context))

    /**
     * No setter stores COOKIEJAR, so each call builds a new JaCookieStore on the "SevenW" file
     * under the external cache directory.
     */
    fun cookieJar(): CookieJar = getConfiguration(RidgeKey.COOKIEJAR) ?: JaCookieStore(File(MinaToContext.getContext().externalCacheDir, "SevenW"))

    /**
     * Returns true until firstLaunched(false) has been stored.
     */
    fun isFirstLaunched() = Store.getInstance().getAppFlag("isFirstLaunched", true)

    fun firstLaunched(isFirstLaunched: Boolean) {
        Store.getInstance().setAppFlag("isFirstLaunched", isFirstLaunched)
    }

    /**
     * The single Ridge is created when getInstance() first touches Holder, which is class
     * initialization done once by the JVM.
     */
    private object Holder {
        val INSTANCE = Ridge()
    }

    companion object {
        @JvmStatic
        fun getInstance(): Ridge {
            return Holder.INSTANCE
        }
    }
}
