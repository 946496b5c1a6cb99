/*
 * One shared LRU map from url to BitmapDrawable, measured in bitmap bytes. Once the total passes
 * the limit, the least recently used entries are evicted.
 */
package com.pelrovia.tukhaidang.sdk.core.practical.buff

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.LruCache

/**
 * Memory cache of loaded images by url, limited to an eighth of the heap (sizes in bytes).
 */
class ACache private constructor() {

    companion object {
        private val mInstance by lazy { ACache() }

        @JvmStatic
        fun get(): ACache = mInstance
    }

    /**
     * With a 256 MB heap limit, the cache holds 32 MB. A drawable without a bitmap counts as zero
     * bytes.
     */
    private val mCache = object : LruCache<String, BitmapDrawable>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: BitmapDrawable): Int = value.bitmap?.byteCount ?: 0
    }

    fun put(url: String, drawable: BitmapDrawable) {
        // Putting the same url again replaces the old drawable.
        mCache.put(url, drawable)
    }

    fun getDrawable(url: String): Drawable? = mCache.get(url)

    /** Bytes held. */
    fun cacheSize(): Long = mCache.size().toLong()

    fun clear() {
        mCache.evictAll()
    }
}
