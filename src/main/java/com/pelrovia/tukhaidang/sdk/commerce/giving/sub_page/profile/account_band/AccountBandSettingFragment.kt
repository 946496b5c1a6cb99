/*
 * Lists the fixed sign-in providers, one per line, and marks as linked the one whose key equals
 * the current user's login type.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.account_band

import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.RiteTextPage
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver

/**
 * The sign-in providers, the one the account logged in with marked as linked.
 */
class AccountBandSettingFragment : RiteTextPage() {

    companion object {
        fun newInstance() = AccountBandSettingFragment()

        // login types as ArizonaWrongdoer.userClear reads them
        private val mProviders = linkedMapOf(
            "google" to "Google", "facebook" to "Facebook", "line" to "LINE", "twitter" to "Twitter", "TikTok" to "TikTok"
        )
    }

    override fun pageTitle(): String = getString(R.string.tuh_dang_user_account_band)

    override fun pageContent(): String {
        // With no logged-in user, mType is null and every provider shows as not linked.
        val mType = TuhDangSaver.getLogInUser()?.mLogInType
        // linkedMapOf keeps insertion order, so the rows always run Google, Facebook, LINE,
        // Twitter, TikTok. The key must equal mLogInType exactly, including case, as in "TikTok".
        return mProviders.entries.joinToString("\n") {
            it.value + ": " + getString(if (it.key == mType) R.string.tuh_dang_user_band_on else R.string.tuh_dang_user_band_off)
        }
    }
}
