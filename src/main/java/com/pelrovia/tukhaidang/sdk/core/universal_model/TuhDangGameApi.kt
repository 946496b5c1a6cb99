/*
 * Gson model of contact lists, a time, an optional URL and a protocol string. Its helpers reduce
 * each contact list to its first entry, or to an empty string when the list is empty.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model

import com.google.gson.annotations.SerializedName

data class TuhDangGameApi(

    @SerializedName(value = "email")
    val email: List<String>,

    @SerializedName(value = "line")
    val line: List<String>,

    @SerializedName(value = "time")
    val time: Int,

    @SerializedName(value = "url")
    val url: String?,

    @SerializedName(value = "WeChat")
    val wechat: List<String>,

    @SerializedName(value = "protocol")
    val protocol: String = ""

) {

    override fun toString(): String {
        // The protocol field is left out of this text.
        return "TuhDangGameApi(email=$email, line=$line, time=$time, url='$url', wechat=$wechat)"
    }

    fun getFirstWechat(): String {

        return if (wechat.isEmpty()){
            ""
        }
        else{
            wechat[0]
        }
    }

    fun apiFactoryInfo(): Map<String, String> {
        // Keys use lowercase "wechat", unlike the JSON name "WeChat". Each list gives its first
        // entry, or "" when it is empty.
        return mapOf(
            "email" to if(email.isNotEmpty()) email[0] else "",
            "line" to if(line.isNotEmpty()) line[0] else "",
            "wechat" to if(wechat.isNotEmpty()) wechat[0] else ""
        )
    }

    fun onUrl(): String {
        // A null url becomes "", so callers never get null.
        return url ?: ""
    }


    companion object {
        const val API_ENTITY_REQUESTED = "ApiEntityRequested"
    }
}
