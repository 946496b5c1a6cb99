/*
 * Shows a screen for setting a first password or changing an existing one. onInitView shows a
 * loading state and calls requestPwdInfo. onEditPwdInfo then builds the input panel from the
 * server reply, shows the save button and sets isResetPw. Tapping save runs submitPassword, which
 * checks the fields against isResetPw before posting them. After a successful save, onEnterLogin
 * clears the user and sends them back to the login entry.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.password_setting

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.password_setting.view_panel.PasswordSettingViewPanel
import com.pelrovia.tukhaidang.sdk.commerce.logging.EnterActivity
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossess
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessProxy
import com.pelrovia.tukhaidang.sdk.core.element.statelayout.StateLayout
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.theory.BaseFragment
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

import org.json.JSONObject

class PasswordSettingFragment : BaseFragment(), NeoPossessProxy, View.OnClickListener {

    companion object {
        /**
         * The arguments Bundle is always empty; the fragment gets all its data from the server in
         * requestPwdInfo.
         */
        fun newInstance(): PasswordSettingFragment {
            val fragment = PasswordSettingFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
    private var mPanelView: NeoPossess? = null
    private var mLoading: StateLayout? = null
    private var mSettingViewHolder: PasswordSettingViewPanel? = null
    private var mNavBack: TextView? = null
    private var keep: TextView? = null
    /**
     * Starts true, so the old password stays required unless the server reports issetPwd "0".
     */
    private var isResetPw = true
    override fun getLayoutId(): Int {
        return R.layout.tuh_dang_main_password_setting_fragment
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        mPanelView = view.findViewById(R.id.mPanelView)
        mLoading = view.findViewById(R.id.mLoading)
        mNavBack = view.findViewById(R.id.mNavBack)
        keep = view.findViewById(R.id.keep)
        mNavBack?.setOnClickListener(this)
        keep?.setOnClickListener(this)
        // The save button stays hidden until onEditPwdInfo has built the panel, so a submit is
        // only offered once there are fields to read.
        keep?.visibility = View.GONE
        requestPwdInfo()
    }
    private fun requestPwdInfo() {
        // The loading overlay covers the screen until one of the callbacks below swaps it for
        // content or an error.
        mLoading?.isNoBackground = true
        mLoading?.showLoading()
        post("/kkeditPwdInfo")
            .asyncJsonString { resultCall ->
                resultCall.successRaw {
                    // A malformed reply makes onEditPwdInfo throw, so the catch shows the error
                    // state instead of half-built content.
                    try {
                        onEditPwdInfo(it)
                        mLoading?.showContent()
                    }catch (e:Exception){
                        e.printStackTrace()
                        mLoading?.errorText = "数据异常"
                        mLoading?.showError()
                    }
                }
                resultCall.failure {
                    mLoading?.errorText = it.msg
                    mLoading?.showError()
                }
                resultCall.cancel {
                    mLoading?.errorText = TuhDangScrip.getContext().getString(R.string.tuh_dang_str_not_network)
                    mLoading?.showError()
                }
            }
    }
    private fun onEditPwdInfo(response:String){
        // getJSONObject throws when "info" is missing, which leads to the error branch in
        // requestPwdInfo. optString returns "" for a missing key, so the account text can be
        // blank.
        val jsonObject = JSONObject(response).getJSONObject("info")
        val account = jsonObject.optString("nick")
        //账号
        mPanelView?.let {
            mSettingViewHolder = PasswordSettingViewPanel(_mActivity,it)
            mSettingViewHolder?.setOnAccountTxt(account)
            // The panel is in reset mode only for exactly "1". For example, "0", "" or a missing
            // key all count as not reset.
            mSettingViewHolder?.setOnResetPw("1" == jsonObject.optString("issetPwd"))
            mSettingViewHolder?.addToParent(this)
        }
        keep?.visibility = View.VISIBLE
        //设置2次密码，或者修改密码
        val issetPwd = jsonObject.optString("issetPwd")
        // A value other than "1" or "0" changes neither the title nor isResetPw, so isResetPw
        // keeps its default of true.
        if(issetPwd == "1"){
            mNavBack?.text = _mActivity.getString(R.string.tuh_dang_pw_reset)
            isResetPw = true
        }else if(issetPwd == "0"){
            mNavBack?.text = _mActivity.getString(R.string.tuh_dang_pw_set)
            isResetPw = false

        }
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mNavBack -> {
                pop()
            }
            R.id.keep -> {
                submitPassword()
            }
        }
    }

    /**
     * The checks run in a fixed order: new password present, then old password if isResetPw is
     * set, then the two new entries match. The first check that fails shows a toast and stops
     * before any request.
     */
    private fun submitPassword() {
        val newPw = mSettingViewHolder?.newPw?:""
        val confirmPw = mSettingViewHolder?.confirmPw?:""
        // Without a panel all three values are "", so the first check stops the submit.
        val oldPw = mSettingViewHolder?.primaryPw?:""
        if(newPw.isEmpty()){
            ToastView.toastInfo(
                _mActivity,
                _mActivity.getString(R.string.tuh_dang_pwd_setting_input_pwd).tr()
            )
            return
        }
        // When a first password is being set, an empty old password is allowed.
        if(oldPw.isEmpty() && isResetPw){
            ToastView.toastInfo(
                _mActivity,
                _mActivity.getString(R.string.tuh_dang_pwd_setting_input_pri_pwd).tr()
            )
            return
        }
        // Since newPw is already non-empty, equality also proves the confirmation is non-empty.
        if(newPw != confirmPw){
            ToastView.toastInfo(
                _mActivity,
                _mActivity.getString(R.string.tuh_dang_pwd_setting_pri_eq_new).tr()
            )
            return
        }


        // old_pass is sent even when empty, in the first-password case.
        post("/kkeditPwd")
            .addParam("old_pass",oldPw)
            .addParam("new_pass",newPw)
            .addParam("q_pass",confirmPw)
            .asyncJsonString(_mActivity,true) { resultCall ->
                resultCall.successRaw {
                    // Any successful reply ends the session; the reply body is not read.
                    onEnterLogin()
                }
                resultCall.failure {
                    ToastView.toastInfo(_mActivity,it.msg)
                }
                resultCall.cancel {
                    ToastView.toastInfo(
                        _mActivity,
                        _mActivity.getString(R.string.tuh_dang_str_not_network).tr()
                    )
                }
            }
    }

    private fun onEnterLogin() {
        ToastView.toastInfo(
            _mActivity,
            TuhDangScrip.getContext().getString(R.string.tuh_dang_m_log_in_again).tr()
        )
        // The user is cleared before the entry screen opens. The host activity is then finished,
        // so back navigation cannot return to the old session.
        TuhDangScrip.userEvent().userClear(_mActivity)
        EnterActivity.authEntry(_mActivity)
        _mActivity.finish()
    }

}
