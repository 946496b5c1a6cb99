/*
 * Turns a base64 PNG or JPEG data URL into an image file in the app cache and reports the outcome
 * to an OnDownloadListener. Callers chain getInstance, setUrl and setListener, then call download.
 * Because the instance is shared, the URL and listener stay set for later calls until they are
 * replaced. Each file that is written is recorded so that deleteTargetFile can remove it later.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Base64
import android.webkit.URLUtil
import com.blankj.utilcode.util.FileUtils
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import java.io.File
import java.io.FileOutputStream

class DownloadUtil private constructor() {
    private var mListener: OnDownloadListener? = null
    private var mUrl: String = ""

    /**
     * These prefixes decide both the image format and the file extension; a data URL with any
     * other prefix is skipped.
     */
    private val base64Png = "data:image/png;base64,"
    private val base64Jpeg = "data:image/jpeg;base64,"

    /**
     * Holds every file written through this instance, for deleteTargetFile.
     */
    private var mTargetFileList: MutableList<File> = mutableListOf()

    companion object {
        private var mDownloadUtil: DownloadUtil? = null
        fun getInstance(): DownloadUtil {
            if (mDownloadUtil == null) {
                mDownloadUtil = DownloadUtil()
            }
            return mDownloadUtil!!
        }
    }

    /**
     * Returns this instance so the setters can be chained before download.
     */
    fun setUrl(mUrl: String): DownloadUtil {
        this.mUrl = mUrl
        return this
    }

    fun setListener(mListener: OnDownloadListener): DownloadUtil {
        this.mListener = mListener
        return this
    }

    fun download() {
        // An empty URL gives no listener callback at all.
        if (mUrl.isEmpty()) return
        if (URLUtil.isDataUrl(mUrl)) {
            downloadData()
        } else {
            // A URL that is not a data URL is reported as a success with a null file, and nothing
            // is written.
            mListener?.onDownloadSuccess(null)
        }
    }

    /**
     * When the prefix is neither PNG nor JPEG, the method does nothing and the listener gets no
     * callback.
     */
    private fun downloadData() {
        if (mUrl.startsWith(base64Png) || mUrl.startsWith(base64Jpeg)) {
            // Removes the prefix and decodes the rest. For example, "data:image/png;base64,iVBO…"
            // decodes only the "iVBO…" part.
            val imgArr = Base64.decode(
                if (mUrl.startsWith(base64Png)) mUrl.replace(base64Png, "")
                else mUrl.replace(base64Jpeg, ""), Base64.DEFAULT
            )

            // The name is the current time in milliseconds plus the extension, for example
            // "1700000000000.png".
            val fileName =
                if (mUrl.startsWith(base64Png)) System.currentTimeMillis().toString() + ".png"
                else System.currentTimeMillis().toString() + ".jpeg"
            val file = File(getDiskCacheDir(), fileName)

            var fos: FileOutputStream? = null

            try {
                fos = FileOutputStream(file)
                // If the bytes do not decode to a bitmap, the compress call throws, and the catch
                // reports onDownloadFailed.
                val bitmap = BitmapFactory.decodeByteArray(imgArr, 0, imgArr.size)
                // Quality 100 is used for JPEG; the PNG encoder ignores the quality value.
                bitmap.compress(
                    if (mUrl.startsWith(base64Png)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
                    100,
                    fos
                )
                fos.flush()
                // The listener is called before the file is recorded. If the listener throws, the
                // file is not recorded and the catch also calls onDownloadFailed.
                mListener?.onDownloadSuccess(file)
                mTargetFileList.add(file)
            } catch (e: Exception) {
                e.printStackTrace()
                mListener?.onDownloadFailed()
            } finally {
                // The stream is closed on both paths, and any error from close is only logged.
                try {
                    fos?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun getDiskCacheDir(): File {
        val context: Context = TuhDangScrip.getContext()

        // Uses external storage when it is mounted or cannot be removed. If externalCacheDir is
        // null, it falls back to the internal cache.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() ||
            !Environment.isExternalStorageRemovable()) {
            context.externalCacheDir ?: context.cacheDir
        } else {
            context.cacheDir
        }
    }


    /**
     * Deletes each file written so far through this instance.
     */
    fun deleteTargetFile() {
        mTargetFileList.forEach {
            FileUtils.delete(it)
        }
    }
}
