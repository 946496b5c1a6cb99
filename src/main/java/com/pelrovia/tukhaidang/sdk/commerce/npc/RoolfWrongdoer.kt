/*
 * Keeps one shared store for the current role's server, server id, level, role name and gid, held
 * as strings in a map under fixed keys. Each setter overwrites one key, and resetRoleInfo blanks
 * all five. roleInfo returns the live map itself, so later setter calls show through any reference
 * a caller kept.
 */
package com.pelrovia.tukhaidang.sdk.commerce.npc

class RoolfWrongdoer private constructor() {
    companion object {
        private var mInstance: RoolfWrongdoer? = null

        @JvmStatic
        fun getInstance(): RoolfWrongdoer {
            mInstance?.let {
                return it
            }

            return RoolfWrongdoer().also {
                mInstance = it
            }
        }
    }

    /**
     * All five keys exist from construction with empty strings, so a lookup of any of them never
     * misses.
     */
    private val mRoleInfo = mutableMapOf<String, Any>().also {
        it["role_info_server"] = ""
        it["role_info_server_id"] = ""
        it["role_info_level"] = ""
        it["role_info_rolename"] = ""
        it["role_info_gid"] = ""
    }

    /**
     * Builds a fresh RoolfGeorgia on each call and stores nothing here.
     */
    fun onUpLoadRole(): RoolfGeorgia {
        return RoolfGeorgia()
    }

    fun resetRoleInfo() {
        roleInfoGid("")
        roleInfoRoleName("")
        roleInfoLevel("")
        roleInfoServer("")
        roleInfoServerId("")
    }

    fun roleInfo(): Map<String,Any>{
        return mRoleInfo
    }


    fun roleInfoServer(server: String) {
        mRoleInfo["role_info_server"] = server
    }
    fun roleInfoServerId(roleInfoServerId: String) {
        mRoleInfo["role_info_server_id"] = roleInfoServerId
    }
     fun roleInfoLevel(mLevel: String) {
        mRoleInfo["role_info_level"] = mLevel
    }
     fun roleInfoRoleName(role_name: String) {
        mRoleInfo["role_info_rolename"] = role_name
    }
     fun roleInfoGid(mGid: String) {
        mRoleInfo["role_info_gid"] = mGid
    }

}
