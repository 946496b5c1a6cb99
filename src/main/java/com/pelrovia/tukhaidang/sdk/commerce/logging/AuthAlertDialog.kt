package com.pelrovia.tukhaidang.sdk.commerce.logging

import android.content.Context
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import com.lxj.xpopup.core.CenterPopupView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

/**
 * First-launch agreement: shows the protocol of the game API config; isAgree tells, once
 * dismissed, whether the user agreed.
 */
class AuthAlertDialog(context: Context) : CenterPopupView(context), View.OnClickListener {

    var isAgree = false
        private set

    override fun getImplLayoutId() = R.layout.tuh_dang_login_alert_dialog

    override fun onCreate() {
        super.onCreate()
        // The protocol comes as a page address or as the text itself.
        val protocol = TuhDangScrip.getConfigurator().getGameApi()?.protocol ?: ""
        findViewById<WebView>(R.id.wv_protocol)?.let {
            if (URLUtil.isNetworkUrl(protocol)) it.loadUrl(protocol)
            else it.loadDataWithBaseURL(null, protocol, "text/html", "utf-8", null)
        }
        findViewById<View>(R.id.btn_agree)?.setOnClickListener(this)
        findViewById<View>(R.id.btn_disagree)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        isAgree = v?.id == R.id.btn_agree
        dismiss()
    }
}
