package com.sollelix.android.common.imageloader;

import android.content.Context;

import com.bumptech.glide.e_2;
import com.bumptech.glide.i;
import com.bumptech.glide.manager.h;
import com.bumptech.glide.manager.m;

public final class AppRequestManager extends i {
    public AppRequestManager(e_2 glide, h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected final void a(com.bumptech.glide.request.e options) {
        if (options instanceof AppRequestOptions) {
            super.a(options);
        } else {
            // Wrap other options so that only AppRequestOptions are stored.
            super.a(new AppRequestOptions().applyOptions(options));
        }
    }

    @Override
    public final <ResourceType> com.bumptech.glide.h<ResourceType> a(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }
}
