package com.pelrovia.tukhaidang.sdk.album.provider

import android.net.Uri
import androidx.core.content.FileProvider
import com.pelrovia.tukhaidang.sdk.core.practical.context.MinaToContext
import java.io.File

/** The SDK's FileProvider (manifest: paths in @xml/tuh_dang_file_paths). */
class FileProviderHelper : FileProvider() {
    companion object {
        /**
         * Must equal the authority declared for this provider in the manifest; otherwise
         * getUriForFile throws IllegalArgumentException.
         */
        const val AUTHORITY = "com.pelrovia.tukhaidang.sdk.fileprovider"

        /** A content:// Uri for a file under the SDK's cache or files folders. */
        @JvmStatic
        fun getFormFileUri(file: File): Uri = getUriForFile(MinaToContext.getContext(), AUTHORITY, file)
    }
}
