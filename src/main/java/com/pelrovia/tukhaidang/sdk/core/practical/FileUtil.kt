/*
 * Maps a file to a MIME type using its extension alone.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.webkit.MimeTypeMap
import java.io.File

object FileUtil {
    /** MIME type from the file's extension; any type when it is unknown. */
    @JvmStatic
    fun getMIMEType(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
}
