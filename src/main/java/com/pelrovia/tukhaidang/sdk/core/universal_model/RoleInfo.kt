/*
 * Holds three nullable Gson-mapped strings and can map a field's value back to that field's JSON
 * key.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model

import com.google.gson.annotations.SerializedName

data class RoleInfo(

    @SerializedName(value = "role_info_server")
    var roleInfoServer: String? = null,

    @SerializedName(value = "role_info_gid")
    var roleInfoGid: String? = null,

    @SerializedName(value = "role_info_rolename")
    var roleInfoRoleName: String? = null

) {
    fun getKey(value: String): String {
        // Null fields become the text "null" as keys, and on equal values the later pair wins, so
        // equal gid and role name give "role_info_rolename".
        val keyByValue = mapOf(
            "${roleInfoServer}" to "role_info_server",
            "${roleInfoGid}" to "role_info_gid",
            "${roleInfoRoleName}" to "role_info_rolename"
        )
        // A value that matches no field gives "".
        return keyByValue[value] ?: ""
    }
}
