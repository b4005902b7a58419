/*
 * RequestOptions whose apply and clone return AppRequestOptions. apply forwards to applyOptions,
 * which runs the base apply and casts the result, relying on the base returning an object of this
 * same class.
 */
package com.sollelix.android.common.imageloader;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public final RequestOptions apply(BaseRequestOptions<?> options) {
        return applyOptions(options);
    }

    public final AppRequestOptions applyOptions(BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }
}
