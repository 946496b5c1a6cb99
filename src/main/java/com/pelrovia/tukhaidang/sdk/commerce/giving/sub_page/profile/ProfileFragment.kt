/*
 * Shows a profile page inside a paged container: a list with a header view and rows built from the
 * server's /kkuserMainList response. Each time the page becomes visible it requests that list
 * again. The StateLayout shows loading or error only while no profile has loaded yet, so a later
 * failed refresh keeps the old rows on screen. upData stores the response, feeds the header,
 * rewrites the cache-size row and refreshes the adapter over the shared mList. A row click goes by
 * item id to a sub-fragment, a cache clear, a role-info popup or a URL, and opening an external
 * browser sets a flag that makes onResume reapply the locale once.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.getReq
import com.example.game.network.ext.post
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.RiteSubPageIdeal
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.account_band.AccountBandSettingFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.account_setting.AccountSettingFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.password_setting.PasswordSettingFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.sys_msg.SysMsgFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.pelrovia.tukhaidang.sdk.commerce.npc.RoolfWrongdoer
import com.pelrovia.tukhaidang.sdk.commerce.web.WebViewActivity
import com.pelrovia.tukhaidang.sdk.core.element.statelayout.StateLayout
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.buff.ACache
import com.pelrovia.tukhaidang.sdk.core.practical.listview_adapter.CommonListviewAdapter
import com.pelrovia.tukhaidang.sdk.core.practical.listview_adapter.ListviewViewHolder
import com.pelrovia.tukhaidang.sdk.core.theory.BaseFragment
import com.pelrovia.tukhaidang.sdk.core.universal_model.MenuButtonConfig
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.KKUtil
import com.pelrovia.tukhaidang.sdk.practical.LogUtils

/**
 * Serves as one sub-page of a container through RiteSubPageIdeal (title, icon, pageId, open
 * status) and is also its own row click listener.
 */
class ProfileFragment : BaseFragment(), RiteSubPageIdeal, AdapterView.OnItemClickListener {

    companion object {

        private const val TAG = "ProfileFragment"


        /**
         * The arguments bundle is empty and nothing in this class reads it.
         */
        fun newInstance(): ProfileFragment {
            val args = Bundle()
            val fragment = ProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds whatever open state the container pushes through onPageOpenedStatus, and isPageOpened
     * returns it unchanged.
     */
    private var isViewOpened = false;
    /**
     * Last response passed to upData. While it is null, getUserProfile shows the loading and error
     * states; once it is set, refreshes run silently.
     */
    private var mProfileBean: UserProfileBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSuperBackPressedSupport = false
    }

    override fun getLayoutId(): Int {
        return R.layout.tuh_dang_main_profile_fragment
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        mHomeLoading = view.findViewById(R.id.mLoading)
        mListView = view.findViewById(R.id.mListView)
        mProfileHeaderView =
            ProfileHeaderView(_mActivity)

        mHomeLoading?.setNoBackground(true)
        mListViewAdapter =
            object : CommonListviewAdapter<UserProfileFun>(
                requireActivity(),
                R.layout.tuh_dang_main_profile_fragment_item_list,
                mList
            ) {
                override fun convert(
                    viewHolder: ListviewViewHolder?,
                    item: UserProfileFun?,
                    position: Int
                ) {
                    // Row styling depends on position. With 3 items, positions 0 and 1 show mLine
                    // and position 2 shows mZone. The backgrounds are first, mid and end. With a
                    // single item, position 0 matches the first branch of the when, so it gets the
                    // first background.
                    viewHolder?.setImageByUrl(R.id.mAvatar, item?.images)
                        ?.setText(R.id.mTitle, item?.name)
                        ?.setText(R.id.mTitleEx, item?.description)
                        ?.setVisible(R.id.mLine, position in 0..mList.size - 2)
                        ?.setVisible(R.id.mZone, position >= mList.size - 1)
                        ?.setBgResource(
                            R.id.mPanelView,
                            when (position) {
                                0 -> R.drawable.tuh_dang_main_profile_fragment_item_bg_first
                                mList.size - 1 -> R.drawable.tuh_dang_main_profile_fragment_item_bg_end
                                else -> R.drawable.tuh_dang_main_profile_fragment_item_bg_mid
                            }
                        )

                }

            }
        mListView?.adapter = mListViewAdapter
        mListView?.addHeaderView(mProfileHeaderView)
        // The header's system-message callback is debounced against the root view, so a quick
        // double tap starts SysMsgFragment once.
        mProfileHeaderView?.mIntoSysMsg = {
            if (DebouncingUtils.isValid(requireView()))
                start(
                    SysMsgFragment.newInstance()
                )
        }
        mListView?.onItemClickListener = this
    }

    override fun onRootView(): View {
        return requireView()
    }


    /**
     * Called on every onSupportVisible and after a cache clear. On failure, the server's message
     * is shown. On cancel, the no-network string is shown. Both are shown only if nothing has
     * loaded before.
     */
    private fun getUserProfile() {
        if (mProfileBean == null)
            mHomeLoading?.showLoading()
        post("/kkuserMainList")
            .asyncObj(clazz = ModulesClazz(UserProfileBean::class.java)) {
                it.success {
                    // Success always switches to content and replaces the data, even on a silent
                    // refresh.
                    mHomeLoading?.showContent()
                    upData(this)
                }
                it.failure {
                    if (mProfileBean == null) {
                        mHomeLoading?.setErrorText(getMsg())
                        mHomeLoading?.showError()
                    }
                }
                it.cancel {
                    if (mProfileBean == null) {
                        mHomeLoading?.setErrorText(TuhDangScrip.getContext().getString(R.string.tuh_dang_str_not_network))
                        mHomeLoading?.showError()
                    }
                }
            }
    }

    /**
     * Replaces mList in place: it is cleared, the response's rows are patched and added, then the
     * adapter is notified. A null response or null list leaves mList empty, and the header
     * receives the null.
     */
    private fun upData(response: UserProfileBean?) {
        mProfileBean = response
        mProfileHeaderView?.upData(response)
        mList.clear()
        response?.list?.forEach {
            //缓存修改
            if (it.id == "5") {
                // Row id "5" gets its description replaced by the current ACache size, formatted
                // by the platform as a human-readable size string. It is recomputed on every load,
                // so clearing the cache and reloading updates it.
                it.description = Formatter.formatFileSize(TuhDangScrip.getContext(), ACache.get().cacheSize())
            }

        }
        mList.addAll(response?.list ?: listOf())
        mListViewAdapter?.notifyDataSetChanged()
    }


    private var mHomeLoading: StateLayout? = null
    private var mListView: ListView? = null
    private var mProfileHeaderView: ProfileHeaderView? = null

    /**
     * The same list object is handed to the adapter at creation and mutated by upData, which is
     * why upData clears and refills it rather than assigning a new list.
     */
    val mList = mutableListOf<UserProfileFun>()
    private var mListViewAdapter: CommonListviewAdapter<UserProfileFun>? = null


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // ListView positions include the header row. With one header, a tap on the first data row
        // arrives as position 1 and maps to index 0. A tap on the header gives -1 and is ignored.
        val index = position - (mListView?.headerViewsCount ?: 0)
        if (index < 0) {
            return
        }
        val mItem = mList[index]
        // Each matched id returns after its action. Any other id falls through to webEvent and is
        // handled by the item's url and type.
        when (mItem.id) {
            "1" -> {
                // view can be null here, so the root view is used as the debounce key instead.
                if (DebouncingUtils.isValid(view ?: requireView())) {
                    start(AccountSettingFragment.newInstance(mItem.name))
                }
                return
            }
            "2" -> {
                if (DebouncingUtils.isValid(view ?: requireView())) {//修改密码
                    start(PasswordSettingFragment.newInstance())
                }
                return
            }
            "3" -> {
                if (DebouncingUtils.isValid(view ?: requireView())) {//账号绑定
                    start(AccountBandSettingFragment.newInstance())
                }
                return
            }
            "4" -> {
                if (DebouncingUtils.isValid(view ?: requireView())) {
                    start(MyHistoryFragment.newInstance(TuhDangScrip.getContext().getString(R.string.tuh_dang_m_on_line_issue)))
                }
                return
            }
            "5" -> {
                // Clears the cache before reloading so the id "5" row shows the new size. Since
                // mProfileBean is already set, no loading state appears.
                ACache.get().clear()
                getUserProfile()
                return
            }
            "8" -> {//角色信息
                showRoleInfo(mItem)
                return
            }
        }
        webEvent(mItem)
    }

    /**
     * Concatenates every value of the role info map. If the result is empty, a configured error
     * toast is shown instead of a popup. mRoleInfoShow blocks a second popup until the first is
     * dismissed.
     */
    private fun showRoleInfo(mItem: UserProfileFun) {
        var mContent = ""
        RoolfWrongdoer.getInstance().roleInfo()
            .forEach {
                mContent += it.value
            }
        if (mContent.isEmpty()) {
            ToastView.toastInfo(
                requireContext(),
                TuhDangScrip.getConfigurator().getGameConfig()?.rolErrorContent
            )
            return
        }
        if (mRoleInfoShow) return
        mRoleInfoShow = true
        RoleInfoPop(requireContext()).apply {
            mTitle = mItem.name
        }.let {
            XPopup.Builder(requireContext())
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .hasBlurBg(true)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView) {
                        super.onDismiss(popupView)
                        mRoleInfoShow = false
                    }
                }).asCustom(
                    it
                ).show()
        }

    }

    /**
     * Set when the popup is shown; reset only in the popup's onDismiss callback.
     */
    private var mRoleInfoShow = false

    private fun webEvent(mItem: UserProfileFun) {

        // A null url does not stop here; the let below then produces an empty string for the url.
        if (mItem.url?.isEmpty() == true) return

        // Only the types "webview" and "web" do anything; any other type is ignored.
        if (mItem.type == "webview") {
            val url = mItem.url?.let {
                // The final URL is built from the item's url with the item's toMap() entries added
                // as parameters.
                getReq(it).addParams(mItem.toMap()).webUrl()
            } ?: ""
            LogUtils.d(TAG, "web $url")
            //webView内打开
            WebViewActivity.entry(requireContext(), AppUtils.getAppName(), url = url)
        } else if (mItem.type == "web") {
            val url = mItem.url?.let {
                getReq(it).addParams(mItem.toMap()).webUrl()
            } ?: ""
            LogUtils.d(TAG, "web $url")
            //外部浏览器打开
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Starts the intent only if some activity can handle ACTION_VIEW for this URI;
            // otherwise a retry hint toast is shown.
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                // Set before leaving the app so the next onResume knows the user is returning from
                // the browser.
                isShowOutWeb = true
                requireContext().startActivity(intent)
            } else {
                ToastView.toastInfo(
                    TuhDangScrip.getContext(),
                    TuhDangScrip.getContext().getString(R.string.tuh_dang_str_url_error_and_retry_hint)
                )
            }
        }
    }

    /**
     * Written only by webEvent and cleared only in onResume.
     */
    private var isShowOutWeb = false


    override fun title(): Int {
        return R.string.tuh_dang_gift_floating_profile
    }

    override fun icon(): Int {
        return R.drawable.tuh_dang_main_gift_floating_profile
    }

    /**
     * The container reports open and closed state here; the fragment itself never changes it.
     */
    override fun onPageOpenedStatus(mOpenedStatus: Boolean) {
        isViewOpened = mOpenedStatus
    }

    override fun isPageOpened(): Boolean {
        return isViewOpened
    }


    /**
     * Refreshes the profile every time the page becomes visible, not only on first creation.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        onPageSupportVisible()
        getUserProfile()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()

        onPageSupportInvisible()
    }

    override fun pageId(): Int {
        return MenuButtonConfig.profile
    }

    override fun onResume() {
        super.onResume()

        // Runs KKUtil.updateLocale once on return from the external browser, then clears the flag so
        // ordinary resumes skip it.
        if (isShowOutWeb) {
            //外跳返回
            KKUtil.updateLocale(requireContext())
            isShowOutWeb = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the base class's init and loaded flags are reset only
        // once the base teardown has finished.
        setInitView(false)
        setLoaded(false)
    }
}
