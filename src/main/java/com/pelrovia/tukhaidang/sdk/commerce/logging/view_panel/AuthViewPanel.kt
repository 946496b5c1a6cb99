/*
 * Hosts the sign-in screen: it inflates the login layout, embeds a mobile panel and an account
 * panel, and switches between them from a radio group through a ViewSwitcher. Every sign-in path
 * first requires the agreement checkbox to be ticked. Each third-party provider hands a
 * ThirdSignInUser to onSuccessData, which posts it to "/kkthird". A successful reply goes to
 * onLogInUser, which saves the user, sends analytics, notifies the user event callback and closes
 * the panels. The checkbox, the loading frame and showIndex are state shared by these paths.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ViewSwitcher

import androidx.activity.result.ActivityResultLauncher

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
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.other_enter.ThirdSignInUser
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.ridge.TuhDangPath
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.AnalyticsEventUtil
import com.pelrovia.tukhaidang.sdk.practical.ChannelUtil
import com.pelrovia.tukhaidang.sdk.practical.HttpImpl
import com.pelrovia.tukhaidang.sdk.practical.HttpRequestFrame
import com.pelrovia.tukhaidang.sdk.third_sign.FaceBookSdkManager
import com.pelrovia.tukhaidang.sdk.third_sign.GoogleSdkManager
import com.pelrovia.tukhaidang.sdk.third_sign.LineSdkManager
import com.pelrovia.tukhaidang.sdk.third_sign.SevenPlayTwitterManager
import com.pelrovia.tukhaidang.sdk.third_sign.tiktok.TiktokManager

/**
 * Acts as its own click listener for the login icons and links, and as its own checked-change
 * listener for the mode radio group.
 */
class AuthViewPanel : NeoPossessViewHolder, View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {
    /**
     * Holds the mobile and account layouts; which child is shown is kept in step with the radio
     * group by showLayer.
     */
    private var mViewSwitcher: ViewSwitcher? = null

    /**
     * Agreement checkbox read by every sign-in path; the sign-up panel can also write it back.
     */
    private var mCheckbox: CheckBox? = null


    private var mMobileLogin: MobileAuthViewPanel? = null
    private var mAccount: AccountLoginViewPanel? = null

    private var mLogin: RadioGroup? = null

    private var mSignInResultLauncher: ActivityResultLauncher<String>? = null

    /**
     * Loading frame that shows a spinner around the third-party request and blocks a second
     * request while one is running.
     */
    private var mLoading: HttpRequestFrame? = null
    private var mLoginFl: FrameLayout? = null

    constructor(context: Context, mParentView: ViewGroup) : super(context, mParentView) {
    }

    override fun getLayoutId(): Int {
        return R.layout.tuh_dang_login
    }

    /**
     * Views are looked up before initListener and the sub-panels are built, because both read
     * these fields. The listener is attached after the first showLayer, so the initial sync
     * happens directly.
     */
    override fun initView() {
        mLoading = mContentView?.findViewById(R.id.mLoading)
        mLogin = mContentView?.findViewById(R.id.cs_login)
        mViewSwitcher = mContentView?.findViewById(R.id.mViewSwitcher)
        mCheckbox = mContentView?.findViewById(R.id.checkbox)
        mLoginFl = mContentView?.findViewById(R.id.july_login_fl)
        initListener()
        mContentView?.findViewById<ViewGroup>(R.id.mMobileLayout)?.let {
            mMobileLogin = MobileAuthViewPanel(mContext, it).apply {

                //登录前必须勾选协议
                setOnPolicyAgree {
                    val isCheck = this@AuthViewPanel.mCheckbox?.isChecked ?: false
                    if (!isCheck) {
                        ToastView.toastInfo(this@AuthViewPanel.mContext, tr(R.string.tuh_dang_tip))
                    }
                    isCheck
                }
                addToParent(this@AuthViewPanel)
            }
        }
        mContentView?.findViewById<ViewGroup>(R.id.mAccountLayout)?.let {
            mAccount = AccountLoginViewPanel(mContext, it).apply {
                addToParent(this@AuthViewPanel)
                //登录前必须勾选协议
                setOnPolicyAgree {
                    val checkResult = this@AuthViewPanel.mCheckbox?.isChecked ?: false
                    if (!checkResult) {
                        ToastView.toastInfo(this@AuthViewPanel.mContext, tr(R.string.tuh_dang_tip))
                    }
                    checkResult
                }
                // Register and forget actions open their panels on top of this one through
                // onRegister and onForget.
                setRegisterAction {
                    onRegister()
                }
                setForgetAction {
                    onForget()
                }
            }
        }

        showLayer()
        mLogin?.setOnCheckedChangeListener(this)
    }

    private fun onForget() {
        ForgetPassWordViewPanel(mContext, mParentView).addToParent(mContentView)
    }

    /**
     * Passes the current agreement state into the sign-up panel, and its callback writes any
     * change back, so both screens show the same tick.
     */
    private fun onRegister() {
        SignUpViewPanel(mContext, mParentView).onDealInit(
            mCheckbox?.isChecked ?: false
        ) {
            mCheckbox?.isChecked = it
        }.addToParent(mContentView)
    }

    /**
     * After each mode change both sub-panels are cleared, so input typed in one mode is not left
     * in the hidden one.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        showLayer()
        mAccount?.clear()
        mMobileLogin?.clear()
    }

    /**
     * Index of the ViewSwitcher child now shown; it starts at 0 to match the switcher's first
     * child.
     */
    private var showIndex = 0;
    /**
     * Finds the checked child's index and moves the switcher by the shortest step. Example: from 0
     * to 1 it calls showNext, from 1 to 0 showPrevious, and from 0 to 2 it sets displayedChild to
     * 2. The same index does nothing. If no RadioButton is checked, the index falls back to 0.
     * Children that are not RadioButtons still take up an index.
     */
    private fun showLayer() {
        mLogin?.let { radioGroup ->
            var checkIndex = 0;
            for (i in 0 until radioGroup.childCount) {
                val radioButton = radioGroup.getChildAt(i)
                if (radioButton is RadioButton && radioButton.isChecked) {
                    checkIndex = i
                    break
                }
            }
            if (checkIndex - showIndex == 1) {
                mViewSwitcher?.showNext()
            } else if (checkIndex - showIndex == -1) {
                mViewSwitcher?.showPrevious()
            } else if (checkIndex - showIndex == 0) {
            } else {
                mViewSwitcher?.displayedChild = checkIndex
            }
            showIndex = checkIndex
        }
    }


    private fun initListener() {
        // A missing config reads as tourist mode off.
        val config = TuhDangScrip.getConfigurator().getGameConfig()
        val isTouristOn = config?.isTouristOn() ?: false
        intArrayOf(
            R.id.tv_other_login,
            R.id.btn_tip,
            R.id.tv_server,
            R.id.tv_policy,
            R.id.google_icon,
            R.id.facebook_icon,
            R.id.twitter_icon,
            R.id.line_icon,
            R.id.tiktok_icon
        ).forEach {
            mContentView?.findViewById<View>(it)?.apply {
                setOnClickListener(this@AuthViewPanel)
                // On the Google channel the Facebook, Twitter and Line icons are hidden, but they
                // still get the click listener.
                if (HttpImpl.getInstance().isGoogleChanel() && googleChannelHiddenViews().contains(it)) {
                    visibility = View.GONE
                }
                // The other-login entry shows only when the config reports isTouristOn. A missing
                // config hides it.
                if (!isTouristOn && touristViews().contains(it)) {
                    visibility = View.GONE
                }
            }

        }
    }

    private fun touristViews() = arrayListOf(
        R.id.tv_other_login
    )


    private fun googleChannelHiddenViews() = arrayListOf(
        R.id.facebook_icon,
        R.id.twitter_icon,
        R.id.line_icon
    )

    /**
     * Forces the panel to fill its parent in both directions.
     */
    override fun layoutParams(): FrameLayout.LayoutParams {
        val layoutParams = super.layoutParams()
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        return layoutParams
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_tip,
            R.id.tv_policy -> {
                // DebouncingUtils.isValid drops repeated taps on the same view within its debounce
                // window.
                if (DebouncingUtils.isValid(v)) {
                    onPolicy()
                }
            }

            R.id.tv_server -> {
                if (DebouncingUtils.isValid(v)) {
                    onServer()
                }
            }

            R.id.tiktok_icon -> {
                if (DebouncingUtils.isValid(v)) {
                    enterTiktok()
                }
            }

            R.id.google_icon -> {
                // The Google icon signs in only when the user is logged out. Otherwise it reports
                // the already logged-in user to analytics and closes the panels without a new
                // sign-in.
                if (TuhDangScrip.userEvent().isLogOut()) {
                    if (DebouncingUtils.isValid(v)) {
                        onSignByGoogle(v.id)
                    }
                } else {

                    val loginUserInfo =
                        TuhDangScrip.userEvent().loginUserInfo()
                    AnalyticsEventUtil.getInstance().firstIntoEvent(
                        loginUserInfo?.isRegister ?: false,
                        loginUserInfo?.mLogInType ?: "",
                        mapOf(
                            AnalyticsEventUtil.SIGN_ACCOUNT to (loginUserInfo?.user ?: ""),
                            AnalyticsEventUtil.SIGN_USERID to (loginUserInfo?.userid ?: ""),
                            AnalyticsEventUtil.SIGN_STATUS to (loginUserInfo?.isReg ?: 0).toString()
                        )
                    )
                    removeAllFromParent()
                }
            }


            R.id.facebook_icon -> {
                if (DebouncingUtils.isValid(v)) {
                    onFacebookLogIn()
                }
            }

            R.id.line_icon -> {
                if (DebouncingUtils.isValid(v)) {
                    onLineLogIn()
                }
            }

            R.id.twitter_icon -> {
                if (DebouncingUtils.isValid(v)) {
                    onTwitterLogIn()
                }
            }

            R.id.tv_other_login -> {
                if (DebouncingUtils.isValid(v)) {
                    showFastLoginDialog()
                }
            }
        }
    }

    /**
     * Unlike the sub-panel checks, a missing checkbox lets this go ahead; only a present, unticked
     * box blocks with the agreement toast. The same guard starts the other provider paths and the
     * fast-login dialog.
     */
    private fun onTwitterLogIn() {
        if (mCheckbox != null && !mCheckbox!!.isChecked) {
            ToastView.toastInfo(TuhDangScrip.getContext(), tr(R.string.tuh_dang_tip))
            return
        }
        SevenPlayTwitterManager.getInstance()
            .logIn(mContext as Activity, object :
                SevenPlayTwitterManager.AuthTwitterCallback {
                override fun success(mThirdSignInUser: ThirdSignInUser) {
                    onSuccessData(mThirdSignInUser)
                }
            })
    }

    private fun enterTiktok() {
        if (mCheckbox != null && !mCheckbox!!.isChecked) {
            ToastView.toastInfo(TuhDangScrip.getContext(), tr(R.string.tuh_dang_tip))
            return
        }
        TiktokManager.getInstance().logIn(
            mContext as Activity,
            object : TiktokManager.TiktokLoginCallBack {
                override fun onAccessToken(user: ThirdSignInUser) {
                    onSuccessData(user)
                }
            })
    }

    /**
     * Opens the policy URL in a web panel over this one, titled with the app name; onServer does
     * the same with the service URL.
     */
    private fun onPolicy() {
        KKWebViewViewUserDealPanel(
            mContext,
            mParentView
        )
            .setWebUrl(TuhDangPath.policyUrl())
            .setTitleTxt(AppUtils.getAppName())
            .addToParent(mContentView)
    }


    private fun onServer() {
        KKWebViewViewUserDealPanel(
            mContext,
            mParentView
        )
            .setWebUrl(TuhDangPath.serviceUrl())
            .setTitleTxt(AppUtils.getAppName())
            .addToParent(mContentView)
    }


    private fun onLineLogIn() {
        if (mCheckbox != null && !mCheckbox!!.isChecked) {
            ToastView.toastInfo(TuhDangScrip.getContext(), tr(R.string.tuh_dang_tip))
            return
        }
        LineSdkManager.getInstance().auth(mContext) {
            onSuccessData(it)
        }
    }


    /**
     * Both removal paths release the sign-in launcher field after the base class has removed the
     * views.
     */
    override fun removeAllFromParent() {
        super.removeAllFromParent()
        onUnRegisterForSignInResult()
    }


    override fun removeFromParent() {
        super.removeFromParent()
        onUnRegisterForSignInResult()
    }

    private fun onUnRegisterForSignInResult() {
        mSignInResultLauncher?.unregister()
        mSignInResultLauncher = null;
    }


    private fun onFacebookLogIn() {
        if (mCheckbox != null && !mCheckbox!!.isChecked) {
            ToastView.toastInfo(TuhDangScrip.getContext(), tr(R.string.tuh_dang_tip))
            return
        }
        FaceBookSdkManager.getInstance()
            .resultRegister(mContext) {
                onSuccessData(it)
            }
    }

    private fun onSignByGoogle(viewId: Int) {
        if (mCheckbox != null && !mCheckbox!!.isChecked) {
            ToastView.toastInfo(TuhDangScrip.getContext(), tr(R.string.tuh_dang_tip))
            return
        }
        GoogleSdkManager.getInstance().auth(mContext) {
            onSuccessData(it)

        }
    }


    /**
     * A tap while a request is running only shows a toast, so the same account is never posted
     * twice.
     */
    private fun onSuccessData(thirdSignInUser: ThirdSignInUser) {
        if (null != mLoading && mLoading!!.isHttpsRequest()) {
            ToastView.toastInfo(
                TuhDangScrip.getContext(),
                tr(TuhDangScrip.getContext().getString(R.string.tuh_dang_july_state_layout_no_data))
            )
            return
        }
        mLoading?.showLoading()
        // A missing channel is sent as an empty string. The provider's open id, type and nickname
        // are sent as given.
        post("/kkthird")
            .addParam(
                "inv",
                ChannelUtil.getChannel(mContext) ?: ""
            )
            .addParam("openid_login_type", thirdSignInUser.mOpenID)
            .addParam("login_type", thirdSignInUser.mType)
            .addParam("nickname", thirdSignInUser.mNickName)
            .asyncObj(mContext, ModulesClazz(AuthUser::class.java)) {
                // The spinner is hidden before the success, failure or cancel branch runs, so it
                // clears on every outcome.
                mLoading?.showContent()
                it.success {
                    // The login type is copied from the provider result onto the returned user, so
                    // analytics and the saved user record which provider was used.
                    it.mLogInType = thirdSignInUser.mType
                    onLogInUser(it)
                }
                // Failure shows the server's message; cancel shows a generic network-error text.
                it.failure { ToastView.toastInfo(TuhDangScrip.getContext(), it.msg) }
                it.cancel {
                    ToastView.toastInfo(
                        TuhDangScrip.getContext(),
                        tr(R.string.tuh_dang_str_network_connection_exception)
                    )
                }
            }
    }

    private fun showFastLoginDialog() {
        if (mCheckbox != null && !mCheckbox!!.isChecked) {
            ToastView.toastInfo(TuhDangScrip.getContext(), tr(R.string.tuh_dang_tip))
            return
        }
        // Choosing account login in the fast panel checks the account radio button, which fires
        // onCheckedChanged and switches this panel to account mode.
        FastAuthViewPanel(mContext, mParentView)
            .apply {
                onAccountLogin = {
                    mLogin?.check(R.id.btn_account_login_btn)
                }
            }
            .addToParent(mContentView)
    }

    /**
     * The user is saved before the callback and before removal, so the saved login exists by the
     * time the host is told. With a null user, analytics gets false, empty strings and "0".
     */
    private fun onLogInUser(user: AuthUser?) {
        TuhDangSaver.saveLogInUser(user)

        AnalyticsEventUtil.getInstance().firstIntoEvent(
            user?.isRegister ?: false,
            user?.mLogInType ?: "",
            mapOf(
                AnalyticsEventUtil.SIGN_ACCOUNT to (user?.user ?: ""),
                AnalyticsEventUtil.SIGN_USERID to (user?.userid ?: ""),
                AnalyticsEventUtil.SIGN_STATUS to (user?.isReg ?: 0).toString()
            )
        )

        ToastView.toastInfo(mContext, tr(R.string.tuh_dang_str_login_success_hint))
        // The login frame is hidden at once, before the panels are removed.
        mLoginFl?.visibility = View.GONE
        // The host gets the user as a JSON string built by Gson; a null user is passed through the
        // same call.
        TuhDangScrip.userEvent().onLogInCallBack(GsonUtils.toJson(user))
        removeAllFromParent()
    }

    /**
     * Stops the loading frame's timer when the panel is removed, so it does not keep running after
     * the views are gone.
     */
    override fun onRemove() {
        super.onRemove()
        mLoading?.endTimer()
    }
}
