/*
 * Opens a dialog-based viewer over a list of images of any type T, which a caller-supplied
 * ImageLoader draws into views. Builder gathers the list, loader and options into an
 * ImageListConfig, and build both constructs the viewer and shows it, so callers get a visible
 * viewer back. The DialogViewer is created once per viewer and receives later list changes through
 * showList.
 */
package com.sollelix.android.common.imageviewer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sollelix.android.common.imageviewer.listener.OnImageChangeListener;
import com.sollelix.android.common.imageviewer.loader.ImageLoader;
import com.sollelix.android.common.imageviewer.viewer.config.ImageListConfig;
import com.sollelix.android.common.imageviewer.viewer.dialog.DialogViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ImageViewer<T> {

    private Context context;
    private ImageListConfig<T> viewerConfig;
    private DialogViewer<T> dialogViewer;

    protected ImageViewer(Context context, ImageListConfig<T> viewerConfig) {
        this.context = context;
        this.viewerConfig = viewerConfig;
        dialogViewer = new DialogViewer<>(context, viewerConfig);
    }

    /**
     * An empty list logs a warning and shows nothing, so a viewer built from an empty list stays
     * hidden.
     */
    public final void show() {
        if (viewerConfig.getImages().isEmpty()) {
            Log.w(getClass().getSimpleName(), "Images list cannot be empty! Viewer ignored.");
            return;
        }
        dialogViewer.show();
    }

    public final void dismiss() {
        dialogViewer.dismiss();
    }

    /**
     * An empty replacement list closes the dialog rather than showing an empty one; images must
     * not be null.
     */
    public final void showList(List<T> images) {
        if (!images.isEmpty()) {
            dialogViewer.updateImages(images);
        } else {
            dialogViewer.dismiss();
        }
    }

    public final static class Builder<T> {

        private Context context;
        private ImageListConfig<T> viewerConfig;

        /**
         * The array is copied into a new ArrayList, so later writes to the array do not reach the
         * viewer.
         */
        public Builder(Context context, T[] images, ImageLoader<T> imageLoader) {
            this(context, new ArrayList<>(Arrays.asList(images)), imageLoader);
        }

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            viewerConfig = new ImageListConfig<>(images, imageLoader);
        }

        public final Builder<T> setPosition(int i) {
            viewerConfig.setStartPosition(i);
            return this;
        }

        public final Builder<T> setTransitionView(View view) {
            viewerConfig.setTransitionView(view);
            return this;
        }

        public final Builder<T> setFullscreen() {
            viewerConfig.setFullscreen();
            return this;
        }

        public final Builder<T> setImageView(ImageView imageView) {
            viewerConfig.setImageView(imageView);
            return this;
        }

        public final Builder<T> setListener(OnImageChangeListener listener) {
            viewerConfig.setImageChangeListener(listener);
            return this;
        }

        /**
         * Calls show before returning, so callers need no separate show call.
         */
        public final ImageViewer<T> build() {
            ImageViewer<T> imageViewer = new ImageViewer<>(context, viewerConfig);
            imageViewer.show();
            return imageViewer;
        }
    }
}
