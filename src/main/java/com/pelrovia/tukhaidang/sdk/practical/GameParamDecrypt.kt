/*
 * Adds the logged-in user's id to the request params before ParamDecrypt signs them.
 */
package com.pelrovia.tukhaidang.sdk.practical

import com.pelrovia.tukhaidang.sdk.core.practical.ParamDecrypt
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver

/**
 * The game's request signing: the base params plus `uid`, the logged-in user's id (unless given),
 * which token calls such as /kkidentifier send next to the token.
 */
class GameParamDecrypt : ParamDecrypt() {

    override fun onEncrypt(url: String, params: Map<String, Any>): Map<String, Any> {
        val uid = TuhDangSaver.getUserid()
        // With no stored id, or with a uid the caller already gave, the params pass through
        // unchanged. Otherwise + builds a new map, so the caller's map is not altered.
        if (uid.isNullOrEmpty() || params.containsKey("uid")) return super.onEncrypt(url, params)
        return super.onEncrypt(url, params + ("uid" to uid))
    }
}
