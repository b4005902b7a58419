package com.sollelix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.loader.ImageLoader;

import java.util.List;

/** The app's banner: the banner library's pager with the app's turn interval and auto play. */
public class Banner extends com.youth.banner.Banner {
    private static final int DEFAULT_DELAY_MILLIS = 3000;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Banner setImages(List<?> imageUrls) {
        super.setImages(imageUrls);
        return this;
    }

    @Override
    public Banner setImageLoader(ImageLoader imageLoader) {
        super.setImageLoader(imageLoader);
        return this;
    }

    public Banner applyDefaultConfig() {
        setDelayTime(DEFAULT_DELAY_MILLIS);
        isAutoPlay(true);
        return this;
    }

    public Banner applyDefaultStyle() {
        return this;
    }
}
