/*
 * Side drawer popup that puts a country-code picker panel inside the layout's NeoPossess
 * container. Callers set anchorHeight, mCurrentCountryCode and callback before the popup is
 * created, because onCreate copies the first two into the panel once and wraps callback there.
 * When a code is picked in the panel, it goes to callback and the drawer then closes. Showing the
 * drawer passes the status bar height to the panel, and closing it hides the system UI again.
 */
package com.pelrovia.tukhaidang.sdk.dial_code

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.core.DrawerPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossess
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessProxy
import com.pelrovia.tukhaidang.sdk.core.practical.hideSysUI

@SuppressLint("ViewConstructor")
class CountryCodePanelPop(context: Context) : DrawerPopupView(context),NeoPossessProxy {

    var anchorHeight = 0
    var callback: ((CountryCode) -> Unit)? = null
    private var mCountryCodePanel: CountryCodePanelViewPanel? = null
    var mCurrentCountryCode: CountryCode? = null

    private val h  = SizeUtils.dp2px(180f)
    var w  = SizeUtils.dp2px(80f)

    override fun onCreate() {
        super.onCreate()

        findViewById<NeoPossess>(R.id.mPopContainer).let {
            mCountryCodePanel = CountryCodePanelViewPanel(context, it)
            mCountryCodePanel?.setAnchorHeight(anchorHeight)
            mCountryCodePanel?.setCurrentCountryCode(mCurrentCountryCode)

            // The !! cannot fail here, because the panel was assigned just above.
            it.addViewHolder(this, mCountryCodePanel!!)

            mCountryCodePanel?.setAutoDis(false)
            // The drawer is dismissed only after callback has received the picked code.
            mCountryCodePanel?.setCallback {
                callback?.invoke(it)
                dismiss()
            }
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.tuh_dang_main_dialog_country_picker_pop
    }

    /**
     * Both width methods give half the app screen width, for example 540 px on a 1080 px wide
     * screen.
     */
    override fun getMaxWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.5f).toInt()
    }

    override fun getPopupWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.5f).toInt()
    }

    /**
     * The drawer takes the full app screen height.
     */
    override fun getPopupHeight(): Int {
        return ScreenUtils.getAppScreenHeight()
    }

    override fun onDismiss() {
        super.onDismiss()
        hideSysUI(context)
    }

    override fun onShow() {
        super.onShow()
        // With no host window, the panel gets 0 as the status bar height.
        val statusBarHeight = if (hostWindow != null) XPopupUtils.getStatusBarHeight(hostWindow!!) else 0
        mCountryCodePanel?.onStatusBar(statusBarHeight)
    }

}
