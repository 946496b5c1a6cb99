/*
 * The panel can only close itself or show the contact popup. initView runs only when the holder is
 * first attached, so the popup opens automatically only the first time this panel is attached;
 * after that it opens only when the contact button is tapped.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.lxj.xpopup.XPopup
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder

/**
 * A forgotten password is reset by customer service: this panel says so and opens the contacts
 * ContactSeverPop fetches (also at once on opening). Back removes the panel.
 */
class ForgetPassWordViewPanel(context: Context, mParentView: ViewGroup) :
    NeoPossessViewHolder(context, mParentView), View.OnClickListener {

    override fun getLayoutId() = R.layout.tuh_dang_login_forget_panel

    override fun layoutParams(): FrameLayout.LayoutParams = super.layoutParams().apply {
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.MATCH_PARENT
    }

    override fun initView() {
        mContentView?.findViewById<View>(R.id.cs_page_back)?.setOnClickListener(this)
        mContentView?.findViewById<View>(R.id.btn_contact)?.setOnClickListener(this)
        onContact()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // This panel is attached with no previous view, so removeFromParent passes removal to
            // the proxy that attached it.
            R.id.cs_page_back -> removeFromParent()
            // The debounce drops rapid repeat taps, so several contact popups cannot stack up.
            R.id.btn_contact -> if (DebouncingUtils.isValid(v)) onContact()
        }
    }

    private fun onContact() {
        XPopup.Builder(mContext).hasStatusBar(false).hasNavigationBar(false)
            .asCustom(ContactSeverPop(mContext)).show()
    }
}
