/*
 * Wraps a legacy android.hardware.Camera: open() picks a camera by facing, applies capture
 * parameters, and records the chosen preview size, maximum zoom and display rotation.
 * startPreview() then binds a SurfaceTexture and, when a callback is given, queues three NV21
 * buffers and reports size, facing and rotation. The preview fields written by open() are what
 * startPreview() sizes its buffers with, so open() must succeed first. close() stops and releases
 * the camera and is also called at the start of open(), so reopening replaces the previous camera.
 * The exposure and zoom setters return at once when no camera is open.
 */
package com.quamelio.media.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.quamelio.media.camera2.CameraConfig;
import com.quamelio.media.camera2.FacingUtils;
import com.quamelio.media.framework.source.FrameSource;
import com.quamelio.media.framework.util.DisplayUtils;
import com.quamelio.media.framework.util.Logger;

public final class Camera1Device {
    /**
     * Defaults until open() runs; afterwards they hold the preview size actually chosen.
     */
    protected int previewWidth = 1280;
    protected int previewHeight = 720;

    /**
     * From CameraHelper.getPreviewRotation; passed unchanged to the preview callback.
     */
    protected int displayOrientation = 0;

    private Camera camera = null;
    /**
     * Three preview buffers kept across startPreview() calls while the size stays the same.
     */
    private byte[][] frameBuffers;
    private Context context;
    /**
     * Read from the parameters in open(); stays 0 if open never gets that far.
     */
    private int maxZoom;

    /**
     * A Camera.CameraInfo facing constant; startPreview() compares it to report 1 for front and 0
     * otherwise.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int cameraId;

    public Camera1Device(Context context) {
        this.context = context;
    }

    /**
     * open the camera and set the parameters
     */
    public final boolean open(CameraConfig config) {
        // Releases any camera held from a previous open before another is opened.
        close();

        // Orders the configured size so width is the larger side; e.g. a config of 720x1280
        // becomes 1280x720.
        previewWidth = Math.max(config.width, config.height);
        previewHeight = Math.min(config.width, config.height);

        // A config facing of 0 maps to the back camera and any other value to the front camera.
        facing = FacingUtils.toCameraFacing(config.facing);
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            // Opens the first camera whose facing matches and keeps its id for the orientation
            // calls.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == facing) {
                    camera = Camera.open(i);
                    cameraId = i;
                    break;
                }
            }
            // With no match, Camera.open() is tried and the facing is taken from the info of
            // camera id 0.
            if (camera == null) {
                Logger.debug("Camera1",
                        "No front-facing camera found; opening default");
                camera = Camera.open();    // opens first back-facing camera
                if (camera != null) {
                    Camera.getCameraInfo(0, cameraInfo);
                    facing = cameraInfo.facing;
                    cameraId = 0;
                }
            }
            if (camera == null) {
                // The exception is caught below, so the caller sees open() return false.
                throw new RuntimeException("Unable to open camera");
            }
            if (camera == null) {
                return false;
            }

            Camera.Parameters parameters = camera.getParameters();

            // These helpers only change the local parameters object; nothing reaches the camera
            // until setParameters().
            CameraHelper.setAutoFocusMode(parameters);
            CameraHelper.setAntibandingAuto(parameters);
            CameraHelper.setWhiteBalanceAuto(parameters);
            CameraHelper.setFlashModeOff(parameters);
            CameraHelper.setPreviewFormatNV21(parameters);
            if (parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }

            // Camera fps ranges are in frames per second times 1000; e.g. 30 becomes 30000. A
            // frame rate of 0 or less leaves the range untouched.
            if (config.frameRate > 0) {
                CameraHelper.applyPreviewFpsRange(parameters, config.frameRate * 1000);
            }

            /*
             * Choose the optimal preview size.
             */
            int[] wh = CameraHelper.chooseOptimalPreviewSize(parameters, previewWidth, previewHeight);
            // The helper returns the chosen width and height in the first two slots.
            int width = wh[0];
            int height = wh[1];
            // Only a positive size is applied; otherwise the camera keeps its current preview
            // size.
            if (width > 0 && height > 0) {
                parameters.setPreviewSize(width, height);
            }

            // These values, not the configured ones, size the NV21 buffers and go to the callback
            // in startPreview().
            previewWidth = width;
            previewHeight = height;

            Logger.warn("doOpenCamera camera width=" + previewWidth
                    + ",height=" + previewHeight);

            Logger.verbose("camera params=" + parameters.flatten());

            maxZoom = parameters.getMaxZoom();

            // All parameter changes are applied in one call; if the camera rejects them the
            // exception makes open() return false.
            camera.setParameters(parameters);


            // Uses the id found above, so the orientation matches the camera actually opened.
            CameraHelper.setCameraDisplayOrientation(context, cameraId, camera);
            displayOrientation = CameraHelper.getPreviewRotation(context, cameraId);

        } catch (Exception e) {
            // Any failure returns false with the camera possibly still open;
            // CameraHandler.openCamera calls close() in that case.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 0 until open() reads the value.
     */
    public int getMaxZoom() {
        return maxZoom;
    }

    /**
     * turn off the camera and release the Camera
     */
    public final void close() {
        Logger.debug("Camera1", "stopCamera start");

        try {
            if (camera != null) {
                // The callback is cleared before stopping the preview so no more frames reach it.
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (camera != null) {
                    // Release runs in finally even if stopping the preview threw, and the field is
                    // then nulled so a repeated close() does nothing.
                    camera.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }

        Logger.debug("Camera1", "stopCamera end");
    }

    /**
     * Setting up a preview
     */
    public final void startPreview(FrameSource surface, PreviewSizeCallback callback) {
        // Needs both an open camera and a surface; otherwise only a warning is logged.
        if (camera != null && surface != null) {
            try {
                camera.setPreviewTexture(surface.getSurfaceTexture());

                if (callback != null) {
                    // NV21 uses 12 bits per pixel
                    int bufferSize = previewWidth * previewHeight * 3 / 2;
                    // NV21 needs 1.5 bytes per pixel; e.g. 1280x720 gives 1,382,400 bytes. Buffers
                    // are reallocated on first use or when the size changes.
                    if (frameBuffers == null || frameBuffers[0].length != bufferSize) {
                        // Three buffers let the camera fill one while others are still held by the
                        // callback.
                        frameBuffers = new byte[3][bufferSize];
                    }

                    camera.setPreviewCallbackWithBuffer(callback);
                    for (int i = 0; i < 3; i++) {
                        camera.addCallbackBuffer(frameBuffers[i]);
                    }
                    // Reported before the preview starts, so the receiver has the size before the
                    // first frame arrives.
                    callback.onPreviewSizeChanged(previewWidth, previewHeight,
                            facing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                                    1 : 0, displayOrientation);
                }
                camera.setErrorCallback(new Camera.ErrorCallback() {
                    @Override
                    public void onError(int error, Camera camera) {
                        Log.e("Camera1", "Camera error" + error);
                    }
                });

                // Started last, after the texture, buffers and callbacks are in place.
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.warn("startPreview, mCamera or surface is null");
        }
    }

    /**
     * Sets the exposure compensation.
     *
     * @param index Percentage of the supported exposure range.
     */
    public final void setExposure(int index) {
        if (camera == null) {
            return;
        }

        try {
            Camera.Parameters cameraParameters = camera.getParameters();
            int min = cameraParameters.getMinExposureCompensation();
            int max = cameraParameters.getMaxExposureCompensation();
            // When the device reports no compensation range (min equal to max) nothing is set.
            if (min < max) {
                // Maps the percentage onto the range with integer arithmetic; e.g. min -12, max 12
                // and index 50 give -12 + 24 * 50 / 100 = 0, which is passed with min and max to
                // CameraHelper.clampToRange.
                cameraParameters.setExposureCompensation(
                        CameraHelper.clampToRange(min,
                                min + (max - min) * index / 100, max)
                );
                camera.setParameters(cameraParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setDisplayRotation(int facing) {
        try {
            if (camera != null) {
                // The orientation is the open camera's, whose id is kept from open().
                CameraHelper.setCameraDisplayOrientation(context, cameraId, camera);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // The zoom value is passed to the camera as given; a rejected value is logged and the
            // camera keeps its previous zoom.
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        } catch (Exception e) {
            Logger.warn("Camera1", "failed to set parameters for zoom");
            e.printStackTrace();
        }
    }

    public final void focusAt(float rawX, float rawY, Runnable resetFocusRunnable) {
        // All the work is done by CameraHelper.focusAtPoint, given the current camera, the raw tap
        // point, the display dimension from DisplayUtils in each size slot, and the reset
        // runnable.
        CameraHelper.focusAtPoint(camera,
                rawX, rawY,
                DisplayUtils.getDisplayDimension(context), DisplayUtils.getDisplayDimension(context),
                DisplayUtils.getDisplayDimension(context), DisplayUtils.getDisplayDimension(context),
                resetFocusRunnable);
    }
}
