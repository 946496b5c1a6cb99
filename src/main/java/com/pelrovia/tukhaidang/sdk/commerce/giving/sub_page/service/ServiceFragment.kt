/*
 * A user-centre page with two entries: one opens the service contact popup, the other pushes the
 * online-issue history page on top. It reports its title, icon and the server menu id so that
 * RiteActivity can build its tab and match it. It also keeps the opened flag that the host sets
 * through onPageOpenedStatus, and passes visibility changes on to the page interface's handlers.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.DebouncingUtils
import com.lxj.xpopup.XPopup
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.RiteSubPageIdeal
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel.ContactSeverPop
import com.pelrovia.tukhaidang.sdk.core.theory.BaseFragment
import com.pelrovia.tukhaidang.sdk.core.universal_model.MenuButtonConfig

/**
 * The service page: the service contacts (ContactSeverPop) and the online-issue history.
 */
class ServiceFragment : BaseFragment(), RiteSubPageIdeal, View.OnClickListener {

    companion object {
        fun newInstance() = ServiceFragment()
    }

    /**
     * Written only by onPageOpenedStatus and read by isPageOpened, which RiteActivity.openPage
     * checks before doing anything.
     */
    private var isViewOpened = false

    override fun getLayoutId(): Int {
        return R.layout.tuh_dang_user_service_fragment
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<View>(R.id.mContact).setOnClickListener(this)
        view.findViewById<View>(R.id.mHistory).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Rapid repeated clicks on the same view are dropped; a null view is debounced as the root
        // view.
        if (!DebouncingUtils.isValid(v ?: requireView())) return
        when (v?.id) {
            R.id.mContact -> XPopup.Builder(requireContext())
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .asCustom(ContactSeverPop(requireContext()))
                .show()
            // The history page gets the online-issue string as its title.
            R.id.mHistory -> start(MyHistoryFragment.newInstance(getString(R.string.tuh_dang_m_on_line_issue)))
        }
    }

    override fun title() = R.string.tuh_dang_user_service

    override fun icon() = R.drawable.tuh_dang_user_service_icon

    override fun pageId() = MenuButtonConfig.server

    override fun onRootView(): View = requireView()

    override fun onPageOpenedStatus(mOpenedStatus: Boolean) {
        isViewOpened = mOpenedStatus
    }

    override fun isPageOpened() = isViewOpened

    override fun onSupportVisible() {
        // The base class is notified first, then the page interface's handler.
        super.onSupportVisible()
        onPageSupportVisible()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        onPageSupportInvisible()
    }
}
