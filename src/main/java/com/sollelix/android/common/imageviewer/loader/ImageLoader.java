/*
 * Caller-supplied strategy that draws one image of type T into an ImageView.
 */
package com.sollelix.android.common.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
