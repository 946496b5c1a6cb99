package com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.AnalyticsEventUtil

/**
 * How the account and phone logins end, as the other login panels end theirs: save the user, send
 * the first-into event, toast, call back the host. The caller then removes all panels.
 */
internal fun onAuthLogInEnd(mContext: Context, mAuthUser: AuthUser?, mLogInType: String) {
    mAuthUser?.mLogInType = mLogInType
    TuhDangSaver.saveLogInUser(mAuthUser)
    AnalyticsEventUtil.getInstance().firstIntoEvent(
        mAuthUser?.isRegister ?: false,
        mAuthUser?.mLogInType ?: "",
        mapOf(
            AnalyticsEventUtil.SIGN_ACCOUNT to (mAuthUser?.user ?: ""),
            AnalyticsEventUtil.SIGN_USERID to (mAuthUser?.userid ?: "")
        )
    )
    ToastView.toastInfo(mContext, mContext.getString(R.string.tuh_dang_str_login_success_hint).tr())
    TuhDangScrip.userEvent().onLogInCallBack(GsonUtils.toJson(mAuthUser))
}

internal fun onAuthFailure(msg: String?) {
    ToastView.toastInfo(TuhDangScrip.getContext(), msg ?: "")
}

internal fun onAuthCancel() {
    ToastView.toastInfo(
        TuhDangScrip.getContext(),
        TuhDangScrip.getContext().getString(R.string.tuh_dang_str_network_connection_exception).tr()
    )
}
