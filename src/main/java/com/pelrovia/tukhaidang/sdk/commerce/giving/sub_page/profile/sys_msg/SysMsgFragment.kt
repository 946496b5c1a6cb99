/*
 * Sub-page for system messages that always shows the no-data text.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.sys_msg

import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.RiteTextPage

/**
 * System messages: the SDK has no message list to fetch, so the page says there is none.
 */
class SysMsgFragment : RiteTextPage() {

    companion object {
        fun newInstance() = SysMsgFragment()
    }

    override fun pageTitle(): String = getString(R.string.tuh_dang_user_sys_msg)

    override fun pageContent(): String = getString(R.string.tuh_dang_user_no_data)
}
