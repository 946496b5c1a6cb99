/*
 * Centered popup that loads role information from the server and shows it as a grid of titled
 * rows, some with a value and a copy-to-clipboard button. onCreate binds the views, builds the
 * adapter and calls getInfo right away. The refresh button repeats that request, and the dismiss
 * button closes the popup. The loading layout switches between its loading, content and error
 * states depending on how the request ends. mTitle is read only in onCreate, so it has to be
 * assigned before the popup is shown.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.lxj.xpopup.core.CenterPopupView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.element.loading_layout.LoadingLayout
import com.pelrovia.tukhaidang.sdk.core.element.xview.XGridLayout
import com.pelrovia.tukhaidang.sdk.core.element.xview.adapter.CommAdapter
import com.pelrovia.tukhaidang.sdk.core.element.xview.adapter.XQuickViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.hideSysUI
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

class RoleInfoPop(context: Context) : CenterPopupView(context), View.OnClickListener {

    companion object {
        private const val TAG = "RoleInfoPop"
    }

    private var mLoading: LoadingLayout? = null
    private var mXGridLayout: XGridLayout? = null
    private var mContentTx: TextView? = null

    var mTitle: String = ""

    private var mAdapter: CommAdapter<RoleInfoTxtListItem>? = null
    /**
     * Taking the max and min makes these the long and short screen sides in either orientation;
     * for a 1080x2400 screen the popup is 2400*0.6 = 1440 wide and 1080*0.8 = 864 high.
     */
    private val mScreenWidth = Math.max(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight())
    private val mScreenHeight = Math.min(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight())

    override fun getImplLayoutId(): Int {
        return R.layout.tuh_dang_main_role_info_pop
    }

    override fun onCreate() {
        super.onCreate()
        mLoading = findViewById(R.id.mLoading)
        mXGridLayout = findViewById(R.id.mXGridLayout)
        mContentTx = findViewById(R.id.mContentTx)

        findViewById<TextView>(R.id.tv_title).text = mTitle
        mAdapter = object : CommAdapter<RoleInfoTxtListItem>(context, R.layout.tuh_dang_main_role_info_pop_item_pop) {
            override fun convert(holder: XQuickViewHolder?, item: RoleInfoTxtListItem?, position: Int) {
                holder?.setText(R.id.mTitle, item?.name ?: "")
                    ?.setText(R.id.mCopy, item?.copyName ?: "")
                    ?.setText(R.id.mContent, if (item?.mShowValue == "1") item.valueTxt
                        ?: "" else "")
                    ?.setVisible(R.id.mContent, item?.mShowValue == "1")
                    ?.setVisible(R.id.mCopy, item?.isCopy == "1")
                    ?.setOnClickListener(R.id.mCopy) {
                        // An empty or null value shows a cannot-copy toast instead of putting an
                        // empty string on the clipboard.
                        if ((item?.valueTxt ?: "") == "") {
                            ToastView.toastInfo(
                                context, String.format(TuhDangScrip.local(),
                                    TuhDangScrip.getContext().getString(R.string.tuh_dang_july_can_not_copy)
                                        .tr()))
                        } else {
                            ClipboardUtils.copyText(item?.valueTxt ?: "")
                            ToastView.toastInfo(context, String.format(TuhDangScrip.local(),
                                TuhDangScrip.getContext().getString(R.string.tuh_dang_july_copy)
                                    .tr()))
                        }
                    }
            }
        }
        mXGridLayout?.setAdapter(mAdapter)

        intArrayOf(R.id.onDismiss, R.id.mRefresh).forEach {
            findViewById<View>(it)?.setOnClickListener(this)
        }
        getInfo()
    }

    /**
     * Each call, whether from onCreate or from refresh, puts the loader back into its loading
     * state and posts to the endpoint, parsing the body as RoleInfoTxt.
     */
    private fun getInfo() {
        mLoading?.showLoading()
        "/kkgetma".post()
            .asyncObj(modulesClazz = ModulesClazz(RoleInfoTxt::class.java)) {
                it.success {
                    mLoading?.showContent()

                    // A missing list becomes empty, the adapter's rows are replaced wholesale, and
                    // the grid's max item count is set to the new list size.
                    val list = it.list ?: emptyList()
                    mAdapter?.replaceAll(list)
                    mXGridLayout?.setMaxItem(list.size)

                    mContentTx?.text = it.content ?: ""
                }
                it.failure {
                    // A failure shows the message returned with it, while a cancelled request
                    // shows the generic network-exception text instead.
                    mLoading?.setErrorText(it.msg)
                    mLoading?.showError()
                }
                it.cancel {
                    mLoading?.setErrorText(TuhDangScrip.getContext().getString(R.string.tuh_dang_str_network_connection_exception))
                    mLoading?.showError()
                }
            }
    }

    override fun getMaxWidth(): Int {
        return (mScreenWidth * 0.6F).toInt()
    }

    override fun getPopupWidth(): Int {
        return (mScreenWidth * 0.6F).toInt()
    }

    override fun getMaxHeight(): Int {
        return (mScreenHeight * 0.8).toInt()
    }

    override fun getPopupHeight(): Int {
        return (mScreenHeight * 0.8).toInt()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.onDismiss -> {
                dismiss()
            }
            R.id.mRefresh -> {
                getInfo()
            }
        }
    }

    /**
     * Runs after the base dismissal, so the host screen has its system UI hidden again once the
     * popup is gone.
     */
    override fun onDismiss() {
        super.onDismiss()
        context.hideSysUI()
    }
}
