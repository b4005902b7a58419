package com.sollelix.android.common.imageloader.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;

/**
 * Shows a drawable in an ImageView, asking Glide for a fixed size instead of measuring the view.
 */
public final class SizedImageViewTarget extends DrawableImageViewTarget {
    private final int width;
    private final int height;

    public SizedImageViewTarget(ImageView view, int width, int height) {
        super(view);
        this.width = width;
        this.height = height;
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        cb.onSizeReady(width, height);
    }
}
