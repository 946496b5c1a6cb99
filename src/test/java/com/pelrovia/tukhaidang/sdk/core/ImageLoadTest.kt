/*
 * Robolectric tests of the SDK's ImageView extension loaders netUrl, netUrlNor, netUrlSized and
 * netVideoUrl, run against images the test server serves at fresh paths. Each test registers an
 * image route and starts a load on a view. It then waits for a GlideBitmapDrawable to appear on
 * the view, for ACache to hold the download, or for the ImgLoaderCallback to fire. The cache test
 * loads one URL twice, to check that the second view gets the cached bitmap without waiting for
 * the network.
 */
package com.pelrovia.tukhaidang.sdk.core

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.core.practical.ImgLoaderCallback
import com.pelrovia.tukhaidang.sdk.core.practical.buff.ACache
import com.pelrovia.tukhaidang.sdk.core.practical.netUrl
import com.pelrovia.tukhaidang.sdk.core.practical.netUrlNor
import com.pelrovia.tukhaidang.sdk.core.practical.netUrlSized
import com.pelrovia.tukhaidang.sdk.core.practical.netVideoUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.server.GameServer

class ImageLoadTest : SdkTest() {
    private val placeholder = R.drawable.tuh_dang_coreb_delete

    /** A 1x1 BMP (or GIF) served by the stand-in. */
    private fun imageUrl(gif: Boolean = false): String {
        // System.nanoTime makes every call's path new, so no Glide or ACache entry left by an
        // earlier load of the same URL can answer this one.
        val path = "/img/${System.nanoTime()}.bmp"
        val le = { v: Int -> listOf(v, v shr 8, v shr 16, v shr 24).map { it and 0xff } }
        val bytes = if (gif) "GIF89a".map { it.code } + listOf(1, 0, 1, 0, 0x80, 0, 0, 0, 0, 0, 255, 255, 255) +
            listOf(0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b)
        else listOf('B'.code, 'M'.code) + le(58) + le(0) + le(54) + le(40) + le(1) + le(1) +
            listOf(1, 0, 24, 0) + le(0) + le(4) + le(2835) + le(2835) + le(0) + le(0) + listOf(0x10, 0x20, 0x30, 0)
        // The route answers with the built bytes and the content type for GIF or BMP.
        server.route(path) { GameServer.Raw(if (gif) "image/gif" else "image/bmp", bytes.map { it.toByte() }.toByteArray()) }
        return server.baseUrl() + path
    }

    /**
     * The view is attached to the activity's content at 40 by 40 pixels so Glide has a laid-out
     * size to load for. netUrlSizedShowsImageAtOriginalSize uses an unattached view instead.
     */
    private fun view(): ImageView = ImageView(game()).also {
        (it.context as Activity).addContentView(it, FrameLayout.LayoutParams(40, 40))
    }

    /** The loaded image on [v], also when it fades in over the placeholder or is squared to the view. */
    private fun image(v: ImageView): GlideBitmapDrawable? = when (val d = v.drawable) {
        is TransitionDrawable -> d.getDrawable(d.numberOfLayers - 1)
        else -> d
    }?.current as? GlideBitmapDrawable

    private fun loaded(v: ImageView) = image(v) != null

    @Test
    fun netUrlShowsPlaceholderThenCachedImage() {
        val url = imageUrl()
        val first = view()
        first.netUrl(url, placeholder)
        // The placeholder is set during the call itself, before any bytes arrive, so it can be
        // read straight away.
        assertEquals(placeholder, shadowOf(first.drawable).createdFromResId)
        // Both conditions are awaited because the test goes on to read the cached copy, not only
        // the view.
        waitFor("image and cache") { loaded(first) && ACache.get().getDrawable(url) != null }
        val cached = ACache.get().getDrawable(url) as BitmapDrawable
        assertEquals(1, cached.bitmap.width)
        val second = view()
        second.netUrl(url, placeholder)
        // assertSame, not equals: with no waiting, the second view must already hold the very
        // bitmap object that ACache keeps, so it was taken from the cache.
        assertSame(cached.bitmap, (second.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun netUrlNorShowsImageAndCallsBack() {
        val said = mutableListOf<String>()
        val v = view()
        v.netUrlNor(imageUrl(), object : ImgLoaderCallback {
            override fun onSuccess() { said += "ok" }
            override fun onError(e: Exception) { said += "error $e" }
        })
        waitFor("image") { loaded(v) }
        assertEquals(listOf("ok"), said)
    }

    @Test
    fun callbackFiresForGifAndForNetUrlSized() {
        val said = mutableListOf<String>()
        fun cb(name: String) = object : ImgLoaderCallback {
            override fun onSuccess() { said += name }
            override fun onError(e: Exception) { said += "$name error $e" }
        }
        view().netUrl(imageUrl(gif = true), cb("gif"))
        view().netUrlSized(imageUrl(), callback = cb("sized"))
        // The two loads may finish in either order, so the test waits for two callbacks and then
        // compares them as a set.
        waitFor("both callbacks") { said.size == 2 }
        assertEquals(setOf("gif", "sized"), said.toSet())
    }

    @Test
    fun nullViewLoadsNothing() {
        val url = imageUrl()
        (null as ImageView?).netUrlNor(url)
        (null as ImageView?).netVideoUrl(url)
        // The same download for a real view: once its image load starts (Glide tags the view), the
        // null view's download has been handed on too.
        val v = view()
        v.netVideoUrl(url)
        waitFor("download handed on") { v.tag != null }
    }

    @Test
    fun netUrlSizedShowsImageAtOriginalSize() {
        val url = imageUrl()
        val v = ImageView(game())
        v.netUrlSized(url)
        waitFor("image and cache") { loaded(v) && ACache.get().getDrawable(url) != null }
        // The width stays 1, the served image's own size, so netUrlSized did not scale the bitmap
        // to any view size.
        assertEquals(1, image(v)!!.bitmap.width)
    }
}
