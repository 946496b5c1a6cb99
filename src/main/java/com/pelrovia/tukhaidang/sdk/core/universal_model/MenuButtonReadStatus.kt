/*
 * Gson-mapped menu button id with an isMessage flag that only shows an indicator when it is 1.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model

import com.google.gson.annotations.SerializedName

data class MenuButtonReadStatus(
    @SerializedName("id")
    var id: Int,              //id=message ，“isMessage”:显示是否有消息 1=显示，0=不显示
    @SerializedName("isMessage")
    var isMessage: Int
)
