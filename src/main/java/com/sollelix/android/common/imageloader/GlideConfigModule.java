package com.sollelix.android.common.imageloader;

import android.content.Context;

import com.bumptech.glide.c.a;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.k;
import com.bumptech.glide.load.engine.h;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.MemoryUtils;

public final class GlideConfigModule extends a {

    @Override
    public final void a(Context context, com.bumptech.glide.f builder) {
        super.a(context, builder);
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int memoryCacheSizeBytes = maxMemory / 8;
        Logger.debug("memoryCacheSizeBytes", String.valueOf(memoryCacheSizeBytes));
        builder.a(new com.bumptech.glide.load.engine.a.g(memoryCacheSizeBytes));
        builder.a(new k(memoryCacheSizeBytes));
        builder.a(new com.bumptech.glide.load.engine.a.d(MemoryUtils.getDiskCacheDir()));
        com.bumptech.glide.request.e requestOptions = new com.bumptech.glide.request.e();

        requestOptions = requestOptions
                .a(DecodeFormat.PREFER_ARGB_8888)
                .b(h.d)
        ;
        builder.a(requestOptions);
    }
}
