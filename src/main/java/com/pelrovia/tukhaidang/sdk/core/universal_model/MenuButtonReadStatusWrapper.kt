/*
 * Wraps the read-status list that Gson fills from the "list" key and flattens it into a map of id
 * text to isMessage text: id 3 with isMessage 1 becomes "3" to "1".
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model

import com.google.gson.annotations.SerializedName

data class MenuButtonReadStatusWrapper(

    @SerializedName(value = "list")
    var list: List<MenuButtonReadStatus>? = null,
) {
    fun toMap(): Map<String, String> {
        val result = mutableMapOf<String, String>()
        // A null list yields an empty map. When ids repeat, the later entry overwrites the earlier
        // one.
        list?.forEach {
            result[it.id.toString()] = it.isMessage.toString()
        }
        return result
    }
}
