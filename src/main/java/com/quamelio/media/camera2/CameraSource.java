package com.quamelio.media.camera2;

import android.content.Context;

import com.quamelio.media.camera.Camera1Source;
import com.quamelio.media.framework.data.Frame;
import com.quamelio.media.framework.pipeline.Hub;
import com.quamelio.media.render.GlRenderThread;

/**
 * This class provides a way to start, stop, and change the captured camera.
 */
public final class CameraSource {

    private CameraSourceListener listener;
    private CameraConfig config;
    private CameraBackend backend;

    /**
     * The Camera video source frame output
     */
    private Hub<Frame> frameOutput;

    /**
     * Instantiates a new CameraSource.
     *
     * @param context              the context
     * @param config               the config
     * @param renderer             the renderer
     */
    public CameraSource(Context context, CameraConfig config, GlRenderThread renderer) {
        // The listener reads frameOutput when it is called, so the hub can be assigned after this
        // point; no frame arrives before start().
        backend = new Camera1Source(context, renderer);
        backend.setListener(new CameraBackend.Listener() {
            @Override
            public void onFrameAvailable(Frame data) {
                // Retains once per receiver counted by frameOutput.count() before the frame is
                // dispatched; each receiver releases its own.
                data.retain(frameOutput.count());
                frameOutput.dispatch(data);
            }

            @Override
            public void onError(int error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onStarted() {
                if (listener != null) {
                    listener.onStarted();
                }
            }

            @Override
            public void onFacingChanged(int facing) {
                // The facing is published as an Integer on the same hub, so receivers see both
                // Frame and Integer items.
                frameOutput.publish(facing);
            }


        });
        this.config = config;
        frameOutput = new Hub<>();
    }

    /**
     * Get the frame output
     *
     * @return the output hub that produces {@link Frame} or {@link Integer}
     */
    public final Hub<Frame> getFrameOutput() {
        return frameOutput;
    }

    /**
     * Set listener for capture errors and start.
     *
     * @param listener A custom listener object of class {@link CameraSourceListener}
     */
    public final void setListener(CameraSourceListener listener) {
        this.listener = listener;
    }

    /**
     * Start capturing frames using default capture settings.
     */
    public final void start() {
        // The backend keeps this same config object, so later facing changes made here are visible
        // to it.
        backend.start(config);
    }

    /**
     * Stop capturing. This should be called before releasing this implementation.
     */
    public final void stop() {
        backend.stop();
    }

    /**
     * Switch the capturing source between the front and back facing camera.
     */
    public final void switchCamera() {
        // Keeps this object's facing in step with the camera thread, which inverts its own copy
        // when it handles the switch.
        config.facing = FacingUtils.invertFacing(config.facing);
        backend.switchCamera();
    }

    /**
     * Set camera zoom value.
     *
     * @param index Zoom level.
     */
    public final void setZoom(int index) {
        backend.setZoom(index);
    }

    /**
     * Get the camera maximum scaling ratio.
     *
     * @return Maximum scaling ratio. If the camera is not started, or cameras that do not support scaling, return 0.
     */
    public final int getMaxZoom() {
        return backend.getMaxZoom();
    }

    /**
     * Gets the currently selected camera facing.
     *
     * @return the current camera facing.
     */
    public final int getFacing() {
        return config.facing;
    }

    /**
     * Gets the video capture frame rate.
     *
     * @return fps of the current facing camera.
     */
    public final float getFps() {
        return backend.getFps();
    }

    /**
     * Focus on the tapped area.
     *
     * @param rawX      Horizontal coordinates of tap area.
     * @param rawY      The vertical coordinate of the tapped area.
     * @param callback  After the focus is initiated, the callback after the focus is stopped is notified.
     */
    public final void focusAt(float rawX, float rawY, Runnable callback) {
        backend.focusAt(rawX, rawY, callback);
    }

    /**
     * The interface Camera source listener.
     */
    public interface CameraSourceListener {
        /**
         * Called when the camera has been started.
         */
        void onStarted();

        /**
         * Called when the camera could not be started.
         *
         * @param error the error code
         */
        void onError(int error);
    }
}
