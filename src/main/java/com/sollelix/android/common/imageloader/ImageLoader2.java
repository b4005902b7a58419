package com.sollelix.android.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader2 {

    void initialize(Context context);

    void pauseRequests(Activity activity);

    void resumeRequests(Activity activity);

    boolean isPaused(Activity activity);

    void displayImage(Activity activity, String uri, ImageView imageView, int placeholderResId);

    void displayRoundedImage(Activity activity, String uri, ImageView imageView, int placeholderResId);

    void displayCircleImage(Activity activity, String uri, ImageView imageView, int placeholderResId);

    void displayImageSized(Activity activity, String uri, ImageView imageView, int width, int height, int placeholderResId);

    void displayRoundedImageSized(Activity activity, String uri, ImageView imageView, int width, int height, int placeholderResId);

    void loadImage(Activity activity, String uri, ImageLoadingListener listener);
    
    void displayImage(Context context, String uri, ImageView imageView, int placeholderResId);

    void displayRoundedImage(Context context, String uri, ImageView imageView, int placeholderResId);

    void displayBlurredImage(Context context, 
            String uri, ImageView imageView, int placeholderResId);

    void displayCircleImage(Context context, String uri, ImageView imageView, int placeholderResId);

    void displayImageSized(Context context, String uri, ImageView imageView, int width, int height, int placeholderResId);

    void displayResource(int resource, ImageView imageView);

    void loadImage(Context context, String uri, ImageLoadingListener listener);

    void preloadImage(String uri, ImageLoadingListener listener);

    void clearCache();
}
