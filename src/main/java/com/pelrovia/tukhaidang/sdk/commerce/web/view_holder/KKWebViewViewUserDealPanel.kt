/*
 * A full-screen panel with a title bar, a back button and a JavaScript-enabled WebView. The
 * setters store the url, title and referer, which initView reads. Back removes the panel, and
 * onRemove then destroys the WebView.
 */
package com.pelrovia.tukhaidang.sdk.commerce.web.view_holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder

/**
 * A web page (policy, terms, service) under a title; back removes the panel.
 */
class KKWebViewViewUserDealPanel(context: Context, mParentView: ViewGroup) :
    NeoPossessViewHolder(context, mParentView) {

    private var mWebUrl = ""
    private var mTitleTxt = ""
    private var mReferer: String? = null
    private var mWebView: WebView? = null

    override fun getLayoutId() = R.layout.tuh_dang_login_web_panel

    override fun layoutParams(): FrameLayout.LayoutParams = super.layoutParams().apply {
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.MATCH_PARENT
    }

    fun setWebUrl(url: String) = apply { mWebUrl = url }

    fun setTitleTxt(title: String) = apply { mTitleTxt = title }

    /**
     * Null or empty means the page loads with no Referer header.
     */
    fun setReferer(referer: String?) = apply { mReferer = referer }

    override fun initView() {
        mContentView?.findViewById<TextView>(R.id.tv_title)?.text = mTitleTxt
        mContentView?.findViewById<View>(R.id.cs_page_back)?.setOnClickListener { removeFromParent() }
        mWebView = mContentView?.findViewById(R.id.mWebView)
        mWebView?.settings?.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this view.
        mWebView?.webViewClient = WebViewClient()
        val referer = mReferer
        if (referer.isNullOrEmpty()) mWebView?.loadUrl(mWebUrl)
        else mWebView?.loadUrl(mWebUrl, mapOf("Referer" to referer))
    }

    override fun onRemove() {
        super.onRemove()
        // The WebView is destroyed after the base removal, once the panel will not be shown again.
        mWebView?.destroy()
    }
}
