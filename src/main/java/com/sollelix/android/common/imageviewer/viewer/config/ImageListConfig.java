package com.sollelix.android.common.imageviewer.viewer.config;

import android.view.View;
import android.widget.ImageView;

import com.sollelix.android.common.imageviewer.listener.OnImageChangeListener;
import com.sollelix.android.common.imageviewer.loader.ImageLoader;

import java.util.List;

/**
 * What an image viewer shows: the images with the loader that draws each one, where it starts,
 * the overlay drawn over the images, and who hears about page changes.
 */
public class ImageListConfig<T> {
    private List<T> images;
    private final ImageLoader<T> imageLoader;
    private int startPosition;
    private View transitionView;
    private boolean fullscreen;
    private ImageView imageView;
    private OnImageChangeListener imageChangeListener;

    public ImageListConfig(List<T> images, ImageLoader<T> imageLoader) {
        this.images = images;
        this.imageLoader = imageLoader;
    }

    public List<T> getImages() {
        return images;
    }

    public void setImages(List<T> images) {
        this.images = images;
    }

    public ImageLoader<T> getImageLoader() {
        return imageLoader;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public View getTransitionView() {
        return transitionView;
    }

    public void setTransitionView(View transitionView) {
        this.transitionView = transitionView;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen() {
        this.fullscreen = true;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public OnImageChangeListener getImageChangeListener() {
        return imageChangeListener;
    }

    public void setImageChangeListener(OnImageChangeListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }
}
