/*
 * Gson wrapper for the pay channel array sent under the JSON key "list".
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.model

import com.google.gson.annotations.SerializedName
import com.pelrovia.tukhaidang.sdk.core.tender.TenderModel

data class PayBeanList(
        @SerializedName("list") val list: List<TenderModel.NorPayChannelListItem>
)
