/*
 * Online-issue history sub-page that always shows the no-data text, under a title the caller
 * passes in.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.sub_page.my_issue_history

import android.os.Bundle
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.RiteTextPage

/**
 * Online-issue history: the SDK has no issue list to fetch, so the page says there is none.
 */
class MyHistoryFragment : RiteTextPage() {

    companion object {
        fun newInstance(mTitle: String): MyHistoryFragment {
            val fragment = MyHistoryFragment()
            // The title is kept in the arguments so it survives the fragment being recreated.
            fragment.arguments = Bundle().apply { putString("mTitle", mTitle) }
            return fragment
        }
    }

    override fun pageTitle() = arguments?.getString("mTitle") ?: ""

    override fun pageContent(): String = getString(R.string.tuh_dang_user_no_data)
}
