package com.quamelio.media.camera2;

import com.quamelio.media.framework.data.Frame;

/**
 * The base class for camera implementation.
 */
public abstract class CameraBackend {
    /**
     * The interface Listener.
     */
    public interface Listener {
        /**
         * Called when the camera frame has been captured.
         *
         * @param data the data
         */
        void onFrameAvailable(Frame data);

        /**
         * Called when the capturer could not be started.
         *
         * @param error the error code
         */
        void onError(int error);

        /**
         * Called when the camera was opened successfully.
         */
        void onStarted();

        /**
         * Called when the facing of the captured video changes.
         *
         * @param facing the new camera facing
         */
        void onFacingChanged(int facing);
    }

    /**
     * Set listener for captured data, errors, and facing changes.
     *
     * @param listener A custom listener object of class {@link Listener}
     */
    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sets listener.
     */
    protected Listener listener;

    /**
     * Start capturing frames of the given dimensions and framerate.
     *
     * @param config Camera configuration such as initial width, height, facing.
     */
    public abstract void start(CameraConfig config);

    /**
     * Stop capturing.
     */
    public abstract void stop();

    /**
     * Change capture facing.
     * {@link Listener#onFacingChanged(int)} will be invoked.
     */
    public abstract void switchCamera();

    /**
     * Set camera zoom value.
     *
     * @param index The zoom level of the camera.
     */
    public abstract void setZoom(int index);

    /**
     * Get the camera maximum scaling ratio.
     *
     * @return Maximum scaling ratio. If the camera is not started, or cameras that do not support scaling, return 0.
     */
    public abstract int getMaxZoom();

    /**
     * Focus on the tapped area.
     *
     * @param rawX      Horizontal coordinates of tap area.
     * @param rawY      The vertical coordinate of the tapped area.
     * @param callback  After the focus is initiated, the callback after the focus is stopped is notified.
     */
    public abstract void focusAt(float rawX, float rawY, Runnable callback);

    /**
     * Gets the video capture frame rate.
     *
     * @return the fps of the current camera.
     */
    public abstract float getFps();
}
