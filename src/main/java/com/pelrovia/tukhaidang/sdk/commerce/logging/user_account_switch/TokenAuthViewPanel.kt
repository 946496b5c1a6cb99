/*
 * Shows a screen of saved accounts where the user picks one from a dropdown and logs in again with
 * its stored token, or opens the full login panel instead. initView loads mLs from saved accounts,
 * newest login first, and shows the first name. Tapping the name opens a PopupWindow with a
 * HistoryAccountViewPanel, whose callbacks change selectedItemPosition and mLs. The login button
 * goes through showProtocol, then onLogIn posts the uid and token. On success onLogInUser stores
 * the user, reloads mLs, saves it and removes the panels. mLs is written back to TuhDangSaver
 * after each deletion and whenever the panel is removed.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.user_account_switch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.logging.AuthAlertDialog
import com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel.AuthViewPanel
import com.pelrovia.tukhaidang.sdk.commerce.web.view_holder.KKWebViewViewUserDealPanel
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossess
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessContentView
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.goneAlphaAnimation
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.ridge.TuhDangPath
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.AnalyticsEventUtil
import com.pelrovia.tukhaidang.sdk.practical.HttpRequestFrame

class TokenAuthViewPanel(context: Context, mParentView: ViewGroup) : NeoPossessViewHolder(context, mParentView), View.OnClickListener {
    /**
     * Accounts in display order, shared by reference with the dropdown panel; selectedItemPosition
     * indexes into it.
     */
    val mLs = mutableListOf<AuthUser>()
    private var mAdapter: ArrayAdapter<AuthUser>? = null
    private var username: TextView? = null
    /**
     * Stays 0 even when mLs is empty, so every read of mLs through it must check the bounds first.
     */
    private var selectedItemPosition = 0
    private var mUserList: View? = null
    private var mCheckbox: CheckBox? = null
    private var mLoading: HttpRequestFrame? = null
    private var mDropIcon: View? = null
    override fun getLayoutId(): Int =
        R.layout.tuh_dang_token_view_holder

    /**
     * Takes the parent's params but fills it fully, centred.
     */
    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            gravity = Gravity.CENTER
            height = FrameLayout.LayoutParams.MATCH_PARENT
            width = FrameLayout.LayoutParams.MATCH_PARENT
        }
    }

    override fun initView() {
        mLoading = mContentView?.findViewById(R.id.mLoading)
        mDropIcon = mContentView?.findViewById(R.id.mDropIcon)
        username = mContentView?.findViewById(R.id.tv_username)
        mUserList = mContentView?.findViewById(R.id.mUserList)
        mCheckbox = mContentView?.findViewById(R.id.checkbox)
        // Each of these five views sends its clicks to onClick; an id missing from the layout is
        // skipped by the safe call.
        intArrayOf(R.id.btn_login, R.id.rl_other_login, R.id.tv_username, R.id.cs_page_back, R.id.btn_tip).forEach {
            mContentView?.findViewById<View>(it)?.setOnClickListener(this)
        }
        // With no saved accounts, username keeps its layout text and the login button does
        // nothing.
        mLs.addAll(onAccountList())
        if (mLs.isNotEmpty()) {
            selectedItemPosition = 0
            username?.text = mLs[0].user
        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // The cast throws if mContext is not an Activity.
            R.id.cs_page_back -> {
                (mContext as Activity).finish()
            }

            R.id.btn_tip -> {
                // DebouncingUtils rejects repeated taps on the same view within its interval.
                if (DebouncingUtils.isValid(v)) onPolicy()
            }

            R.id.btn_login -> {
                showProtocol {
                    // The bounds check covers an empty list, where index 0 would throw.
                    if (selectedItemPosition >= 0 && selectedItemPosition < mLs.size) {
                        val user = mLs[selectedItemPosition]
                        val token = user.token
                        val userid = user.userid ?: ""
                        // A null userid compares as "", and choosing the account that is already
                        // logged in skips the request and just closes the activity.
                        if (TuhDangSaver.getUserid() != userid) onLogIn(token, userid)
                        else {
                            (mContext as Activity).finish()
                        }
                    }
                }
            }

            R.id.rl_other_login -> {
                if (DebouncingUtils.isValid(v)) intoLogin()
            }

            R.id.tv_username -> {
                onShowPop()
            }
        }
    }

    private fun onPolicy() {
        // The policy page opens as another panel stacked over this content, titled with the app
        // name.
        KKWebViewViewUserDealPanel(mContext, mParentView).setWebUrl(TuhDangPath.policyUrl()).setTitleTxt(AppUtils.getAppName()).addToParent(mContentView)
    }

    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    private fun onShowPop() {
        // The icon stays selected while the popup is open; the dismiss listener below clears it.
        mDropIcon?.isSelected = true
        val popupView = LayoutInflater.from(mContext)
            .inflate(R.layout.tuh_dang_history_account_view_pop, null)
        val possess = popupView.findViewById<NeoPossess>(R.id.mContentP)
        // The anonymous subclass hands the popup mLs itself, so index positions match on both
        // sides.
        val holder = object : HistoryAccountViewPanel(mContext, possess) {
            override fun onAccountList(): MutableList<AuthUser> {
                // The popup lists a copy; onItemDeleteAction below removes the same account from
                // mLs.
                return mLs
            }

        }
        // The popup is as wide as mUserList, or 0 if it has not been laid out, and a fixed 160dp
        // tall.
        holder.mViewWidth = mUserList?.width ?: 0
        holder.mViewHeight = SizeUtils.dp2px(160f)
        possess.addViewHolder(this, holder)
        val window = PopupWindow(popupView, holder.mViewWidth, holder.mViewHeight)
        // Gets an index into mLs, shows that account and closes the popup.
        holder.onAction = {
            selectedItemPosition = it
            username?.text = mLs[selectedItemPosition].user
            window.dismiss()
        }
        // isCurrentItem is computed before the shift. With selection 3, deleting index 1 moves the
        // selection to 2, the same account. Deleting index 3 resets it to 0. Removing the last
        // account closes the popup and opens the login panel.
        holder.onItemDeleteAction = {
            val isCurrentItem = it == selectedItemPosition
            mLs.remove(mLs[it])
            // Saved at once: the back button finishes the screen past removeFromParent.
            TuhDangSaver.setAccounts(mLs)
            // The selection keeps its account when one above it goes.
            if (it < selectedItemPosition) selectedItemPosition--
            if (isCurrentItem && mLs.isNotEmpty()) {
                selectedItemPosition = 0
                username?.text = mLs[selectedItemPosition].user
            }
            if (mLs.isEmpty()) {
                window.dismiss()
                intoLogin()
            }
        }
        window.setOnDismissListener { mDropIcon?.isSelected = false }
        // Outside touches close the popup; the transparent background set below lets that work.
        window.isOutsideTouchable = true
        window.isTouchable = true
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.animationStyle = android.R.style.Animation_Toast
        // Drops below mUserList, offset 10 pixels down.
        window.showAsDropDown(mUserList, 0, 10)
    }

    // On first launch with a protocol configured, the callback runs only after the user agrees
    private fun showProtocol(mCallBack: (() -> Unit)?) {
        val protocol = TuhDangScrip.getConfigurator().getGameApi()?.protocol
        // With no protocol configured, or after the first launch, the callback runs at once.
        if (!protocol.isNullOrEmpty() && TuhDangScrip.getConfigurator().isFirstLaunched()) {
            val dialog = AuthAlertDialog(mContext)
            XPopup.Builder(mContext)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                        super.onDismiss(popupView)
                        // Closing the dialog without agreeing runs nothing and keeps the
                        // first-launch flag, so the dialog shows again on the next tap.
                        if (dialog.isAgree) {
                            TuhDangScrip.getConfigurator().firstLaunched(false)
                            mCallBack?.invoke()
                        }
                    }
                })
                .shadowBgColor(Color.TRANSPARENT)
                .asCustom(dialog)
                .show()
        } else mCallBack?.invoke()
    }

    private fun onLogIn(token: String?, uid: String) {
        // Only an unchecked box blocks the request. If the checkbox is missing, null == false is
        // false, so the login goes ahead.
        if (mCheckbox?.isChecked == false) {
            ToastView.toastInfo(
                mContext,
                mContext.getString(R.string.tuh_dang_tip).tr(),
            )
            return
        }
        // The reply is parsed into an AuthUser and passed to onLogInUser.
        post("/kkidentifier").addParam("uid", uid).addParam("token", token)
            .asyncObj(mContext, ModulesClazz(AuthUser::class.java)) {
                success {
                    onLogInUser(it)
                }
                failure {
                    ToastView.toastInfo(TuhDangScrip.getContext(), it.msg)
                    // After the toast, a 400 code sends the user to the full login panel.
                    if (it.code == TuhDangSaver.REQUEST_HTTP_RESULT_CODE_400) {
                        intoLogin()
                    }
                }
                // A cancelled request only shows a network error toast.
                cancel {
                    ToastView.toastInfo(
                        TuhDangScrip.getContext(),
                        TuhDangScrip.getContext().getString(R.string.tuh_dang_str_network_connection_exception)
                            .tr()
                    )
                }
            }
    }

    private fun onLogInUser(user: AuthUser?) {
        TuhDangSaver.saveLogInUser(user)
        // The list is read back from what saveLogInUser stored (the fresh user in place of its
        // older copy), so the list saved below has the account just used first.
        mLs.clear()
        mLs.addAll(onAccountList())
        // A null user is reported as not registered, with empty type, account and id.
        AnalyticsEventUtil.getInstance().firstIntoEvent(
            user?.isRegister ?: false,
            user?.mLogInType ?: "",
            mapOf(
                AnalyticsEventUtil.SIGN_ACCOUNT to (user?.user ?: ""),
                AnalyticsEventUtil.SIGN_USERID to (user?.userid ?: "")
            )
        )
        // The host app receives the logged-in user as JSON.
        TuhDangScrip.userEvent().onLogInCallBack(GsonUtils.toJson(user))
        TuhDangSaver.setAccounts(mLs)
        // This override saves mLs a second time after removal.
        removeAllFromParent()
    }

    /**
     * Sorts ascending by lastLogInTime, then reverses, so the newest login comes first; times 5,
     * 9, 2 end up as 9, 5, 2.
     */
    private fun onAccountList(): List<AuthUser> {
        val accounts = TuhDangSaver.getAccountList()
        accounts.sortBy { it.lastLogInTime }
        return accounts.reversed()
    }

    /**
     * Removes through mAdapter, not mLs, and then opens the login panel if mLs is empty.
     */
    private fun onDelete(position: Int) {
        mAdapter?.let {
            it.remove(it.getItem(position))
        }
        if (mLs.isEmpty()) {
            intoLogin()
        }
    }

    private fun intoLogin() {
        // The login panel is stacked over this content; this panel stays in its parent.
        AuthViewPanel(mContext, mParentView).addToParent(mContentView)
    }

    /**
     * The list is saved again when the panel is removed (deletions are saved as they happen).
     */
    override fun removeFromParent() {
        super.removeFromParent()
        // The save runs after the parent's removal.
        TuhDangSaver.setAccounts(mLs)
    }

    override fun removeAllFromParent() {
        super.removeAllFromParent()
        TuhDangSaver.setAccounts(mLs)
    }

    override fun enterInAnim(mPreView: NeoPossessContentView?) {
        // The previous view fades out while this one appears at once, without an animation.
        mPreView?.goneAlphaAnimation()
        mContentView?.isVisible = true
    }
}
