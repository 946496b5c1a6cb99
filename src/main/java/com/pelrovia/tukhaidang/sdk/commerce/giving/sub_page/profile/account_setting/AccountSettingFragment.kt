/*
 * Shows the logged-in account's name, user id and login type in one formatted string, under a
 * title the caller passes in.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.account_setting

import android.os.Bundle
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.RiteTextPage
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver

/**
 * The logged-in account: name, user id and how it logged in.
 */
class AccountSettingFragment : RiteTextPage() {

    companion object {
        fun newInstance(mTitle: String): AccountSettingFragment {
            val fragment = AccountSettingFragment()
            // The title goes into the arguments so it survives the fragment being recreated.
            fragment.arguments = Bundle().apply { putString("mTitle", mTitle) }
            return fragment
        }
    }

    override fun pageTitle() = arguments?.getString("mTitle") ?: ""

    override fun pageContent(): String {
        val mUser = TuhDangSaver.getLogInUser()
        // A missing user or field becomes an empty string, so the format always receives three
        // arguments.
        return getString(R.string.tuh_dang_user_account_info, mUser?.user ?: "", mUser?.userid ?: "", mUser?.mLogInType ?: "")
    }
}
