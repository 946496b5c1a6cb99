/*
 * Shows a centred popup listing contact entries fetched from the server. On creation it binds the
 * views and gives the grid an adapter whose rows are filled by onConvert. getInfo then requests
 * the list, and the loading layout switches between its loading, content and error states. The
 * loading layout's retry action calls getInfo again. The popup is sized from the screen's longer
 * and shorter sides, and dismissing it hides the system UI again.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel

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
import kotlin.math.max
import kotlin.math.min

class ContactSeverPop(context: Context) : CenterPopupView(context), View.OnClickListener {

    override fun onCreate() {
        super.onCreate()
        mXGridLayout = findViewById(R.id.mXGridLayout)
        mLoadingLayout = findViewById(R.id.mLoadingLayout)
        mInfo = findViewById(R.id.mInfo)
        // Row binding is delegated to onConvert, which receives the holder, item and position from
        // the adapter.
        mAdapter = object : CommAdapter<ContactSeverBean>(
            context,
            R.layout.tuh_dang_main_login_contact_sever_item_pop
        ) {
            override fun convert(holder: XQuickViewHolder, item: ContactSeverBean, position: Int) {
                onConvert(holder, item, position)
            }
        }
        mXGridLayout?.setAdapter(mAdapter)
        mLoadingLayout?.setRetryListener {
            getInfo()
        }
        // The first request runs as soon as the views are bound; after that, getInfo runs only
        // from the retry action.
        getInfo()

        findViewById<View>(R.id.onDismiss)?.setOnClickListener(this)
    }

    private var mAdapter: CommAdapter<ContactSeverBean>? = null
    private var mInfo: TextView? = null
    private fun onConvert(holder: XQuickViewHolder?, item: ContactSeverBean?, position: Int) {
        // A missing image or description falls back to an empty string; the copy button copies
        // that same description and confirms with a translated toast.
        holder?.setImgNet(R.id.mIcon, item?.images ?: "")
            ?.setText(R.id.mTitle, item?.description ?: "")
            ?.setOnClickListener(R.id.mCopy) {
                ClipboardUtils.copyText(item?.description ?: "")
                ToastView.toastInfo(
                    context,
                    TuhDangScrip.getContext().getString(R.string.tuh_dang_july_copy).tr()
                )
            }
    }

    private var mLoadingLayout: LoadingLayout? = null

    private fun getInfo() {
        mLoadingLayout?.showLoading()
        "/kknewsconfiguration".post()
            .asyncObj(null, ModulesClazz(ContactSeverBeanWrapper::class.java)) {
                success(it) {
                    fillData(it)
                    mLoadingLayout?.showContent()
                }
                failure(it) {
                    mLoadingLayout?.setErrorText(it.msg)
                    mLoadingLayout?.showError()
                }
                // Cancellation shows the error state without setting any error text, unlike
                // failure, which sets the server message first.
                cancel(it) {
                    mLoadingLayout?.showError()
                }
            }
    }

    private fun fillData(mWrapper: ContactSeverBeanWrapper?) {
        mAdapter?.replaceAll(mWrapper?.list ?: emptyList())
        // A null wrapper or list gives a max of 1, but an empty list gives 0, because the Elvis
        // operator covers only null.
        mXGridLayout?.setMaxItem(mWrapper?.list?.size ?: 1)
        mInfo?.text = mWrapper?.content ?: ""
    }

    override fun getImplLayoutId(): Int {
        return R.layout.tuh_dang_main_login_contact_sever_pop
    }

    /**
     * Width takes the longer screen side and height the shorter. A 1080x2400 screen yields 2400
     * and 1080 whichever way it is held. Both values are read once, when the popup is constructed.
     */
    private val mScreenWidth = max(
        ScreenUtils.getAppScreenWidth(),
        ScreenUtils.getAppScreenHeight()
    )
    private val mScreenHeight = min(
        ScreenUtils.getAppScreenWidth(),
        ScreenUtils.getAppScreenHeight()
    )

    /**
     * With a 2400-pixel long side, both width getters return 2400 * 0.6 = 1440.
     */
    override fun getMaxWidth(): Int {
        return (mScreenWidth * 0.6f).toInt()
    }

    override fun getPopupWidth(): Int {
        return (mScreenWidth * 0.6f).toInt()
    }

    /**
     * With a 1080-pixel short side, both height getters return 1080 * 0.5 = 540.
     */
    override fun getPopupHeight(): Int {

        return (mScreenHeight * 0.5f).toInt()
    }

    override fun getMaxHeight(): Int {
        return (mScreenHeight * 0.5f).toInt()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.onDismiss) {
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // hideSysUI is called after the base dismissal has run.
        context.hideSysUI()
    }

    private var mXGridLayout: XGridLayout? = null
}
