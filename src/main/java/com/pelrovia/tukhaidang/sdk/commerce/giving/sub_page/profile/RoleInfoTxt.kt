/*
 * Gson model of the role-info response: the rows for the grid plus a separate content text.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile

import com.google.gson.annotations.SerializedName

data class RoleInfoTxt(
    @SerializedName("list")
    val list: List<RoleInfoTxtListItem>? = null,
    @SerializedName("content")
    val content: String? = null,
)
