/*
 * Callbacks from DownloadUtil. On onDownloadSuccess, a null file means the URL was not a data URL.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.ui

import java.io.File

interface OnDownloadListener {
    fun onDownloadFailed()
    fun onDownloadSuccess(file: File?)
    fun onDownloading(progress: Int)
}
