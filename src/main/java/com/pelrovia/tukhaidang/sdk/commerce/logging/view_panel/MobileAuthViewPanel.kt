/*
 * Lets the user log in by phone number: a dial-code label that opens a country picker, and a
 * number field, both sent with the channel to /kkmobileLogin. The dial code starts from the SDK
 * locale and is replaced by each pick. A login runs only if the optional policy check does not
 * refuse and both values are filled in. On success the user is saved and reported through
 * onAuthLogInEnd and the whole panel stack closes; failure and cancel only show a toast.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.DebouncingUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.lxj.xpopup.XPopup
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.dial_code.CountryCodePanelPop
import com.pelrovia.tukhaidang.sdk.dial_code.CountryCode
import com.pelrovia.tukhaidang.sdk.dial_code.CountryUtils
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.ChannelUtil

/**
 * Phone login (/kkmobileLogin): the dial code, picked in CountryCodePanelPop and defaulting to
 * the SDK locale's, plus the number.
 */
class MobileAuthViewPanel(context: Context, mParentView: ViewGroup) :
    NeoPossessViewHolder(context, mParentView), View.OnClickListener {

    private var mDialCodeTv: TextView? = null
    private var mPhoneTv: EditText? = null
    /**
     * Set by the owner through setOnPolicyAgree; null means no check is made.
     */
    private var onPolicyAgree: (() -> Boolean)? = null
    /**
     * Built from the locale's dial code and country, and shown on the label by initView.
     */
    private var mCountryCode = CountryCode(
        CountryUtils.getCountryCodeByLocale(TuhDangScrip.local()), TuhDangScrip.local().country
    )

    override fun getLayoutId() = R.layout.tuh_dang_login_mobile_panel

    override fun layoutParams(): FrameLayout.LayoutParams = super.layoutParams().apply {
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.MATCH_PARENT
    }

    override fun initView() {
        mDialCodeTv = mContentView?.findViewById(R.id.tv_dial_code)
        mPhoneTv = mContentView?.findViewById(R.id.ext_phone)
        mDialCodeTv?.text = mCountryCode.toString()
        mDialCodeTv?.setOnClickListener(this)
        mContentView?.findViewById<View>(R.id.btn_login)?.setOnClickListener(this)
    }

    fun setOnPolicyAgree(onPolicyAgree: () -> Boolean) {
        this.onPolicyAgree = onPolicyAgree
    }

    fun clear() {
        mPhoneTv?.setText("")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_dial_code -> if (DebouncingUtils.isValid(v)) onPickCode()
            R.id.btn_login -> if (DebouncingUtils.isValid(v)) onLogIn()
        }
    }

    private fun onPickCode() {
        val pop = CountryCodePanelPop(mContext).apply {
            mCurrentCountryCode = mCountryCode
            // Both the field and the label are updated, so the next login and the next pick both
            // use the new code.
            callback = {
                mCountryCode = it
                mDialCodeTv?.text = it.toString()
            }
        }
        XPopup.Builder(mContext).hasStatusBar(false).hasNavigationBar(false).asCustom(pop).show()
    }

    private fun onLogIn() {
        // Only an explicit false stops here; with no callback, null is not false and the login
        // goes ahead.
        if (onPolicyAgree?.invoke() == false) return
        val mPhone = mPhoneTv?.text?.toString()?.trim() ?: ""
        // Example: input of spaces trims to "", so the empty-phone toast shows. An empty dial code
        // blocks the login the same way.
        if (mPhone.isEmpty() || mCountryCode.dialCode.isEmpty()) {
            ToastView.toastInfo(mContext, mContext.getString(R.string.tuh_dang_login_phone_empty).tr())
            return
        }
        post("/kkmobileLogin")
            .addParam("area_code", mCountryCode.dialCode)
            .addParam("mobile", mPhone)
            .addParam("inv", ChannelUtil.getChannel(mContext) ?: "")
            .asyncObj(mContext, ModulesClazz(AuthUser::class.java)) {
                success {
                    onAuthLogInEnd(mContext, it, "Mobile")
                    // Removes every panel, not just this one, and does so only after
                    // onAuthLogInEnd has saved the user.
                    removeAllFromParent()
                }
                failure { onAuthFailure(it.msg) }
                cancel { onAuthCancel() }
            }
    }
}
