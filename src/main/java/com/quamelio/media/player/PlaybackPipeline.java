package com.quamelio.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.quamelio.media.camera2.CameraConfig;
import com.quamelio.media.camera2.CameraSource;
import com.quamelio.media.filter.video.VideoFilterManager;
import com.quamelio.media.framework.data.Frame;
import com.quamelio.media.framework.data.Recyclable;
import com.quamelio.media.framework.gles.core.Texture2dProgram;
import com.quamelio.media.framework.pipeline.Sink;
import com.quamelio.media.render.GlRenderThread;
import com.quamelio.media.render.ScreenRenderModule;
import com.quamelio.media.videoshot.VideoShotCapture;

/**
 * Camera preview pipeline: the camera source feeds the video filter manager on a GL thread, and
 * each filtered frame is shown on the preview surface and handed to the listener (the RTC video
 * source takes it from there).
 */
public final class PlaybackPipeline {
    /** Portrait capture size and rate of the preview. */
    static final int CAPTURE_WIDTH = 720;
    static final int CAPTURE_HEIGHT = 1280;
    static final int CAPTURE_FPS = 24;

    private final GlRenderThread glThread;
    private final CameraSource cameraSource;
    private final VideoFilterManager filterManager;
    private final ScreenRenderModule screen;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile PipelineListener listener;
    private volatile VideoShotCapture.OneShotCallback shotCallback;
    private boolean capturing;
    private boolean released;

    public PlaybackPipeline(Context context) {
        glThread = new GlRenderThread("PlaybackPipeline");
        cameraSource = new CameraSource(context.getApplicationContext(),
                new CameraConfig(CAPTURE_WIDTH, CAPTURE_HEIGHT, CAPTURE_FPS,
                        Camera.CameraInfo.CAMERA_FACING_FRONT, false), glThread);
        filterManager = new VideoFilterManager(glThread);
        screen = new ScreenRenderModule(glThread, Texture2dProgram.ProgramType.TEXTURE_2D);
        cameraSource.getFrameOutput().addSink(filterManager.getFrameHandler());
        filterManager.getOutputQueue().addSink(new OutputSink());
        cameraSource.setListener(new CameraSource.CameraSourceListener() {
            @Override
            public void onStarted() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PipelineListener l = listener;
                        if (l != null) {
                            l.onStart();
                        }
                    }
                });
            }

            @Override
            public void onError(final int error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PipelineListener l = listener;
                        if (l != null) {
                            l.onStateChanged(error);
                        }
                    }
                });
            }
        });
    }

    public PlaybackPipeline(Context context, byte unused) {
        this(context);
    }

    /**
     * Shows the preview on the surface and starts the camera if it is not running.
     */
    public void startPreview(Surface surface, ScreenRenderModule.ScaleType scaleType) {
        if (released) {
            return;
        }
        screen.setScaleType(scaleType);
        screen.setSurface(surface);
        if (!capturing) {
            capturing = true;
            cameraSource.start();
        }
    }

    /**
     * The surface is gone: frames are no longer shown, the camera keeps running.
     */
    public void stopPreview() {
        if (!released) {
            screen.setSurface(null);
        }
    }

    public void setPreviewSize(int width, int height) {
        screen.setPreviewSize(width, height);
    }

    public void setListener(PipelineListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the capture to the other camera (the video call's camera button).
     */
    public void pause() {
        if (capturing) {
            cameraSource.switchCamera();
        }
    }

    public void startCapture() {
        if (!capturing && !released) {
            capturing = true;
            cameraSource.start();
        }
    }

    public void stopCapture() {
        if (capturing) {
            capturing = false;
            cameraSource.stop();
        }
    }

    /**
     * The next filtered frame is read back and handed to the callback once.
     */
    public void setShotListener(VideoShotCapture.OneShotCallback callback) {
        this.shotCallback = callback;
    }

    public void release() {
        if (released) {
            return;
        }
        stopCapture();
        released = true;
        listener = null;
        screen.release();
        filterManager.release();
    }

    private final class OutputSink extends Sink<Frame> {
        @Override
        public void onItem(Frame frame) {
            try {
                screen.draw(frame.textureId, frame.transform, frame.width, frame.height);
                PipelineListener l = listener;
                if (l != null) {
                    l.onFrame(frame.textureId, frame.transform, frame.width, frame.height);
                }
                final VideoShotCapture.OneShotCallback shot = shotCallback;
                if (shot != null) {
                    shotCallback = null;
                    final Bitmap bitmap = VideoShotCapture.capture(frame.framebufferId, frame.width, frame.height);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            shot.onBitmap(bitmap);
                        }
                    });
                }
            } finally {
                frame.release();
            }
        }

        @Override
        public void onValue(Object value) {
        }
    }

    public interface PipelineListener {
        void onStart();

        void onStateChanged(int state);

        void onFrame(int textureId, float[] transform, int width, int height);
    }
}
