/*
 * Decides whether the file behind a Glide request is a GIF. read downloads the request's source to
 * a file, reads its header with ImageHeaderParser and reports GIF or IMG through the callback. One
 * shared instance serves all callers, and only the header of the file is read.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.graphics.drawable.Drawable
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import java.io.File
import java.io.FileInputStream

enum class MediaTypEnum { GIF, IMG }

/**
 * Tells a GIF from other images by the header of the downloaded file. A failed download counts as
 * IMG, so the caller's own request still runs and shows its error image.
 */
class MediaTyp private constructor() {

    companion object {
        private val mMediaTyp by lazy { MediaTyp() }

        @JvmStatic
        fun getInstance(): MediaTyp = mMediaTyp
    }

    fun read(request: DrawableTypeRequest<*>, res: (MediaTypEnum) -> Unit) {
        // The result arrives later through the Glide target, not before read returns.
        request.downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File?, glideAnimation: GlideAnimation<in File>?) {
                res(typeOf(resource))
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                res(MediaTypEnum.IMG)
            }
        })
    }

    private fun typeOf(file: File?): MediaTypEnum {
        // A missing file, or any failure while opening or parsing it, is reported as IMG and never
        // as an exception.
        if (file == null) return MediaTypEnum.IMG
        return try {
            FileInputStream(file).use {
                if (ImageHeaderParser(it).type == ImageHeaderParser.ImageType.GIF) MediaTypEnum.GIF else MediaTypEnum.IMG
            }
        } catch (e: Exception) {
            MediaTypEnum.IMG
        }
    }
}
