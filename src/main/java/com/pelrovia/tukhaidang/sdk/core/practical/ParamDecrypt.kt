/*
 * Builds the final parameter map for an API request from the caller's params, the game settings
 * held by Ridge and the user data in TuhDangSaver.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver

/**
 * Signs each request's params: adds game_id, token (logged-in user, unless given), uuid (when
 * set), ts (epoch seconds) and sign = md5 of the params sorted by key as "k=v&k=v" plus the game
 * key. Subclasses add their own params before calling super.
 */
open class ParamDecrypt {

    open fun onEncrypt(url: String, params: Map<String, Any>): Map<String, Any> {
        val ridge = Ridge.getInstance()
        // Works on a copy, so the caller's map is never changed.
        val map = LinkedHashMap(params)
        map["game_id"] = ridge.getGameId()
        val token = TuhDangSaver.getToken()
        // A token passed by the caller wins, while game_id and uuid overwrite any value the caller
        // passed.
        if (!token.isNullOrEmpty() && !map.containsKey("token")) map["token"] = token
        val uuid = TuhDangSaver.getUuid()
        if (!uuid.isNullOrEmpty()) map["uuid"] = uuid
        map["ts"] = (System.currentTimeMillis() / 1000).toString()
        // Keys sort in plain string order and values are written with toString. For amount=5,
        // game_id=7 and ts=100, the signed text is "amount=5&game_id=7&ts=100" followed by the
        // game key. A sign already present in params becomes part of this text and is then
        // replaced.
        val plain = map.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        map["sign"] = MD5Util.toMd5(plain + ridge.getGameKey())
        return map
    }
}
