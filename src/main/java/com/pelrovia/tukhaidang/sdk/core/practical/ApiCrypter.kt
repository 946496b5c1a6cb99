/*
 * Decrypts a Base64 text into a string with AES in CBC mode, using the given key and IV strings as
 * raw UTF-8 bytes. A new Cipher is created on every call.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object ApiCrypter {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    /** Base64 [crypt] decrypted with AES/CBC/PKCS5Padding; [key] and [iv] as UTF-8 bytes. */
    @JvmStatic
    fun decrypt(crypt: String, key: String, iv: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
        )
        return String(cipher.doFinal(Base64.decode(crypt, Base64.NO_WRAP)), Charsets.UTF_8)
    }
}
