/*
 * Account-and-password login panel. On login it checks the policy, validates the input, and posts
 * to /kklogin. A success hands the user on and closes the login screen, while a failure or cancel
 * goes to the shared handlers. Policy, register and forget behaviour come from the owner through
 * the setters, so it is AuthViewPanel that decides what they do.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.practical.ChannelUtil

/**
 * Account and password login (/kklogin), with the register and forget actions of AuthViewPanel.
 */
class AccountLoginViewPanel(context: Context, mParentView: ViewGroup) :
    NeoPossessViewHolder(context, mParentView), View.OnClickListener {

    private var mAccountTv: EditText? = null
    private var mPassTv: EditText? = null
    /**
     * Supplied by the owner; returning false stops the login before any request is sent.
     */
    private var onPolicyAgree: (() -> Boolean)? = null
    private var onRegisterAction: (() -> Unit)? = null
    private var onForgetAction: (() -> Unit)? = null

    override fun getLayoutId() = R.layout.tuh_dang_login_account_panel

    /**
     * Keeps the base layout params and only makes the panel fill its parent.
     */
    override fun layoutParams(): FrameLayout.LayoutParams = super.layoutParams().apply {
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.MATCH_PARENT
    }

    override fun initView() {
        mAccountTv = mContentView?.findViewById(R.id.mAccountTv)
        mPassTv = mContentView?.findViewById(R.id.ext_pass)
        intArrayOf(R.id.btn_login, R.id.tv_register, R.id.tv_forget).forEach {
            mContentView?.findViewById<View>(it)?.setOnClickListener(this)
        }
    }

    fun setOnPolicyAgree(onPolicyAgree: () -> Boolean) {
        this.onPolicyAgree = onPolicyAgree
    }

    fun setRegisterAction(onRegisterAction: () -> Unit) {
        this.onRegisterAction = onRegisterAction
    }

    fun setForgetAction(onForgetAction: () -> Unit) {
        this.onForgetAction = onForgetAction
    }

    fun clear() {
        mAccountTv?.setText("")
        mPassTv?.setText("")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only login is debounced; register and forget run on every click.
            R.id.btn_login -> if (DebouncingUtils.isValid(v)) onLogIn()
            R.id.tv_register -> onRegisterAction?.invoke()
            R.id.tv_forget -> onForgetAction?.invoke()
        }
    }

    private fun onLogIn() {
        // When no check is set, the null result counts as agreed; only an explicit false stops.
        if (onPolicyAgree?.invoke() == false) return
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        val mAccount = mAccountTv?.text?.toString()?.trim() ?: ""
        val mPassword = mPassTv?.text?.toString() ?: ""
        // For example, an account of only spaces becomes empty after trimming and gets the hint
        // toast.
        if (mAccount.isEmpty() || mPassword.isEmpty()) {
            ToastView.toastInfo(
                mContext,
                mContext.getString(R.string.tuh_dang_str_name_or_password_not_null_hint).tr()
            )
            return
        }
        // Sends the user, the password and the channel; a null channel is sent as an empty inv.
        post("/kklogin")
            .addParam("user", mAccount)
            .addParam("pass", mPassword)
            .addParam("inv", ChannelUtil.getChannel(mContext) ?: "")
            .asyncObj(mContext, ModulesClazz(AuthUser::class.java)) {
                success {
                    // Hands over the AuthUser with the login type "Account".
                    onAuthLogInEnd(mContext, it, "Account")
                    // Ends the panel stack, which finishes EnterActivity.
                    removeAllFromParent()
                }
                // Failures pass only the server's message to the shared handler.
                failure { onAuthFailure(it.msg) }
                cancel { onAuthCancel() }
            }
    }
}
