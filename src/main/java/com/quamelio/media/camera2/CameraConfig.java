package com.quamelio.media.camera2;

/**
 * Represents Camera configuration.
 */
public final class CameraConfig {
    /**
     * Camera initial width
     */
    public int width;

    /**
     * Camera initial height
     */
    public int height;

    /**
     * Camera initial frame rate
     */
    public int frameRate;

    /**
     * Initial camera facing.
     * 0 selects the back facing camera, any other value the front facing camera.
     */
    public int facing;

    /**
     * Result view landscape.
     */
    public boolean landscape;

    /**
     * Instantiates a new CameraConfig.
     *
     * @param width     the camera initial width
     * @param height    the camera initial height
     * @param frameRate the Camera initial frame rate
     * @param facing    the Camera initial face orientation
     * @param landscape the result view landscape
     */
    public CameraConfig(int width, int height, int frameRate, int facing, boolean landscape) {
        // Width and height may be given in either order; Camera1Device uses the larger one as the
        // preview width.
        this.width = width;
        this.height = height;
        // A value of 0 or less leaves the camera's preview fps range unchanged.
        this.frameRate = frameRate;
        this.facing = facing;
        this.landscape = landscape;
    }
}
