/*
 * Presents a full-screen quick sign-in panel offering guest login, Google sign-in, a switch to
 * account login, and links to the terms, privacy and policy pages. The guest and Google paths
 * first check the agreement checkbox, then post to the server. On success, each hands the returned
 * AuthUser to onLogInUser, which stores the user, records an analytics event, notifies the host
 * through the user event callback and removes every panel from the parent. initView binds the
 * checkbox and registers the seven click targets that onClick dispatches on.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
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
import com.pelrovia.tukhaidang.sdk.commerce.web.WebViewActivity
import com.pelrovia.tukhaidang.sdk.commerce.web.view_holder.KKWebViewViewUserDealPanel
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessContentView
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.goneAlphaAnimation
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.practical.visibleFromLeftAnimation
import com.pelrovia.tukhaidang.sdk.core.practical.other_enter.ThirdSignInUser
import com.pelrovia.tukhaidang.sdk.core.ridge.TuhDangPath
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.AnalyticsEventUtil
import com.pelrovia.tukhaidang.sdk.practical.ChannelUtil
import com.pelrovia.tukhaidang.sdk.third_sign.GoogleSdkManager

class FastAuthViewPanel(context: Context, mParentView: ViewGroup) :
    NeoPossessViewHolder(context, mParentView), View.OnClickListener {

    /**
     * Invoked when the account-login button is tapped, just before this panel removes itself; if
     * it is null, the tap only closes the panel.
     */
    var onAccountLogin: (() -> Unit)? = null

    override fun initView() {
        mCheckBox = mContentView?.findViewById<CheckBox>(R.id.main_july_mobile_reg_rb)
        mTouristHintTv = mContentView?.findViewById(R.id.tv_tourist_hint)
        // The server-configured guest text is used when present; the bundled string is used only
        // when the config or its touristContent is null.
        mTouristHintTv?.text = (TuhDangScrip.getConfigurator().getGameConfig()?.touristContent
            ?: TuhDangScrip.getContext().getString(R.string.tuh_dang_str_create_visitor_account_hint))
        intArrayOf(
            R.id.btn_dialog_s,
            R.id.btn_mobile_reg_clause,
            R.id.btn_mobile_reg_policy,
            R.id.btn_dialog,
            R.id.btn_tip,
            R.id.google_icon,
            R.id.play_page_back
        ).forEach {
            mContentView?.findViewById<View>(it)?.setOnClickListener(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tuh_dang_main_fast_login_dialog
    }

    /**
     * Both dimensions are forced to MATCH_PARENT so the panel covers its whole parent, whatever
     * the base params set.
     */
    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            height = FrameLayout.LayoutParams.MATCH_PARENT
            width = FrameLayout.LayoutParams.MATCH_PARENT
        }
    }

    private var mCheckBox: CheckBox? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.play_page_back -> removeFromParent()
            R.id.btn_dialog_s -> touristLogin()
            R.id.btn_tip -> {
                // Debouncing ignores repeat taps on the same view within the library's interval,
                // so rapid taps cannot open several policy panels or start several Google auth
                // flows.
                if (DebouncingUtils.isValid(v)) {
                    onPolicy()
                }
            }
            R.id.google_icon -> {
                if (DebouncingUtils.isValid(v)) {
                    onSignByGoogle(v.id)
                }
            }
            R.id.btn_mobile_reg_clause -> {
                WebViewActivity.entry(
                    mContext,
                    TuhDangScrip.getContext().getString(R.string.tuh_dang_str_service_terms),
                    null,
                    TuhDangPath.serviceUrl()
                )
            }
            R.id.btn_mobile_reg_policy -> {
                WebViewActivity.entry(
                    mContext,
                    TuhDangScrip.getContext().getString(R.string.tuh_dang_str_privacy_policy),
                    null,
                    TuhDangPath.registerProtocol()
                )
            }
            R.id.btn_dialog -> {
                // The callback runs before removal, so its receiver acts while this panel is still
                // attached.
                onAccountLogin?.invoke()
                removeFromParent()
            }
        }
    }

    private fun onSignByGoogle(viewId: Int) {
        // The agreement check applies only when the checkbox was found; if it is null, the flow
        // goes on without it.
        mCheckBox?.let {
            if (!it.isChecked) {
                Toast.makeText(
                    mContext,
                    mContext.getString(R.string.tuh_dang_tip).tr(),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
        }
        // Only a ThirdSignInUser delivered to this callback reaches the server request in
        // onSuccessData.
        GoogleSdkManager.getInstance().auth(mContext) {
            onSuccessData(it)
        }
    }

    /**
     * Exchanges the third-party identity for an AuthUser; a missing channel is sent as an empty
     * inv value.
     */
    private fun onSuccessData(thirdSignInUser: ThirdSignInUser) {
        "/kkthird".post()
            .addParam("inv", ChannelUtil.getChannel(mContext) ?: "")
            .addParam("openid_login_type", thirdSignInUser.mOpenID)
            .addParam("login_type", thirdSignInUser.mType)
            .addParam("nickname", thirdSignInUser.mNickName)
            .asyncObj(mContext, ModulesClazz(AuthUser::class.java)) {
                success(it) {
                    // Stamps the third-party type onto the response before it is saved and
                    // reported, so analytics receive that type.
                    it.mLogInType = thirdSignInUser.mType
                    onLogInUser(it)
                }
                failure(it) {
                    ToastView.toastInfo(TuhDangScrip.getContext(), it.msg)
                }
                // Cancellation shows a translated network-error message, whereas failure shows the
                // server's own message.
                cancel(it) {
                    ToastView.toastInfo(
                        TuhDangScrip.getContext(),
                        TuhDangScrip.getContext().getString(R.string.tuh_dang_str_network_connection_exception)
                            .tr()
                    )
                }
            }
    }

    /**
     * Opens the policy page as a panel in the same parent, titled with the app name and added over
     * this panel's content.
     */
    private fun onPolicy() {
        KKWebViewViewUserDealPanel(mContext, mParentView)
            .setWebUrl(TuhDangPath.policyUrl())
            .setTitleTxt(AppUtils.getAppName())
            .addToParent(mContentView)
    }

    private var mTouristHintTv: TextView? = null

    /**
     * Guest login uses the same checkbox check as Google sign-in, and its request sends only the
     * channel.
     */
    private fun touristLogin() {
        mCheckBox?.let {
            if (!it.isChecked) {
                Toast.makeText(
                    mContext,
                    mContext.getString(R.string.tuh_dang_tip).tr(),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
        }
        "/kkvisitor".post()
            .addParam(
                "inv",
                ChannelUtil.getChannel(mContext) ?: ""
            )
            .asyncObj(mContext, ModulesClazz(AuthUser::class.java)) {
                success(it) {
                    // Guest sessions are labelled with the fixed type "Account", which is the type
                    // analytics and saved data then see.
                    it.mLogInType = "Account"
                    onLogInUser(it)
                }
                failure(it) {
                    ToastView.toastInfo(TuhDangScrip.getContext(), it.msg)
                }

                cancel(it) {
                    ToastView.toastInfo(
                        TuhDangScrip.getContext(),
                        TuhDangScrip.getContext().getString(R.string.tuh_dang_str_network_connection_exception)
                            .tr()
                    )
                }
            }
    }

    private fun onLogInUser(response: AuthUser?) {
        // The user is saved first, so it is stored before the analytics event and the host
        // callback run.
        TuhDangSaver.saveLogInUser(response)

        // A null response counts as not registered and sends empty strings for the type, account
        // and user id.
        AnalyticsEventUtil.getInstance().firstIntoEvent(
            (response != null && response.isRegister),
            response?.mLogInType ?: "",
            mapOf(
                AnalyticsEventUtil.SIGN_ACCOUNT to (response?.user ?: ""),
                AnalyticsEventUtil.SIGN_USERID to (response?.userid ?: ""),
            )
        )

        ToastView.toastInfo(
            mContext,
            mContext.getString(R.string.tuh_dang_str_login_success_hint).tr()
        )

        // The host receives the whole response as JSON; Gson serialises a null response as the
        // string "null".
        TuhDangScrip.userEvent().onLogInCallBack(GsonUtils.toJson(response))

        // Clears every panel from the parent, not only this one, which ends the login flow.
        removeAllFromParent()
    }

    /**
     * Fades the previous panel out while this one slides in from the left.
     */
    override fun enterInAnim(mPreView: NeoPossessContentView?) {
        mPreView?.goneAlphaAnimation()
        mContentView?.visibleFromLeftAnimation()
    }
}
