/*
 * Hashes text with MD5 into a 32-character hex string.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import java.security.MessageDigest

object MD5Util {
    /** Lower-case hex MD5 of the UTF-8 bytes. */
    @JvmStatic
    fun toMd5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
