/*
 * Shows an order summary and a selectable list of payment channels in a parent layout, then hands
 * the chosen channel to the shared TenderHelper singleton. setParam must be called before
 * initView, because initView reads the order model to build the price line and to request
 * channels. initView resets the helper and registers this panel as its result listener. Results
 * come back through onResult, onVanish and onShowDialog. mCurrentPos holds the selected row; it
 * drives both the checkbox drawing and the channel that toPay sends.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.view_panel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher

import com.blankj.utilcode.util.ScreenUtils
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.shop.TenderHelper
import com.pelrovia.tukhaidang.sdk.commerce.web.WebViewActivity
import com.pelrovia.tukhaidang.sdk.core.element.loading_layout.LoadingLayout
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessContentView
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.JssSpannableString
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.goneAlphaAnimation
import com.pelrovia.tukhaidang.sdk.core.practical.visibleAlphaAnimation
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.practical.listview_adapter.CommonListviewAdapter
import com.pelrovia.tukhaidang.sdk.core.practical.listview_adapter.ListviewViewHolder
import com.pelrovia.tukhaidang.sdk.core.ridge.TuhDangPath
import com.pelrovia.tukhaidang.sdk.core.tender.OnTenderResultListener
import com.pelrovia.tukhaidang.sdk.core.tender.TenderModel
import com.pelrovia.tukhaidang.sdk.core.universal_model.play_model.PlayingModel
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

/**
 * 支付相关的业务写在这里
 */
class TenderViewPanel(
    context: Context, mParentView: ViewGroup
): NeoPossessViewHolder(context, mParentView), View.OnClickListener, AdapterView.OnItemClickListener,
    OnTenderResultListener {
    private var mLoading: LoadingLayout? = null
    private var tabMode: TextView? = null
    private var mListViewAdapter: CommonListviewAdapter<TenderModel>? = null
    private var mListView: ListView? = null

    /**
     * The adapter holds this same list by reference, so it is cleared and refilled in place and
     * then redrawn with notifyDataSetChanged.
     */
    private val mDataLs: MutableList<TenderModel> = mutableListOf()
    private var mPayDialog: FrameLayout? = null
    private var mPayOrder: TextView? = null

    private var mParam: PlayingModel? = null
    /**
     * The first row is selected by default. A reload does not reset this index, so toPay checks it
     * against the current list bounds.
     */
    private var mCurrentPos = 0
    override fun getLayoutId(): Int {
        return R.layout.tuh_dang_paying_view_holder
    }

    /**
     * 设置数据
     */
    fun setParam(mParam: PlayingModel) {
        this.mParam = mParam
    }

    override fun initView() {
        // Clears any earlier helper state before this panel registers as the result listener.
        TenderHelper.getInstance().onDestroy()
        TenderHelper.getInstance().setPlayResultListener(this)
        mLoading = mContentView?.findViewById(R.id.mLoading)
        tabMode = mContentView?.findViewById(R.id.tabMode)

        mPayDialog = mContentView?.findViewById(R.id.mPayDialog)
        mPayOrder = mContentView?.findViewById(R.id.pay_order_tv)

        // A tap on the panel's root dismisses it. Child views with their own click listeners
        // handle their own taps.
        mContentView?.setOnClickListener { removeFromParent() }

        val gameInfo = TuhDangScrip.getConfigurator().getGameConfig()
        tabMode?.text = gameInfo?.companyInformation ?: ""

        val payPrice = mParam?.money.toString()
        // A non-null ext replaces the helper's default currency prefix. The price string is both
        // appended to the line and passed to first().
        mPayOrder?.text = JssSpannableString(mContext,"${mParam?.info}\t${mParam?.ext?:TenderHelper.currency}${payPrice}").first(payPrice).bold()

        mListView = mContentView?.findViewById(R.id.mListView)

        mListViewAdapter = object : CommonListviewAdapter<TenderModel>(mContext, R.layout.tuh_dang_paying_view_holder_list_item, mDataLs) {


            /**
             * 设置数据
             */
            override fun convert(
                viewHolder: ListviewViewHolder?,
                model: TenderModel?, position: Int) {
                if (model is TenderModel.NorPayChannelListItem) {
                    // Only the image key "gopay" uses the bundled icon. Every other key is loaded
                    // as an image URL.
                    if (model.payImg == "gopay"){
                        viewHolder?.setImageResource(R.id.img7,R.drawable.tuh_dang_main_google_icon)
                    }else {
                        viewHolder?.setImageByNorUrl(R.id.img7, model.payImg)
                    }

                    // The checkbox is selected only on the row whose position equals mCurrentPos,
                    // so redrawing the list moves the tick.
                    viewHolder?.setText(R.id.title, model.payName)?.setViewSelected(R.id.cb_pay_check, mCurrentPos == position)
                }

            }

        }


        mListView?.adapter = mListViewAdapter
        mListView?.onItemClickListener = this
        intArrayOf(R.id.iv_close, R.id.pay_btn, R.id.july_pay_tip,R.id.mContactSever).forEach {
            mContentView?.findViewById<View>(it)?.setOnClickListener(this)
        }

        // Retrying from the error state runs the same request path again.
        mLoading?.setRetryListener {
            getPayListChanel()
        }
        getPayListChanel()
    }


    /**
     * 获取支付渠道
     */
    private fun getPayListChanel() {
        mLoading?.showLoading()

        // In immediate mode the channel list is skipped. The panel is hidden and payment starts
        // with mParam as given, with no payType chosen here.
        if (TenderHelper.getInstance().isImmediacyToPay) {
            mContentView?.visibility = View.GONE
            TenderHelper.getInstance().toPay(mContext, mParam)
        } else {
            TenderHelper.getInstance().getPayListChanel(mParam, { data ->
                mDataLs.clear()
                mDataLs.addAll(data?.list ?: emptyList())
                mListViewAdapter?.notifyDataSetChanged()
                mLoading?.showContent()
                if (data?.list?.isEmpty() == true) {
                    mLoading?.showEmpty()
                }

            }) { _, s ->
                mLoading?.errorText = s
                mLoading?.showError()
            }
        }

    }

    override fun enterInAnim(mPreView: NeoPossessContentView?) {
        // In immediate mode the panel stays hidden, so the previous view is not faded out.
        if (!TenderHelper.getInstance().isImmediacyToPay) {
            mPreView?.goneAlphaAnimation()
            mContentView?.visibility = View.VISIBLE
        }
    }


    override fun layoutParams(): FrameLayout.LayoutParams {
        val layoutParams = super.layoutParams()
        layoutParams.gravity = Gravity.CENTER
        // Height is 80% of the screen, truncated to an int. For example, a 2400 px screen gives
        // 1920 px.
        layoutParams.height = (ScreenUtils.getScreenHeight() * 0.8).toInt()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        return layoutParams
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> removeFromParent()
            R.id.pay_btn -> {
                toPay()
            }
            R.id.july_pay_tip -> {
                WebViewActivity.entry(mContext, TuhDangScrip.getContext().getString(R.string.tuh_dang_str_service_terms), url = TuhDangPath.serviceUrl())
            }
            R.id.mContactSever ->{
                // This requires mContext to be an Activity; onVanish relies on the same cast.
                TuhDangScrip.userEvent().enterServiceCenter(mContext as Activity)
            }
        }
    }

    /**
     * 去付钱
     */
    private fun toPay() {
        // With no channels loaded, index 0 is out of range, so the user gets a prompt to choose a
        // channel instead of a payment call.
        if (mCurrentPos in mDataLs.indices) {
            // The selected channel's payTypeName is written into the shared order model before it
            // is passed on.
            mParam?.payType = mDataLs[mCurrentPos].payTypeName
            TenderHelper.getInstance().toPay(mContext, mParam)
        } else {
            ToastView.toastInfo(mContext, mContext.getString(R.string.tuh_dang_str_choose_pay).tr())
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Only records the selection and redraws the list. Payment starts from pay_btn.
        mCurrentPos = position
        mListViewAdapter?.notifyDataSetChanged()
    }

    /**
     * Both removal paths release the launcher and reset the shared helper after the base removal.
     */
    override fun removeAllFromParent() {
        super.removeAllFromParent()
        mPayResult?.unregister()
        mPayResult = null
        TenderHelper.getInstance().onDestroy()
    }

    /**
     * Same teardown as removeAllFromParent, for removing only this panel.
     */
    override fun removeFromParent() {
        super.removeFromParent()
        mPayResult?.unregister()
        mPayResult = null
        TenderHelper.getInstance().onDestroy()
    }

    private var mPayResult: ActivityResultLauncher<Intent>? = null


    private fun hidePayDialog() {
        mPayDialog?.goneAlphaAnimation()
    }

    private fun showPayDialog() {
        mPayDialog?.visibleAlphaAnimation()
    }

    /**
     * Shows the message first, then reports success or error to the global pay listener if one is
     * set, and finally finishes the host activity.
     */
    override fun onResult(notifyStatus: Boolean, msg: String) {
        ToastView.toastInfo(mContext,msg)
        if(notifyStatus){
            TuhDangScrip.onPaying().getIPayListener()?.success()
        }else{
            TuhDangScrip.onPaying().getIPayListener()?.error()
        }
        onVanish()
    }

    override fun onVanish() {
        (mContext as Activity).finish()
    }

    /**
     * Toggles the in-panel pay overlay with fade animations.
     */
    override fun onShowDialog(isShowDialog: Boolean) {
        if (isShowDialog) {
            showPayDialog()
        }else{
            hidePayDialog()
        }
    }
}
