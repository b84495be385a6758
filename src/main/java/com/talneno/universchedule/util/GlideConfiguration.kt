/*
 * Sets Glide's app-wide defaults: a disk cache in the app's internal cache directory, and requests
 * that cache both source and transformed images and fit images inside their target.
 */
package com.talneno.universchedule.util

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

class GlideConfiguration : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 100 * 1024 * 1024 is 104,857,600 bytes (100 MiB), and the L suffix makes the size a
        // Long.
        val diskCacheSize = 100 * 1024 * 1024L
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, diskCacheSize))

        val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerInside()
        builder.setDefaultRequestOptions(requestOptions)
    }
}
