/*
 * Callback pair that an image loader uses to report success or failure.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

/**
 * Told how an image load ended.
 */
interface ImgLoaderCallback {
    fun onSuccess()
    fun onError(e: Exception)
}
