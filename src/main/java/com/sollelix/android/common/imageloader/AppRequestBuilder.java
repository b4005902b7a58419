package com.sollelix.android.common.imageloader;

import android.content.Context;

import com.bumptech.glide.e_2;
import com.bumptech.glide.h;
import com.bumptech.glide.i;

public final class AppRequestBuilder<TranscodeType> extends h<TranscodeType> implements Cloneable {
    AppRequestBuilder(e_2 glide, i requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (AppRequestBuilder) super.a();
    }
}
