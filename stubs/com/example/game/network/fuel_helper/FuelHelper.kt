// Stand-in for the maker's network library (com.example.game.network): the client settings and requests over OkHttp.
package com.example.game.network.fuel_helper

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.game.network.callback.FuelError
import com.example.game.network.callback.FuelResult
import com.example.game.network.callback.ParamsEncrypt
import com.example.game.network.callback.ResultJavaHandlerImp
import com.example.game.network.callback.UrlWrapper
import com.example.game.network.entiy.ModulesClazz
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class FuelHelper private constructor() {
    internal var baseUrl = ""
    internal var loaderLayout = 0
    internal var dataMsg = ""
    internal var urlWrapper: UrlWrapper? = null
    internal var paramsEncrypt: ParamsEncrypt? = null
    private var interceptors = listOf<Interceptor>()
    private var client: OkHttpClient? = null
    internal val main by lazy { Handler(Looper.getMainLooper()) }

    fun withBaseUrl(url: String) = apply { baseUrl = url }

    /** Replaces the list (Ridge hands over its whole list on each configure). */
    fun withInterceptors(vararg list: Interceptor) = apply {
        interceptors = list.toList()
        client = null
    }

    fun withLoaderLayout(layoutId: Int) = apply { loaderLayout = layoutId }

    fun withDataMsg(msg: String) = apply { dataMsg = msg }

    fun setUrlWrapper(wrapper: UrlWrapper) = apply { urlWrapper = wrapper }

    fun setParamsEncrypt(encrypt: ParamsEncrypt) = apply { paramsEncrypt = encrypt }

    fun post(url: String) = FuelRequest(url, "POST")

    @Synchronized
    internal fun client(): OkHttpClient = client ?: OkHttpClient.Builder()
        .apply { interceptors.forEach { addInterceptor(it) } }
        .cookieJar(Ridge.getInstance().cookieJar())
        .build().also { client = it }

    companion object {
        @JvmStatic
        val instance = FuelHelper()
    }
}

/**
 * asyncJsonString hands over the `data` text (a string as is, an object or array as JSON, "" when
 * absent); with isRaw = true it hands over the whole body.
 */
class FuelRequest internal constructor(private val url: String, private val method: String) {
    private val params = LinkedHashMap<String, Any>()

    fun addParam(key: String, value: Any?) = apply { if (value != null) params[key] = value }

    fun addParams(map: Map<String, *>?) = apply { map?.forEach { (k, v) -> addParam(k, v) } }

    fun toUrlString(): String {
        val u = fullUrl()
        val query = encoded(u).entries.joinToString("&") { "${enc(it.key)}=${enc(it.value.toString())}" }
        return if (query.isEmpty()) u else u + (if ('?' in u) "&" else "?") + query
    }

    fun webUrl() = toUrlString()

    fun <T> asyncObj(
        context: Context? = null,
        clazz: ModulesClazz<T>,
        handler: FuelResult<T>.(FuelResult<T>) -> Unit
    ) = enqueue(context, { json, body ->
        val data = json.get("data")?.takeIf { !it.isJsonNull } ?: JsonObject()
        FuelResult(Gson().fromJson(data, clazz.clazz), body)
    }) { handler(it, it) }

    fun <T> asyncObj(modulesClazz: ModulesClazz<T>, handler: FuelResult<T>.(FuelResult<T>) -> Unit) =
        asyncObj(null, modulesClazz, handler)

    fun asyncJsonString(
        context: Context? = null,
        isRaw: Boolean = false,
        handler: FuelResult<String>.(FuelResult<String>) -> Unit
    ) = enqueue(context, text(isRaw)) { handler(it, it) }

    fun asyncJsonString(context: Context?, isRaw: Boolean, handler: ResultJavaHandlerImp<String>) =
        enqueue(context, text(isRaw)) { r ->
            when {
                r.error != null -> handler.failure(r.error)
                r.cancelled != null -> Unit
                else -> handler.onResultRaw(r.raw ?: "")
            }
        }

    private fun text(isRaw: Boolean): (JsonObject, String) -> FuelResult<String> = { json, body ->
        val t = if (isRaw) body else str(json.get("data"))
        FuelResult(t, t)
    }

    private fun fullUrl(): String {
        val h = FuelHelper.instance
        var u = url
        if (!isHttp(u)) u = h.urlWrapper?.onUrlWrapper(u) ?: u
        if (!isHttp(u)) u = h.baseUrl.trimEnd('/') + (if (u.startsWith("/")) u else "/$u")
        return u
    }

    private fun encoded(u: String): Map<String, Any> = FuelHelper.instance.paramsEncrypt?.onEncrypt(u, params) ?: params

    private fun <T> enqueue(
        context: Context?,
        parse: (JsonObject, String) -> FuelResult<T>,
        deliver: (FuelResult<T>) -> Unit
    ) {
        val h = FuelHelper.instance
        val loader = showLoader(context)
        val request = if (method == "GET") {
            Request.Builder().url(toUrlString()).build()
        } else {
            val u = fullUrl()
            val form = FormBody.Builder().apply { encoded(u).forEach { (k, v) -> add(k, v.toString()) } }.build()
            Request.Builder().url(u).post(form).build()
        }
        h.client().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = done(FuelResult(cancelled = e))

            override fun onResponse(call: Call, response: Response) {
                done(try {
                    val body = response.use { it.body!!.string() }
                    val json = JsonParser.parseString(body).asJsonObject
                    val code = json.get("code")?.takeIf { !it.isJsonNull }?.asInt ?: response.code
                    if (code == 200) parse(json, body) else FuelResult(error = FuelError(code, str(json.get("message"))))
                } catch (e: IOException) {
                    FuelResult(cancelled = e)
                } catch (e: Exception) {
                    FuelResult(error = FuelError(if (response.code == 200) -1 else response.code, e.message ?: response.message))
                })
            }

            private fun done(r: FuelResult<T>) {
                h.main.post {
                    loader?.let { (it.parent as? ViewGroup)?.removeView(it) }
                    deliver(r)
                }
            }
        })
    }

    /** Shows FuelHelper's loader layout over the activity's content, its first TextView holding the message. */
    private fun showLoader(context: Context?): View? {
        val h = FuelHelper.instance
        if (context !is Activity || h.loaderLayout == 0) return null
        val root = context.findViewById<ViewGroup>(android.R.id.content) ?: return null
        val v = LayoutInflater.from(context).inflate(h.loaderLayout, root, false)
        firstText(v)?.text = h.dataMsg
        v.isClickable = true
        root.addView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return v
    }

    private fun firstText(v: View): TextView? = when (v) {
        is TextView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { firstText(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun isHttp(u: String) = u.startsWith("http://", true) || u.startsWith("https://", true)

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun str(e: JsonElement?): String = when {
        e == null || e.isJsonNull -> ""
        e.isJsonPrimitive -> e.asString
        else -> e.toString()
    }
}
