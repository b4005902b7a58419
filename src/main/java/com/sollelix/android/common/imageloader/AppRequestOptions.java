package com.sollelix.android.common.imageloader;

public final class AppRequestOptions extends com.bumptech.glide.request.e implements Cloneable {
    @Override
    public final com.bumptech.glide.request.e a(com.bumptech.glide.request.e options) {
        return applyOptions(options);
    }

    public final AppRequestOptions applyOptions(com.bumptech.glide.request.e options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (AppRequestOptions) super.a();
    }
}
