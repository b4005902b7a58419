/*
 * Runs all legacy camera work on a shared looper named cameraThread. Camera1Source and
 * startPreview() post integer-coded messages, and handleMessage opens, previews, switches, closes
 * and configures a single Camera1Device. Results return through ListenerHandler, which is bound to
 * the looper of the thread that called setListener and delivers onStarted, onStopped and
 * onFacingChanged there. Because messages are handled in order on one thread, a preview request
 * queued after an open or switch runs against the newly opened device. config holds the last
 * configuration passed to openCamera and is reused by switch and restart.
 */
package com.quamelio.media.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.quamelio.media.camera2.CameraConfig;
import com.quamelio.media.camera2.FacingUtils;
import com.quamelio.media.framework.source.FrameSource;
import com.quamelio.media.framework.util.HandlerThreadManager;

/**
 * The type Camera handler.
 */
public final class CameraHandler extends Handler {
    /**
     * Camera1Source sends the raw numbers, so these values must stay in step with it.
     */
    private static final int MSG_CAMERA_OPEN = 0;
    private static final int MSG_CAMERA_START_PREVIEW = 1;
    private static final int MSG_CAMERA_SWITCH = 2;
    private static final int MSG_CAMERA_CLOSE = 3;
    private static final int MSG_CAMERA_RESTART = 4;
    private static final int MSG_CAMERA_SET_ZOOM = 5;
    private static final int MSG_CAMERA_SET_EXPOSURE = 7;
    private static final int MSG_CAMERA_SET_DISPLAY_ORIENTATION = 8;
    private static final int MSG_CAMERA_FOCUS_AT_POINT = 9;

    private Camera1Device device;
    private Context appContext;
    private CameraConfig config;
    private ListenerHandler listenerHandler;

    /**
     * Instantiates a new Camera handler.
     *
     * @param context the context
     */
    public CameraHandler(Context context) {
        // stopThread() releases the thread by this same name.
        super(HandlerThreadManager.obtainThread("cameraThread", 0).getLooper());
        // The stored application context is handed to each new Camera1Device.
        this.appContext = context.getApplicationContext();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CAMERA_OPEN:
                openCamera((CameraConfig) msg.obj);
                break;

            case MSG_CAMERA_START_PREVIEW:
                // The array is [FrameSource, PreviewSizeCallback], in the order startPreview()
                // builds it.
                Object[] params = (Object[]) msg.obj;
                FrameSource source = (FrameSource) params[0];
                PreviewSizeCallback callback = (PreviewSizeCallback) params[1];
                // If the last open failed the device is null and the request is dropped.
                if (device != null) {
                    device.startPreview(source, callback);
                }
                break;

            case MSG_CAMERA_SWITCH:
                // With fewer than two cameras the switch is ignored and no facing change is
                // reported.
                if (Camera.getNumberOfCameras() < 2) {
                    break;
                }
                closeCamera();
                if (config != null) {
                    // Toggles between CAMERA_FACING_FRONT and CAMERA_FACING_BACK; on reopen
                    // toCameraFacing maps back (0) to back and front (1) to front.
                    config.facing = FacingUtils.invertFacing(config.facing);
                }
                openCamera(config);
                if (listenerHandler != null) {
                    // Drops listener messages not yet delivered, which can include the stop and
                    // start results just posted, so the listener may see only the facing change.
                    listenerHandler.removeCallbacksAndMessages(null);
                    listenerHandler.sendMessage(listenerHandler.obtainMessage(
                            ListenerHandler.MSG_FACING_CHANGED, config.facing));
                }
                break;

            case MSG_CAMERA_CLOSE:
                closeCamera();
                break;

            case MSG_CAMERA_RESTART:
                closeCamera();
                openCamera(config);
                break;

            case MSG_CAMERA_SET_ZOOM:
                // obj is a boxed Integer; the cast unboxes it.
                int zoom = (int) msg.obj;
                if (device != null) {
                    device.setZoom(zoom);
                }
                break;

            case MSG_CAMERA_SET_EXPOSURE:
                int index = (int) msg.obj;
                if (device != null) {
                    device.setExposure(index);
                }
                break;

            case MSG_CAMERA_SET_DISPLAY_ORIENTATION:
                int facing = (int) msg.obj;
                if (device != null) {
                    device.setDisplayRotation(facing);
                }
                break;

            case MSG_CAMERA_FOCUS_AT_POINT:
                Object[] pointParams = (Object[]) msg.obj;
                float rawX = (float) pointParams[0];
                float rawY = (float) pointParams[1];
                Runnable focusCallback = (Runnable) pointParams[2];
                if (device != null) {
                    device.focusAt(rawX, rawY, focusCallback);
                }
                break;

            default:
                break;
        }
    }

    private void openCamera(CameraConfig config) {
        // Stored even when the open fails, so a later switch or restart retries with it.
        this.config = config;
        device = new Camera1Device(appContext);
        boolean started = true;
        // On failure the device is closed and dropped, so later messages find it null.
        if (!device.open(config)) {
            device.close();
            device = null;
            started = false;
        }
        // The result is posted whether or not the camera opened.
        if (listenerHandler != null) {
            listenerHandler.postStarted(started);
        }
    }

    private void closeCamera() {
        if (device != null) {
            device.close();
            device = null;
        }
        if (listenerHandler != null) {
            // Posted even when no device was open.
            listenerHandler.postStopped();
        }
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(Listener listener) {
        // Each call makes a new ListenerHandler bound to the calling thread's looper.
        this.listenerHandler = new ListenerHandler(listener);
    }

    /**
     * Starts the camera preview on the given source.
     *
     * @param source   the source
     * @param callback the callback
     */
    public void startPreview(FrameSource source, Camera1Source callback) {
        // Queued rather than run directly, so the preview starts only after any open or switch
        // already waiting on the camera thread.
        sendMessage(obtainMessage(MSG_CAMERA_START_PREVIEW, new Object[]{source, callback}));
    }

    /**
     * Stop thread.
     */
    public static void stopThread() {
        HandlerThreadManager.releaseDelayed("cameraThread");
    }

    /**
     * The interface Listener.
     */
    public interface Listener {
        /**
         * Update when Camera switches
         *
         * @param facing the camera facing,
         *               one of {@link Camera.CameraInfo#CAMERA_FACING_FRONT} or
         *               {@link Camera.CameraInfo#CAMERA_FACING_BACK}
         *               to indicate which facing camera is being used.
         */
        void onFacingChanged(int facing);

        /**
         * Update after stopping camera
         */
        void onStopped();

        /**
         * Called after the camera was opened.
         *
         * @param started Whether it has started.
         */
        void onStarted(boolean started);
    }

    /**
     * Created with the default Handler constructor, so messages are handled on the looper of the
     * thread that built it.
     */
    private static final class ListenerHandler extends Handler {
        private static final int MSG_CAMERA_STARTED = 1;
        private static final int MSG_CAMERA_STOPPED = 2;
        private static final int MSG_FACING_CHANGED = 3;

        private Listener listener;

        ListenerHandler(Listener listener) {
            this.listener = listener;
        }

        final void postStarted(boolean result) {
            // Both post methods first drop undelivered messages, so a lagging listener thread sees
            // only the latest state.
            removeCallbacksAndMessages(null);
            sendMessage(obtainMessage(MSG_CAMERA_STARTED, result));
        }

        final void postStopped() {
            removeCallbacksAndMessages(null);
            sendMessage(obtainMessage(MSG_CAMERA_STOPPED));
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener == null) {
                return;
            }

            switch (msg.what) {
                case MSG_CAMERA_STARTED:
                    // The boolean was boxed by obtainMessage and is unboxed by the listener call.
                    Boolean result = (Boolean) msg.obj;
                    listener.onStarted(result);
                    break;

                case MSG_CAMERA_STOPPED:
                    listener.onStopped();
                    break;

                case MSG_FACING_CHANGED:
                    int facing = (int) msg.obj;
                    listener.onFacingChanged(facing);
                    break;

                default:
                    break;
            }
        }
    }

    public int getMaxZoom() {
        // Read from the caller's thread without a message; 0 while no device is open.
        if (device != null) {
            return device.getMaxZoom();
        }
        return 0;
    }
}
