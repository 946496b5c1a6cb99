/*
 * Hosts one title-and-web panel on the login frame layout, filled from the title, url and referer
 * extras that entry puts in. When the panel calls removeAllFromParent on this proxy, the activity
 * finishes.
 */
package com.pelrovia.tukhaidang.sdk.commerce.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.web.view_holder.KKWebViewViewUserDealPanel
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossess
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessProxy
import com.pelrovia.tukhaidang.sdk.core.theory.BaseActivity

/**
 * A web page under a title, in its own screen; the panel's back closes it.
 */
class WebViewActivity : BaseActivity(), NeoPossessProxy {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tuh_dang_login_frame)
        // A missing url or title extra becomes an empty string; the referer is passed on as null.
        findViewById<NeoPossess>(R.id.mRootContainer)?.let {
            KKWebViewViewUserDealPanel(this, it)
                .setReferer(intent.getStringExtra("mReferer"))
                .setWebUrl(intent.getStringExtra("mUrl") ?: "")
                .setTitleTxt(intent.getStringExtra("mTitle") ?: "")
                .addToParent(this)
        }
    }

    override fun removeAllFromParent() {
        finish()
    }

    companion object {
        @JvmStatic
        fun entry(mContext: Context, title: String, referer: String? = null, url: String) {
            val intent = Intent(mContext, WebViewActivity::class.java)
                .putExtra("mTitle", title)
                .putExtra("mReferer", referer)
                .putExtra("mUrl", url)
            mContext.startActivity(intent)
        }
    }
}
