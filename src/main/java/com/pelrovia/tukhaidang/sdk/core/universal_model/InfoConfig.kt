/*
 * Gson-mapped record pairing a message and a user id with a numeric time and a sign string.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model

import com.google.gson.annotations.SerializedName

data class InfoConfig(
    @SerializedName("msg") var msg: String,
    @SerializedName("userid") var userid: String,
    @SerializedName("time") var time: Long,
    @SerializedName("sign") var sign: String
)
