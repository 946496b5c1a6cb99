package com.pelrovia.tukhaidang.sdk.core.practical

import android.net.Uri
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.GenericRequestBuilder
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

// The media type is read from a copy of the request; the original request (as GIF when needed) goes to res.
fun DrawableTypeRequest<Uri>.asMediaTypeLocal(
    callback: ImgLoaderCallback? = null,
    res: (GenericRequestBuilder<Uri, *, *, *>) -> Unit
) {
    // The copy goes to MediaTyp for type detection. It is taken before the listener is added, so
    // the listener and the later GIF switch apply to this request only.
    val copy = clone() as DrawableTypeRequest<*>
    listener(callback.toListener())
    // res is called only from the read callback, so the caller gets a builder once the type is
    // known. A GIF switches to asGif() so the animation is decoded; asGif() builds a new request,
    // so the callback is listened for on it again.
    MediaTyp.getInstance().read(copy) {
        res(
            when (it) {
                MediaTypEnum.GIF -> asGif().listener(callback.toListener())
                else -> this
            }
        )
    }
}

fun DrawableTypeRequest<String>.asMediaType(
    callback: ImgLoaderCallback? = null,
    res: (GenericRequestBuilder<String, *, *, *>) -> Unit
) {
    // Same flow as asMediaTypeLocal, for String models.
    val copy = clone() as DrawableTypeRequest<*>
    listener(callback.toListener())
    MediaTyp.getInstance().read(copy) {
        res(
            when (it) {
                MediaTypEnum.GIF -> asGif().listener(callback.toListener())
                else -> this
            }
        )
    }
}

fun DrawableTypeRequest<String>.readIsGif(
    callback: ImgLoaderCallback? = null,
    res: (Boolean) -> Unit
) {
    // Only a GIF flag is passed back. Nothing here calls into(), so the caller builds and starts
    // its own request, with callback.toListener() on it.
    val copy = clone() as DrawableTypeRequest<*>
    listener(callback.toListener())
    MediaTyp.getInstance().read(copy) {
        res(it == MediaTypEnum.GIF)
    }
}

/** The callback as a Glide listener for any model and resource, GIF requests included. */
fun <M, R> ImgLoaderCallback?.toListener() = object : RequestListener<M, R> {
    override fun onException(e: Exception, model: M, target: Target<R>, isFirstResource: Boolean): Boolean {
        this@toListener?.onError(e)
        // Returning false lets Glide carry on and update the target as usual.
        return false
    }

    override fun onResourceReady(resource: R, model: M, target: Target<R>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
        this@toListener?.onSuccess()
        return false
    }
}
