/*
 * Runs an account sign-up screen. It reads account, password and confirm-password fields, requires
 * the agreement checkbox, and checks that the fields are filled and the passwords match. It then
 * posts to "/kkenrolment". On success it saves the user, shows a toast, logs an analytics event,
 * passes the user as JSON to the login callback and removes all sibling panels. Agreement state
 * enters through onDealInit, which only reaches the checkbox if called before initView runs. The
 * current box state is handed back through onDealChange when the panel is removed.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.Toast

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.web.view_holder.KKWebViewViewUserDealPanel
import com.pelrovia.tukhaidang.sdk.core.element.EditTextWithDelete
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessContentView
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.goneAlphaAnimation
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.practical.visibleFromLeftAnimation
import com.pelrovia.tukhaidang.sdk.core.ridge.TuhDangPath
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.AnalyticsEventUtil
import com.pelrovia.tukhaidang.sdk.practical.ChannelUtil

class SignUpViewPanel(context: Context, mParentView: ViewGroup) : NeoPossessViewHolder(context, mParentView), View.OnClickListener {

    private var mAccountTv: EditTextWithDelete? = null
    private var mPassTv: EditTextWithDelete? = null
    private var mConfirmPassTv: EditTextWithDelete? = null
    private var mCheckbox: CheckBox? = null

    /**
     * Stays false unless onDealInit sets it, so the box starts unchecked by default.
     */
    private var isCheckBoxChecked: Boolean = false
    private var onDealChange: ((status: Boolean) -> Unit)? = null
    /**
     * Returns this so it can be chained right after construction.
     */
    fun onDealInit(isCheckBoxChecked: Boolean, onDealChange: ((status: Boolean) -> Unit)?):SignUpViewPanel {
        this.isCheckBoxChecked = isCheckBoxChecked
        this.onDealChange = onDealChange
        return this
    }

    override fun initView() {
        mAccountTv = mContentView?.findViewById(R.id.mAccountTv)
        mPassTv = mContentView?.findViewById(R.id.ext_pass)
        mConfirmPassTv = mContentView?.findViewById(R.id.cs_confirm_pass)
        // Every view lookup is null-safe, so a missing id leaves the field null rather than
        // throwing.
        mCheckbox = mContentView?.findViewById(R.id.checkbox)
        // 同步注册页勾选协议状态
        mCheckbox?.isChecked = isCheckBoxChecked
        mContentView?.findViewById<View>(R.id.cs_page_back)?.setOnClickListener(this)
        mContentView?.findViewById<View>(R.id.cs_login)?.setOnClickListener(this)
        mContentView?.findViewById<View>(R.id.btn_tip)?.setOnClickListener(this)
        mContentView?.findViewById<View>(R.id.tv_server)?.setOnClickListener(this)
        mContentView?.findViewById<View>(R.id.tv_policy)?.setOnClickListener(this)
    }

    override fun getLayoutId() = R.layout.tuh_dang_main_register_account_v2_view_holder

    /**
     * Fills the parent on both axes, so the gravity only matters if a later change shrinks the
     * size.
     */
    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            gravity = Gravity.CENTER
            height = FrameLayout.LayoutParams.MATCH_PARENT
            width = FrameLayout.LayoutParams.MATCH_PARENT
        }
    }







    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cs_page_back -> {
                removeFromParent()
            }
            R.id.cs_login -> {
                onRegister()
            }
            // Both the tip button and the policy link open the policy page.
            // DebouncingUtils.isValid drops rapid repeat taps on a view, so a double tap opens one
            // web panel, not two.
            R.id.btn_tip, R.id.tv_policy -> {
                if (DebouncingUtils.isValid(v)) onPolicy()
            }
            R.id.tv_server -> {
                if (DebouncingUtils.isValid(v)) onServer()
            }
        }
    }

    private fun onRegister() {
        // Missing views give empty strings, which then fail the non-empty check below.
        val mAccount = mAccountTv?.getTextString() ?: ""
        val mPassword = mPassTv?.getTextString() ?: ""
        val mPasswordVerify = mConfirmPassTv?.getTextString() ?: ""

        // A missing checkbox makes null == false evaluate false, so the agreement check is passed
        // over in that case.
        if (mCheckbox?.isChecked == false) {
            Toast.makeText(mContext, mContext.getString(R.string.tuh_dang_tip), Toast.LENGTH_LONG).show()
            return
        }

        // The confirm field is not checked for emptiness. If it is empty and the password is not,
        // the mismatch branch catches it.
        if (mAccount.isNotEmpty() && mPassword.isNotEmpty()) {
            if (mPasswordVerify != mPassword) {
                ToastView.toastInfo(
                    mContext,
                    TuhDangScrip.getContext().getString(R.string.tuh_dang_str_password_unequal_hint).tr()
                )
                return
            }
            // The fields are sent as typed, with no trimming. The channel falls back to an empty
            // string when ChannelUtil returns null.
            post("/kkenrolment")
                .addParam("user", mAccount)
                .addParam("pass", mPassword)
                .addParam("verify", mPasswordVerify)
                .addParam("inv", ChannelUtil.getChannel(mContext) ?: "")
                .asyncObj(ModulesClazz(AuthUser::class.java)) {
                    success {
                        onLogInUser(it)
                    }
                    failure {
                        // The message comes from the failure result itself, so its text depends on
                        // the server.
                        ToastView.toastInfo(TuhDangScrip.getContext(), it.msg)
                    }
                    // Cancellation is reported as a network connection problem, not as a user
                    // action.
                    cancel {
                        ToastView.toastInfo(TuhDangScrip.getContext(), TuhDangScrip.getContext().getString(R.string.tuh_dang_str_network_connection_exception).tr())
                    }
                }
        } else {
            ToastView.toastInfo(
                mContext,
                TuhDangScrip.getContext().getString(R.string.tuh_dang_str_name_or_password_not_null_hint).tr()
            )
        }
    }

    /**
     * Opens a web panel stacked in the same parent, titled with the app name. onServer differs
     * only in the URL.
     */
    private fun onPolicy() {
        KKWebViewViewUserDealPanel(mContext, mParentView)
            .setWebUrl(TuhDangPath.policyUrl())
            .setTitleTxt(AppUtils.getAppName())
            .addToParent(mContentView)
    }

    private fun onServer() {
        KKWebViewViewUserDealPanel(mContext, mParentView)
            .setWebUrl(TuhDangPath.serviceUrl())
            .setTitleTxt(AppUtils.getAppName())
            .addToParent(mContentView)
    }



    private fun onLogInUser(mAuthUser: AuthUser?) {
        // The login type is set before saving, so both the stored user and the analytics call
        // below carry "Account". A null user still reaches saveLogInUser as null.
        mAuthUser?.mLogInType = "Account"
        TuhDangSaver.saveLogInUser(mAuthUser)
        ToastView.toastInfo(
            mContext,
            TuhDangScrip.getContext().getString(R.string.tuh_dang_str_register_success).tr()
        )
        // The first argument is true only when the user is non-null and isRegister() returns true.
        // Missing account or id values are sent as empty strings.
        AnalyticsEventUtil.getInstance().firstIntoEvent(
            mAuthUser?.isRegister() == true,
            mAuthUser?.mLogInType ?: "",
            mapOf(
                AnalyticsEventUtil.SIGN_ACCOUNT to (mAuthUser?.user ?: ""),
                AnalyticsEventUtil.SIGN_USERID to (mAuthUser?.userid ?: "")
            )
        )

        // Gson serializes the same object just saved, including the login type set above.
        TuhDangScrip.userEvent().onLogInCallBack(GsonUtils.toJson(mAuthUser))
        // 移除所有的兄弟ViewPanel
        removeAllFromParent()
    }

    /**
     * The previous view fades out while this one slides in from the left.
     */
    override fun enterInAnim(mPreView: NeoPossessContentView?) {
        mPreView?.goneAlphaAnimation()
        mContentView?.visibleFromLeftAnimation()
    }

    /**
     * Reports the box's live state to the caller, or the initial value if the checkbox view was
     * never found.
     */
    override fun removeFromParent() {
        super.removeFromParent()
        onDealChange?.invoke(mCheckbox?.isChecked ?: isCheckBoxChecked)
    }

}
