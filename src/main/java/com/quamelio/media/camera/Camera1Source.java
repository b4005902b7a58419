/*
 * Bridges the legacy camera to the GL render thread. start() queues an open on a CameraHandler,
 * creates a SurfaceTexture on the render thread, requests the preview from there, and registers a
 * render task. Each preview buffer is copied in onPreviewFrame, the camera buffer is handed back,
 * and renderer.notifyCallbacks() is called; the render task then updates the texture, wraps the
 * copy, texture id and transform into a Frame and gives it to the backend listener.
 * onPreviewSizeChanged supplies the size, facing and rotation the task stamps on frames. Control
 * calls become messages whose codes match CameraHandler's constants.
 */
package com.quamelio.media.camera;

import android.content.Context;
import android.hardware.Camera;

import com.quamelio.media.camera2.CameraBackend;
import com.quamelio.media.camera2.CameraConfig;
import com.quamelio.media.framework.data.Frame;
import com.quamelio.media.framework.source.FrameSource;
import com.quamelio.media.framework.source.SurfaceTextureSource;
import com.quamelio.media.framework.util.FrameRateCounter;
import com.quamelio.media.framework.util.Logger;
import com.quamelio.media.render.GlRenderThread;

/**
 * This class gets the camera data using callbacks,
 * and calls the system camera to obtain camera data.
 */
public final class Camera1Source extends CameraBackend implements PreviewSizeCallback {
    /**
     * Non-null from start() until stop(); every control method returns early while it is null.
     */
    private CameraHandler cameraHandler;
    private Context appContext;
    private GlRenderThread renderer;

    private FrameSource surfaceTexture;
    /**
     * Filled by updateFrame on each render pass; every Frame refers to this same array rather than
     * a copy.
     */
    private float[] transformMatrix = new float[16];

    private FrameRateCounter fpsCounter;

    private int displayRotation;
    /**
     * 1 for a front camera and 0 otherwise, as reported by Camera1Device.
     */
    private int frontFacing;

    private GlRenderThread.GlTask renderCallback;

    /**
     * The latest copied preview buffer; null until the first preview frame, and the render task
     * skips until then.
     */
    private byte[] frameBuffer;

    private CameraConfig config;

    /**
     * Preview size reported by the device; used for the frame size in portrait mode.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Instantiates a new Camera capture.
     *
     * @param context  the context
     * @param renderer the renderer
     */
    public Camera1Source(Context context, GlRenderThread renderer) {
        appContext = context;
        this.renderer = renderer;
        renderCallback = new GlRenderThread.GlTask() {
            @Override
            public void execute() {
                // Nothing can be rendered until a preview frame has arrived and the surface
                // texture exists.
                if (frameBuffer == null || surfaceTexture == null) {
                    return;
                }
                long timestamp = -1;
                try {
                    // The result of updateFrame is divided by 1000; if it throws, the timestamp
                    // stays -1 and the frame is skipped below.
                    timestamp = surfaceTexture.updateFrame(transformMatrix) / 1000;
                } catch (Exception e) {
                    Logger.error("AsyncCamera1Capture updateTexImage", e);
                }
                if (timestamp == -1) {
                    return;
                }
                Frame frame = Frame.acquire();
                frame.format = 1;
                frame.pixels = frameBuffer;
                frame.frontFacing = frontFacing;
                frame.rotation = displayRotation;
                int cameraWidth = config.width;
                int cameraHeight = config.height;

                int frameWidth;
                int frameHeight;
                // In landscape the frame size comes from the config with width as the larger side
                // (720x1280 gives 1280x720); in portrait it comes from the preview size with width
                // as the smaller side (1280x720 gives 720x1280).
                if (config.landscape) {
                    frameWidth = Math.max(cameraWidth, cameraHeight);
                    frameHeight = Math.min(cameraWidth, cameraHeight);

                } else {
                    frameWidth = Math.min(viewWidth, viewHeight);
                    frameHeight = Math.max(viewWidth, viewHeight);
                }
                frame.width = frameWidth;
                frame.height = frameHeight;
                frame.textureId = surfaceTexture.getTextureId();
                frame.transform = transformMatrix;
                frame.timestamp = timestamp;

                if (listener != null) {
                    listener.onFrameAvailable(frame);
                }
            }
        };
        fpsCounter = new FrameRateCounter();
    }

    @Override
    public void start(CameraConfig config) {
        // A second start() without stop() reports error 1 and leaves the running camera alone.
        if (cameraHandler != null) {
            if (listener != null) {
                listener.onError(1);
            }
            return;
        }
        this.config = config;
        // A new handler is created for each start; its looper comes from the shared thread named
        // cameraThread.
        cameraHandler = new CameraHandler(appContext);
        cameraHandler.setListener(new CameraHandler.Listener() {
            @Override
            public void onStarted(boolean result) {
                if (listener != null) {
                    // The result is whether Camera1Device.open succeeded; a failure is reported as
                    // error 2.
                    if (result) {
                        listener.onStarted();
                    } else {
                        listener.onError(2);
                    }
                }
            }

            @Override
            public void onStopped() {
                if (listener != null) {
                    CameraBackend.Listener listener = Camera1Source.this.listener;
                }
            }

            @Override
            public void onFacingChanged(int facing) {
                if (listener != null) {
                    listener.onFacingChanged(facing);
                }
            }
        });
        // Code 0 is the open message. The handler receives a copy of the config, so its facing
        // change on a switch does not touch this.config.
        cameraHandler.sendMessage(cameraHandler.obtainMessage(
                0,
                new CameraConfig(this.config.width,
                        this.config.height,
                        this.config.frameRate,
                        this.config.facing,
                        this.config.landscape)));
        // The surface texture is created on the render thread. The preview request is queued from
        // there, after the open message already waiting on the camera thread; the handler is
        // held here because stop() may clear the field before this runs.
        final CameraHandler handler = cameraHandler;
        renderer.post(new Runnable() {
            @Override
            public void run() {
                surfaceTexture = new SurfaceTextureSource();
                surfaceTexture.create();
                // The buffer size is the configured one, not the preview size chosen by the
                // device.
                surfaceTexture.setDefaultBufferSize(Camera1Source.this.config.width,
                        Camera1Source.this.config.height);
                handler.startPreview(surfaceTexture, Camera1Source.this);
            }
        });
        // The render task is registered before rendering starts.
        renderer.addCallback(renderCallback);
        renderer.startRendering();
    }

    @Override
    public void stop() {
        if (cameraHandler == null) {
            return;
        }
        // Code 3 is the close message; any pending close is dropped so only one is queued.
        cameraHandler.removeMessages(3);
        cameraHandler.sendMessage(cameraHandler.obtainMessage(3, null));
        // Asks HandlerThreadManager to release the camera thread after the close has been queued.
        CameraHandler.stopThread();
        // Makes the other control methods no-ops and allows start() to run again.
        cameraHandler = null;
        renderer.removeCallback(renderCallback);

        // The surface texture is released on the render thread, where it was created.
        renderer.post(new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
            }
        });
        renderer.stopRendering();
    }

    @Override
    public void switchCamera() {
        if (cameraHandler == null) {
            return;
        }

        // Code 2 is the switch message; the preview request that follows is queued behind it on
        // the same handler, so it runs against the newly opened camera.
        cameraHandler.sendMessage(cameraHandler.obtainMessage(2, null));
        cameraHandler.startPreview(surfaceTexture, Camera1Source.this);
    }

    @Override
    public void setZoom(int index) {
        if (cameraHandler == null) {
            return;
        }
        // Code 5 is the zoom message; the index is boxed and unboxed again by the handler.
        cameraHandler.sendMessage(cameraHandler.obtainMessage(5, index));
    }

    @Override
    public int getMaxZoom() {
        // Reads the device's cached value directly from the caller's thread, without a message.
        return cameraHandler == null ? 0 : cameraHandler.getMaxZoom();
    }

    @Override
    public void focusAt(float rawX, float rawY, Runnable callback) {
        if (cameraHandler == null) {
            return;
        }
        // Code 9 is the focus message; the array order x, y, runnable is the order the handler
        // unpacks.
        cameraHandler.sendMessage(cameraHandler.obtainMessage(9,
                new Object[]{rawX, rawY, callback}));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The buffer is returned to the camera's queue at once, while frameBuffer keeps a copy
        // of it for the next render pass.
        frameBuffer = data.clone();
        // Hands the buffer back at once so the camera can keep filling its three-buffer queue.
        camera.addCallbackBuffer(data);
        // Counts every preview frame, whether or not the render task later turns it into a Frame.
        fpsCounter.tick();
        renderer.notifyCallbacks();
    }

    @Override
    public void onPreviewSizeChanged(int width, int height, int frontFacing, int displayRotation) {
        // Called on the camera thread from Camera1Device.startPreview before the preview starts.
        this.viewWidth = width;
        this.viewHeight = height;
        this.frontFacing = frontFacing;
        this.displayRotation = displayRotation;
    }

    @Override
    public float getFps() {
        return fpsCounter.getFps();
    }
}
