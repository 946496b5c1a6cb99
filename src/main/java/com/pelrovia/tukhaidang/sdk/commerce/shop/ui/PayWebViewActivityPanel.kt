/*
 * Activity that hosts the payment web view. entry and createIntent put the referer, pay type, URL
 * and half-screen flag into intent extras. onCreate reads them back, using empty or false
 * defaults, and attaches a PayWebViewViewPanel to the NeoPossess root container. The back press is
 * ignored while the last view holder has a preview view. Otherwise pageBack sets a result marking
 * the return as a back navigation before the press goes on to BaseActivity.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.shop.PayWebViewActivityIdeal
import com.pelrovia.tukhaidang.sdk.commerce.shop.model.Constants
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossess
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessProxy
import com.pelrovia.tukhaidang.sdk.core.theory.BaseActivity

class PayWebViewActivityPanel : BaseActivity(), NeoPossessProxy, PayWebViewActivityIdeal {
    /**
     * Found by id in onCreate; it is null if the layout lacks that view, and then no panel is
     * built.
     */
    private var mRootContainer: NeoPossess? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tuh_dang_chanel_seven_play_pay_webview_activity)

        // The panel is built only when the container exists, and the panel then adds itself to
        // this activity.
        mRootContainer = findViewById(R.id.mRootContainer)
        mRootContainer?.let { mRootContainer ->
            PayWebViewViewPanel(this, mRootContainer)
                .setUrl(intent.getStringExtra("mUrl") ?: "")
                .setPayType(intent.getStringExtra("mPayType") ?: "")
                .setHalf(intent.getBooleanExtra("isHalf", false))
                .setReferer(intent.getStringExtra("mReferer") ?: "")
                .addToParent(this)
        }
    }

    override fun onBackPressedSupport() {
        // While a preview view is open on the top view holder, back is ignored here.
        if (mRootContainer?.getLastViewHolderContentView()?.mPreView != null) return
        // The result is set before super handles the press, so it is already in place when the
        // activity finishes.
        pageBack()
        super.onBackPressedSupport()
    }

    /**
     * Finishes without calling pageBack, so this path sets no back result.
     */
    override fun removeAllFromParent() {
        finish()
    }

    override fun pageBack() {
        val intent = Intent()
        // The caller tells a back exit apart from other exits by the PAY_WEB_VIEW_BACK flag
        // together with PAY_RESULT_CODE.
        intent.putExtra(Constants.PAY_WEB_VIEW_BACK, true)
        setResult(Constants.PAY_RESULT_CODE, intent)
    }

    companion object {
        /**
         * @param mReferer referer
         * @param mPayType 支付类型
         * @param mUrl     mUrl
         * @param isHalf   true 半屏
         * @return intent
         */
        @JvmStatic
        fun createIntent(
                mContext: Context,
                mReferer: String = "",
                mPayType: String = "",
                mUrl: String = "",
                isHalf: Boolean = false
        ): Intent {
            val intent = Intent(mContext, PayWebViewActivityPanel::class.java)
            // These extra keys must match the keys that onCreate reads.
            intent.putExtra("mReferer", mReferer)
            intent.putExtra("mPayType", mPayType)
            intent.putExtra("mUrl", mUrl)
            intent.putExtra("isHalf", isHalf)
            return intent
        }

        @JvmStatic
        fun entry(
                mContext: Context,
                mReferer: String = "",
                mPayType: String = "",
                mUrl: String = "",
                isHalf: Boolean = false
        ) {
            // A plain startActivity does not deliver the result set by pageBack; to receive it,
            // pass createIntent to startActivityForResult.
            mContext.startActivity(
                    createIntent(
                            mContext,
                            mReferer,
                            mPayType,
                            mUrl,
                            isHalf
                    )
            )
        }
    }
}
