/*
 * Sets up Glide's global caches and default request options at startup. The memory cache and the
 * bitmap pool each get an eighth of the heap limit, and the disk cache gets a fixed size. By
 * default, decoding prefers ARGB_8888 and the disk cache strategy is automatic.
 */
package com.sollelix.android.common.imageloader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.MemoryUtils;

public final class GlideConfigModule extends AppGlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // With a 256 MiB heap limit this is 32 MiB. The bitmap pool gets another 32 MiB, so
        // together they take a quarter of the heap.
        int memoryCacheSizeBytes = maxMemory / 8;
        Logger.debug("memoryCacheSizeBytes", String.valueOf(memoryCacheSizeBytes));
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSizeBytes));
        // 250 * 1024 * 1024 is 262,144,000 bytes of disk cache.
        builder.setDiskCache(new DiskLruCacheFactory(String.valueOf(MemoryUtils.getDiskCacheDir()), 250 * 1024 * 1024));
        RequestOptions requestOptions = new RequestOptions();

        requestOptions = requestOptions
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        ;
        builder.setDefaultRequestOptions(requestOptions);
    }
}
