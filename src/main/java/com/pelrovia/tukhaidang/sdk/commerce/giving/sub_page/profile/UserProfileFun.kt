package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile

import com.google.gson.annotations.SerializedName

/**
 * One profile item; type "webview" or "web" opens url.
 */
data class UserProfileFun(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("images")
    val images: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("type")
    val type: String? = null,
) {
    /**
     * The query a web item's url gets (the request adds the token and the signature).
     */
    fun toMap(): Map<String, String> = mapOf("id" to (id ?: ""), "type" to (type ?: ""))
}
