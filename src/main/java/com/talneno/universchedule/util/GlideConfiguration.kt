package com.talneno.universchedule.util

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.module.AppGlideModule

class GlideConfiguration : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB), computed as a Long.
        val diskCacheSize = 100 * 1024 * 1024L
        builder.setDiskCache(y2.f_2(context, diskCacheSize))

        val requestOptions = m3.e_2().h(w2.l_2.a).d()
        builder.setDefaultRequestOptions(requestOptions)
    }
}
