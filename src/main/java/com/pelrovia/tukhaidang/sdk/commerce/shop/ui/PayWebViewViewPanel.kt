/*
 * Shows a payment page in a WebView panel anchored to the bottom, either full or half the screen
 * high. The builder setters store the url, referer and height choice, which layoutParams and
 * initView read later. Every navigation goes through onPageUrl: an ordinary url loads as usual,
 * while one carrying the result parameter sets the activity result and removes the panel instead
 * of loading. A long press on an image hands its address to a download and opens the saved file.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.blankj.utilcode.util.ScreenUtils
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.shop.model.Constants
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.practical.GFileUtils
import java.io.File

/**
 * The pay page. It ends when the page goes to a url carrying PayWebViewResult (true = paid):
 * that value goes back to the activity's caller under the same key, with PAY_RESULT_CODE.
 * A long press on a data-URL image saves it and opens it.
 */
class PayWebViewViewPanel(context: Context, mParentView: ViewGroup) : NeoPossessViewHolder(context, mParentView) {
    private var mUrl = ""
    private var mPayType = ""
    /**
     * Read in layoutParams, so set it before the panel is laid out.
     */
    private var isHalf = false
    private var mReferer = ""
    private var mWebView: WebView? = null

    override fun getLayoutId(): Int = R.layout.tuh_dang_pay_webview_panel

    fun setUrl(mUrl: String) = apply { this.mUrl = mUrl }

    fun setPayType(mPayType: String) = apply { this.mPayType = mPayType }

    fun setHalf(isHalf: Boolean) = apply { this.isHalf = isHalf }

    fun setReferer(mReferer: String) = apply { this.mReferer = mReferer }

    override fun layoutParams(): FrameLayout.LayoutParams {
        val layoutParams = super.layoutParams()
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Example: with a screen 1920 px high, the panel is 960 px high and sits at the bottom.
        layoutParams.height = if (isHalf) ScreenUtils.getScreenHeight() / 2 else ViewGroup.LayoutParams.MATCH_PARENT
        return layoutParams
    }

    override fun initView() {
        mWebView = mContentView?.findViewById(R.id.mWebView)
        mWebView?.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Both overloads feed onPageUrl, so the result url is caught through either WebView
            // callback.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                    onPageUrl(request.url.toString())

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = onPageUrl(url)
            }
            setOnLongClickListener {
                val result = hitTestResult
                if (result.type == WebView.HitTestResult.IMAGE_TYPE) {
                    // The hit-test extra is the image's address; null becomes "".
                    saveImage(result.extra ?: "")
                    true
                } else false
            }
            // The Referer header is sent only when one was set.
            if (mReferer.isEmpty()) loadUrl(mUrl) else loadUrl(mUrl, mapOf("Referer" to mReferer))
        }
    }

    /**
     * @return true when the url is the page's result and is not loaded
     */
    private fun onPageUrl(url: String): Boolean {
        // Trace: a value of "true" gives the extra true, and any other value, such as "1", gives
        // false. With no parameter, the method returns false and the WebView loads the page.
        val result = Uri.parse(url).getQueryParameter(Constants.PAY_WEB_VIEW_RESULT) ?: return false
        (mContext as Activity).setResult(
            Constants.PAY_RESULT_CODE,
            Intent().putExtra(Constants.PAY_WEB_VIEW_RESULT, result == "true")
        )
        removeFromParent()
        return true
    }

    private fun saveImage(url: String) {
        // Progress is ignored. A failure shows a toast; a success opens the saved file, and a null
        // file does nothing.
        DownloadUtil.getInstance().setUrl(url).setListener(object : OnDownloadListener {
            override fun onDownloadFailed() {
                ToastView.toastInfo(mContext, mContext.getString(R.string.tuh_dang_pay_save_fail))
            }

            override fun onDownloadSuccess(file: File?) {
                file?.let { GFileUtils.openFile(it) }
            }

            override fun onDownloading(progress: Int) {}
        }).download()
    }
}
