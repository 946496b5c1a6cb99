package com.pelrovia.tukhaidang.sdk.commerce.web.view_holder

import android.content.Context
import android.view.ViewGroup

/**
 * The service page: the same web panel under another name.
 */
class KKV2WebViewViewPanel(context: Context, mParentView: ViewGroup) :
    KKWebViewViewUserDealPanel(context, mParentView)
