/*
 * Holds the password form's four views and exposes their text. The account text and the reset flag
 * can be set before the layout is inflated. They are kept in fields and applied again in initView,
 * so the order of calls against the view lookup does not matter.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.password_setting.view_panel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder

/**
 * The password form: the account, the old password (only when one is set, i.e. resetting), the
 * new one and its confirmation.
 */
class PasswordSettingViewPanel(context: Context, mParentView: ViewGroup) : NeoPossessViewHolder(context, mParentView) {

    /**
     * Defaults until a setter runs: no account shown, and the old-password field visible.
     */
    private var mAccountTxt = ""
    private var isResetPw = true

    private var mAccountTx: TextView? = null
    private var mPrimaryPw: EditText? = null
    private var mNewPw: EditText? = null
    private var mConfirmPw: EditText? = null

    /**
     * Empty strings until initView has found the fields.
     */
    val newPw: String get() = mNewPw?.text?.toString() ?: ""
    val confirmPw: String get() = mConfirmPw?.text?.toString() ?: ""
    val primaryPw: String get() = mPrimaryPw?.text?.toString() ?: ""

    fun setOnAccountTxt(mAccountTxt: String) {
        this.mAccountTxt = mAccountTxt
        // Before initView the view is still null, so only the field changes; initView applies it
        // later.
        mAccountTx?.text = mAccountTxt
    }

    fun setOnResetPw(isResetPw: Boolean) {
        this.isResetPw = isResetPw
        // A GONE old-password field leaves primaryPw holding whatever text it last had, which
        // stays empty if nothing was typed.
        mPrimaryPw?.visibility = if (isResetPw) View.VISIBLE else View.GONE
    }

    override fun getLayoutId() = R.layout.tuh_dang_user_password_setting_panel

    override fun initView() {
        mAccountTx = mContentView?.findViewById(R.id.mAccountTx)
        mPrimaryPw = mContentView?.findViewById(R.id.mPrimaryPw)
        mNewPw = mContentView?.findViewById(R.id.mNewPw)
        mConfirmPw = mContentView?.findViewById(R.id.mConfirmPw)
        // Applies any values that were set before the views existed.
        setOnAccountTxt(mAccountTxt)
        setOnResetPw(isResetPw)
    }

    /**
     * The panel fills its parent in both directions.
     */
    override fun layoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }
}
