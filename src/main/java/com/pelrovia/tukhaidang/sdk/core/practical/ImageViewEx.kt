/*
 * Loads remote images into ImageView through Glide and keeps a bitmap copy of each URL in ACache
 * for later display. The netUrl variants and netUrlSized first call onCacheImg, which starts a
 * view-less bitmap load that stores its result in ACache. They then show whatever
 * getImageFromCache already holds for that URL. Finally they hand the view request to asMediaType
 * or readIsGif, so an animated GIF is loaded with asGif. Because the cache fills only when a load
 * finishes, a URL's first display falls back to the placeholder or a transparent drawable.
 * netVideoUrl and netUrlNor skip the cache.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.pelrovia.tukhaidang.sdk.core.practical.buff.ACache
import com.pelrovia.tukhaidang.sdk.core.practical.context.MinaToContext
import java.io.File

fun ImageView?.netUrl(
    url: String,
    placeHolder: Int,
    callback: ImgLoaderCallback? = null
) {
    if (url.isEmpty()) {
        this?.setImageResource(placeHolder)
        return
    }
    // Starts a separate bitmap load that stores its result in ACache under url. The entry exists
    // only after that load finishes.
    onCacheImg(url)
    this?.let {
        // getImageFromCache returns a ColorDrawable only as its fallback for a missing entry,
        // since cached entries are stored as BitmapDrawable, so this shows the placeholder
        // resource when nothing is cached yet.
        if (getImageFromCache(url) is ColorDrawable) {
            it.setImageResource(placeHolder)
        } else {
            it.setImageDrawable(getImageFromCache(url))
        }
        // The request is started only inside the asMediaType callback, once the media type is
        // read, and it uses placeholder as both the placeholder and the error image.
        Glide.with(MinaToContext.getContext()).load(url).asMediaType(callback) { req ->
            req.placeholder(placeHolder)
                .error(placeHolder)
                .into(it)
        }
    }
}

fun ImageView?.netVideoUrl(url: String) {
    // An empty url or a null view leaves the view unchanged. Otherwise the file is downloaded
    // first and then loaded from disk into the view.
    if (url.isEmpty() || this == null) {
        return
    }
    // downloadOnly fetches the file without decoding it, so the view changes only after the
    // download completes and the second load reads that local file.
    Glide.with(MinaToContext.getContext())
        .load(url)
        .downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(
                resource: File?,
                glideAnimation: GlideAnimation<in File>?
            ) {
                Glide.with(MinaToContext.getContext())
                    .load(resource)
                    .into(this@netVideoUrl)
            }
        })
}

fun ImageView?.netUrlNor(
    url: String,
    callback: ImgLoaderCallback? = null
) {
    if (url.isEmpty() || this == null) {
        return
    }
    Glide.with(MinaToContext.getContext())
        .load(url)
        .listener(object : RequestListener<String, GlideDrawable> {
            override fun onException(e: Exception, model: String, target: Target<GlideDrawable>, isFirstResource: Boolean): Boolean {
                callback?.onError(e)
                return false
            }

            override fun onResourceReady(resource: GlideDrawable, model: String, target: Target<GlideDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                callback?.onSuccess()
                return false
            }
        })
        .into(this)
}

fun ImageView?.netUrl(
    url: String,
    callback: ImgLoaderCallback? = null
) {
    if (url.isEmpty()) {
        return
    }
    onCacheImg(url)
    Log.d("convertItem", "item.path ${url}")

    this?.let {
        // With no cache entry this sets a transparent drawable, so the view's previous image is
        // cleared at once.
        it.setImageDrawable(getImageFromCache(url))
        // The placeholder is read from the cache again when the type callback runs, so an entry
        // stored during the type read can be used.
        Glide.with(MinaToContext.getContext()).load(url).asMediaType(callback) { req -> req.placeholder(getImageFromCache(url)).into(it) }
    }
}

fun ImageView?.netUrlSized(
    url: String,
    width: Int = Target.SIZE_ORIGINAL,
    height: Int = Target.SIZE_ORIGINAL,
    isFitCenter: Boolean = true,
    callback: ImgLoaderCallback? = null
) {
    if (url.isEmpty()) {
        return
    }
    onCacheImg(url)
    Log.d("convertItem", "item.path ${url}")

    this?.let { img ->
        img.setImageDrawable(getImageFromCache(url))
        Glide.with(MinaToContext.getContext()).load(url).readIsGif(callback) {
            // The two branches differ only in asGif. The size defaults to Target.SIZE_ORIGINAL,
            // which keeps the source size, and fitCenter is added after centerCrop only when
            // isFitCenter is set.
            if (it) {
                Glide.with(MinaToContext.getContext())
                    .load(url)
                    .asGif()
                    .listener(callback.toListener())
                    .placeholder(getImageFromCache(url))
                    .dontAnimate()
                    .centerCrop()
                    .override(width, height)
                    .let { req ->
                        if (isFitCenter) req.fitCenter()
                        req
                    }
                    .into(img)
            } else {
                Glide.with(MinaToContext.getContext())
                    .load(url)
                    .listener(callback.toListener())
                    .placeholder(getImageFromCache(url))
                    .dontAnimate()
                    .centerCrop()
                    .override(width, height)
                    .let { req ->
                        if (isFitCenter) req.fitCenter()
                        req
                    }
                    .into(img)
            }
        }
    }
}

fun getImageFromCache(url: String): Drawable {
    // This never returns null, so the result can go straight to setImageDrawable or placeholder.
    return ACache.get().getDrawable(url) ?: ColorDrawable(Color.TRANSPARENT)
}

/**
 * Each call starts a new network load, even when ACache already holds the URL.
 */
fun onCacheImg(url: String) {
    // No view is involved, and the bitmap is kept only in ACache.
    Glide.with(MinaToContext.getContext())
        .load(url)
        .asBitmap()
        .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                ACache.get().put(
                    url,
                    BitmapDrawable(MinaToContext.getContext().resources, resource)
                )
            }
        })
}
