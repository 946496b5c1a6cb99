package com.pelrovia.tukhaidang.sdk.extra.extra

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelrovia.tukhaidang.sdk.commerce.shop.model.Constants
import org.json.JSONObject
import standin.pay.PayProviders

/**
 * The Android pay page: hands the order to the provider of its mode (zfypay, alipay,
 * miniprogram, heepay) and returns PayWebViewResult with PAY_RESULT_CODE.
 */
class ByAndroidPayingActivity : AppCompatActivity() {
    companion object {
        private const val JSON = "json"

        /**
         * @param json {"payType": .., "dataJson": the order from /pay as a JSON string}
         */
        @JvmStatic
        fun createIntent(context: Context, json: String): Intent =
            Intent(context, ByAndroidPayingActivity::class.java).putExtra(JSON, json)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = JSONObject(intent.getStringExtra(JSON) ?: "{}")
        val order = JSONObject(data.optString("dataJson", "{}"))
        PayProviders.pay(this, order.optString("mode", ""), order) { isPaid ->
            setResult(Constants.PAY_RESULT_CODE, Intent().putExtra(Constants.PAY_WEB_VIEW_RESULT, isPaid))
            finish()
        }
    }
}
