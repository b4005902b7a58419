/*
 * Mutable width and height in pixels, filled by ImageSizeCalculator and applied to a view's layout
 * params.
 */
package com.module.message.chat.image;

public final class ImageSize {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
