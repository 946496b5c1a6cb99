/*
 * Intercepts OkHttp calls to add two request headers and to check each response body for a server
 * code that signals an expired token. Requests whose URL contains /kkimagesUpload, ignoring case,
 * pass through untouched. When the parsed code equals REQUEST_HTTP_RESULT_CODE_400, notifyUi sends
 * a local USER_OUT_OF_TOKEN broadcast, clears the user and shows the server message, all on the
 * main thread. The response is returned unchanged whether or not the token has expired.
 */
package com.pelrovia.tukhaidang.sdk.putting.api_watch

import android.content.Intent
import android.util.Log
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.entiy.CommonEntity
import com.pelrovia.tukhaidang.sdk.commerce.giving.receiver.RiteReceiver
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HttpsInter : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.url.toString().contains("/kkimagesUpload", true)) {
            return chain.proceed(request)
        }
        val response = chain.proceed(addHeaders(request.newBuilder()))
        var content = ""
        // peekBody copies the body, so the caller can still read the original stream, and
        // Long.MAX_VALUE puts no size cap on that copy.
        response.peekBody(Long.MAX_VALUE).run {
            content = string()
            Log.d("intercept_content", "content length: ${content.length}")
        }
        // Parse failures, such as a body that is not JSON, are printed and swallowed so that the
        // request still succeeds.
        return try {
            isTokenExpired(content)
            response
        } catch (e: Exception) {
            e.printStackTrace()
            response
        }
    }

    private fun isTokenExpired(content: String): Boolean {
        // A null parse result counts as not expired, while malformed JSON throws up to the catch
        // in intercept.
        val entity = GsonUtils.fromJson(content, CommonEntity::class.java) ?: return false
        if (entity.code == TuhDangSaver.REQUEST_HTTP_RESULT_CODE_400) {
            notifyUi(entity)
            return true
        }
        return false
    }

    /**
     * 通知UI  token过期
     */
    private fun notifyUi(entity: CommonEntity) {
        ArchTaskExecutor.getInstance().executeOnMainThread {
            LocalBroadcastManager.getInstance(TuhDangScrip.getContext()).apply {
                val intent = Intent(TuhDangScrip.getContext(), RiteReceiver::class.java)
                intent.action = TuhDangSaver.USER_OUT_OF_TOKEN
                intent.putExtra("GiftBagV2Result", true)
                sendBroadcast(intent)
            }
            TuhDangScrip.userEvent().userClear(ActivityUtils.getTopActivity())
            ToastView.toastInfo(TuhDangScrip.getContext(), entity.message)
        }
    }

    private fun addHeaders(newBuilder: Request.Builder): Request {
        return newBuilder
            .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
            .addHeader("User-Agent", "okhttp-okgo/jeasonlazy")
            .build()
    }
}
