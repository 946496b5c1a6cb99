package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile

import com.google.gson.annotations.SerializedName

/**
 * One row of RoleInfoPop; the flags are "1" to show the value or the copy button.
 */
data class RoleInfoTxtListItem(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("value")
    val valueTxt: String? = null,
    @SerializedName("showValue")
    val mShowValue: String? = null,
    @SerializedName("isCopy")
    val isCopy: String? = null,
    @SerializedName("copyName")
    val copyName: String? = null,
)
