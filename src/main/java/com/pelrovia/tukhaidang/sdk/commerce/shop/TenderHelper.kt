/*
 * Runs a payment in three steps: it fetches the pay channel list, posts an order, and sends the
 * server's reply to an in-app web page, an external browser or an Android pay screen. toPay stores
 * the PlayingModel, which every later step reads, and the parsed order reply is kept in
 * payingToOrder. A single ActivityResultLauncher is registered lazily on the first
 * AppCompatActivity passed in and reused until onDestroy unregisters it. Results come back through
 * PayingContract and become onVanish or onResult calls on the stored listener. Several
 * TenderHelperCycle methods are left empty here.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.getReq
import com.example.game.network.ext.post
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.shop.model.AndroidPayChannelListItem
import com.pelrovia.tukhaidang.sdk.commerce.shop.model.Constants
import com.pelrovia.tukhaidang.sdk.commerce.shop.model.PayBeanList
import com.pelrovia.tukhaidang.sdk.commerce.shop.ui.PayWebViewActivityPanel
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.tender.OnTenderResultListener
import com.pelrovia.tukhaidang.sdk.core.tender.TenderHelperCycle
import com.pelrovia.tukhaidang.sdk.core.universal_model.play_model.PlayingModel
import com.pelrovia.tukhaidang.sdk.extra.extra.ByAndroidPayingActivity
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.AnalyticsEventUtil

import org.json.JSONObject

class TenderHelper private constructor() : TenderHelperCycle<PayBeanList> {
    companion object {
        private var mPayHelper: TenderHelper? = null

        const val currency = "₫"
        const val currencyUnit = "VND"
        /**
         * Extra key under which PayingContract stores the raw activity result code.
         */
        private const val PAYING_CONTRACT_RESULT_CODE = "PayIngContactResultCode"
        /**
         * Fixed key for activityResultRegistry.register in onPayResulting, so every registration
         * from this helper shares it.
         */
        private const val TAG = "PayingViewHolderPayHelper"

        /**
         * Returns the cached helper or creates it on first use, so its fields persist between
         * payments until onDestroy clears them.
         */
        @JvmStatic
        fun getInstance() = mPayHelper ?: TenderHelper().also { mPayHelper = it }
    }

    private var mPlayResultListener: OnTenderResultListener? = null
    /**
     * Set by toPay and read by onPay, onParsePay, entryAndroidPay and onCustomPay for the same
     * payment; cleared in onDestroy.
     */
    private var mParam: PlayingModel? = null
    /**
     * Parsed body of the /pay reply; onParsePay returns early while it is null.
     */
    private var payingToOrder: JSONObject? = null
    /**
     * Null until onPayResulting first registers it, and null again after onDestroy; launch calls
     * on it are skipped while it is null.
     */
    private var mPayResult: ActivityResultLauncher<Intent>? = null


    override fun init(activity: Activity?) {
    }

    override fun setPlayResultListener(playResultListener: OnTenderResultListener?) {
        mPlayResultListener = playResultListener
    }

    override fun getPlayResListener(): OnTenderResultListener? {
        return mPlayResultListener
    }

    override fun queryHistoryOrder(activity: Activity?, ignoredConsumed: Boolean) {
    }

    override fun onPayIngVersion(mVersion: Int) {}
    override fun isImmediacyToPay(): Boolean {
        return false
    }

    override fun getPayListChanel(
        mParam: PlayingModel?,
        onSuccess: (PayBeanList) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        // A null mParam or money is sent as "". A cancel reaches onError as code -1 with an empty
        // message.
        post("/kkpaylists")
            .addParam("money", mParam?.money ?: "").asyncObj(
                null,
                ModulesClazz(PayBeanList::class.java),
            ) {
                success(it) {
                    onSuccess(it)
                }
                failure(it) {
                    onError(it.code, it.msg);
                }
                cancel(it) {
                    onError(-1, "")
                }
            }
    }

    /**
     * Clears the per-payment state and unregisters the launcher, so the next onPayResulting
     * registers a new one on the activity it is given; the result listener is kept.
     */
    override fun onDestroy() {
        mParam = null
        payingToOrder = null

        mPayResult?.let {
            it.unregister()
            mPayResult = null
        }
    }

    /**
     * Does nothing when mParam is null; when only mContext is null the model is stored but nothing
     * starts. A payType equal to customPay opens the conversion page directly with no /pay
     * request, and any other type posts an order first.
     */
    override fun toPay(mContext: Context?, mParam: PlayingModel?) {
        mParam?.let { mParam ->
            this.mParam = mParam
            if (AndroidPayChannelListItem.customPay == mParam.payType) {
                mContext?.run {
                    onCustomPay(mContext)
                }
            } else {
                mContext?.run {
                    onPay(mContext)
                }
            }
        }
    }


    /**
     * Posts the model's fields to /pay and keeps the raw body. A body that is not valid JSON makes
     * JSONObject throw, which is reported as a failed result with the data-exception text. On
     * failure or cancel the listener's dialog is hidden and a toast shows either the server
     * message or a network error.
     */
    private fun onPay(mContext: Context) {
        post("/pay").addParams(mParam?.toMap()).asyncJsonString {
            successRaw(it) { mRes ->
                try {
                    payingToOrder = JSONObject(mRes)
                    onParsePay(mContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                    mPlayResultListener?.onResult(false, mContext.getString(R.string.tuh_dang_data_exception))
                }

            }
            failure(it) {
                mPlayResultListener?.onShowDialog(false)
                ToastView.toastInfo(mContext, it.msg)
            }
            cancel(it) {
                mPlayResultListener?.onShowDialog(false)
                ToastView.toastInfo(mContext, mContext.getString(R.string.tuh_dang_str_network_connection_exception).tr())
            }
        }
    }


    private fun onParsePay(mContext: Context) {
        payingToOrder ?: return

        // For the YX pay type the order is logged and success is reported at once, with no page
        // launched.
        if (AndroidPayChannelListItem.MODEL_PAY_YX_PAY == mParam?.payType) {
            AnalyticsEventUtil.getInstance().order(mParam?.order ?: "",
                mParam?.payId, mParam?.money, mParam?.payType, mParam?.currencyUnit)
            mPlayResultListener?.onResult(true, TuhDangScrip.getContext().getString(R.string.tuh_dang_str_pay_success_hint))
        } else {
            // Missing keys read as empty strings. A mode that matches none of the branches below
            // does nothing after the click event is logged.
            val mode = payingToOrder?.optString("mode", "")?:""
            val mURL = payingToOrder?.optString("url", "")?:""
            val mReferer = payingToOrder?.optString("referer", "")?:""
            AnalyticsEventUtil.getInstance().clickPayDialog(mParam?.money,mParam?.currencyUnit,mParam?.payId?:"",mode)

            when {
                // Android pay modes receive the whole reply JSON as text.
                isAndroidPayMode(mode) -> {
                    entryAndroidPay(mContext, payingToOrder.toString())
                }
                AndroidPayChannelListItem.MODEL_PAY_WEB_VIEW == mode -> {
                    // Registers the launcher before launching, because mPayResult is null until
                    // then and the launch below would be skipped.
                    onPayResulting(mContext)
                    mPayResult?.launch(
                        PayWebViewActivityPanel.createIntent(
                            mContext,
                            mReferer, mParam?.payType ?: "",
                            mURL, false
                        )
                    )
                }
                AndroidPayChannelListItem.MODEL_PAY_BROWSER == mode -> {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mURL))
                    // resolveActivity returns null when no installed app handles the URL, so a
                    // retry toast is shown instead of startActivity throwing
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(mContext.packageManager) != null) {
                        mContext.startActivity(intent)
                    } else {
                        ToastView.toastInfo(TuhDangScrip.getContext(), TuhDangScrip.getContext().getString(R.string.tuh_dang_str_url_error_and_retry_hint).tr())
                    }
                }
            }
        }
    }

    /**
     * launch the android pay page with the order data
     * @param mContext context
     * @param dataJson string
     */
    private fun entryAndroidPay(mContext: Context, dataJson: String) {
        // Registration must come before launch. The payload is a JSON object with two string
        // fields: payType, and dataJson holding the /pay reply text.
        onPayResulting(mContext)
        val data = hashMapOf<String,String>()
        data["payType"] = mParam?.payType?:""
        data["dataJson"] = dataJson
        mPayResult?.launch(ByAndroidPayingActivity.createIntent(mContext, GsonUtils.toJson(data)))
    }

    /**
     * 是否交给 Android 支付页面处理的支付方式
     *
     * @param payMode string
     * @return true 交给 Android 支付页面
     */
    private fun isAndroidPayMode(payMode: String?): Boolean {
        // A plain membership test against four fixed modes; a null payMode matches none of them.
        return listOf(AndroidPayChannelListItem.MODEL_PAY_Z_F_Y_PAY, AndroidPayChannelListItem.MODEL_PAY_A_LI_PAY, AndroidPayChannelListItem.MODEL_PAY_MINI_PROGRAM, AndroidPayChannelListItem.MODEL_PAY_HEE_PAY)
            .any { it == payMode }
    }

    /**
     * 自定义支付
     * @param mContext context
     */
    private fun onCustomPay(mContext: Context) {
        // Registers the launcher first; if mPayResult is still null afterwards, the method returns
        // without opening anything.
        onPayResulting(mContext)
        mPayResult ?: return
        // The page URL is the conversion path with the model's fields appended as query
        // parameters.
        mPayResult?.launch(
            PayWebViewActivityPanel.createIntent(
                mContext,
                "",
                AndroidPayChannelListItem.customPay,
                getReq("/conversion?/conversion.html")
                    .addParams(mParam?.toMap())
                    .toUrlString(),
                false
            )
        )

    }


    private fun onPayResulting(mContext: Context) {
        (mContext as AppCompatActivity).also {
                // Registers only once, and the callback captures this first call's mContext, so
                // result strings come from that context even for later payments.
                if (mPayResult == null){
                    mPayResult = it.activityResultRegistry.register(TAG,
                        PayingContract()
                    ) { result ->
                        val isPayResult = result.getBooleanExtra(Constants.PAY_WEB_VIEW_RESULT, false)
                        // The back flag takes priority and yields onVanish with no result.
                        // Otherwise onResult gets the result flag, which defaults to false, so a
                        // page closed without extras reports failure.
                        if (result.getBooleanExtra(Constants.PAY_WEB_VIEW_BACK, false)) {
                            mPlayResultListener?.onVanish()
                        } else {
                            val resultMsg = mContext.getString(if (isPayResult) R.string.tuh_dang_str_pay_success_hint else R.string.tuh_dang_str_pay_fail_hint)
                            mPlayResultListener?.onResult(isPayResult, resultMsg)
                        }
                    }
                }
        }

    }


    /**
     * Passes the input Intent through unchanged. On return it always yields an Intent, creating an
     * empty one when the launched activity sent none, and stores the raw result code in it under
     * PAYING_CONTRACT_RESULT_CODE.
     */
    class PayingContract : ActivityResultContract<Intent, Intent>() {
        override fun parseResult(resultCode: Int, intent: Intent?): Intent {
            (intent ?: Intent()).also {
                it.putExtra(PAYING_CONTRACT_RESULT_CODE, resultCode)
                return it
            }
        }

        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }
    }

}
