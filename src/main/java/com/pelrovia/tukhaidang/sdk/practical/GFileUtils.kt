/*
 * Opens a file in an external viewer app by sharing it through a FileProvider content Uri with
 * read permission.
 */
package com.pelrovia.tukhaidang.sdk.practical

import android.content.Intent
import com.pelrovia.tukhaidang.sdk.album.provider.FileProviderHelper
import com.pelrovia.tukhaidang.sdk.core.practical.FileUtil
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import java.io.File

object GFileUtils {
    fun openFile(mFile: File) {
        // 通过FileProvider创建一个content类型的Uri
        val uri = FileProviderHelper.getFormFileUri(mFile)
        // NEW_TASK is needed because this context may not be an activity; the read grant lets the
        // viewer open the Uri.
        TuhDangScrip.getContext().startActivity(Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, FileUtil.getMIMEType(mFile))
        })
    }
}
