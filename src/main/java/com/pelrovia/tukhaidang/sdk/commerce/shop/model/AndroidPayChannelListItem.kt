/*
 * Gson-mapped pay channel entry that adds a "des" text field to TenderModel.NorPayChannelListItem.
 * Its companion object gathers the string codes that name each supported pay channel, such as
 * Google, custom, web view, browser and mini program payment.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.model

import com.google.gson.annotations.SerializedName
import com.pelrovia.tukhaidang.sdk.core.tender.TenderModel

/**
 * The des value is filled from the JSON key "des"; the other fields come from the parent type.
 */
data class AndroidPayChannelListItem(
        @SerializedName("des") val des: String
) : TenderModel.NorPayChannelListItem() {
    //支付接口 海外海付 国内中付支付
    companion object {
        //谷歌支付
        const val googlePaying = "gopay"

        //自定义支付
        const val customPay = "custom"

        //星联支付参数
        const val MODEL_PAY_YX_PAY = "yxpay"

        // 中付支付-支付宝
        const val MODEL_PAY_Z_F_Y_PAY = "zfypay"
        //海付支付-微信/支付宝
        const val MODEL_PAY_HEE_PAY = "heepay"
        //webview
        const val MODEL_PAY_WEB_VIEW = "webview"
        //支付宝
        const val MODEL_PAY_A_LI_PAY = "alipay"
        //小程序支付
        const val MODEL_PAY_MINI_PROGRAM = "miniprogram"
        //打开浏览器
        const val MODEL_PAY_BROWSER = "browser"
    }
}
