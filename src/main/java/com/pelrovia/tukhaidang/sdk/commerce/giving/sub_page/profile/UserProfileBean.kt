package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile

import com.google.gson.annotations.SerializedName

/**
 * The "/kkuserMainList" answer: the header and the list of items.
 */
data class UserProfileBean(
    @SerializedName("nick")
    val nick: String? = null,
    @SerializedName("uid")
    val uid: String? = null,
    @SerializedName("money")
    val money: String? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("messageNum")
    val messageNum: Int? = null,
    @SerializedName("userAvatarImages")
    val userAvatarImages: String? = null,
    @SerializedName("backgroundImages")
    val backgroundImages: String? = null,
    @SerializedName("systemMessageImages")
    val systemMessageImages: String? = null,
    @SerializedName("list")
    val list: List<UserProfileFun>? = null,
)
