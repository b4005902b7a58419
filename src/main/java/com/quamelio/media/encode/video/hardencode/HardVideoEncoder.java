/*
 * Renders each input texture through its own EGL context into the input surface of a
 * VideoEncoderCore, which passes encoded output back to the FrameCallback. Start and stop rebuild
 * the core, the EGL context and the drawer together. A bitrate change either restarts that stack
 * or asks the running codec to switch. Whether live changes work is probed once with a
 * BitrateEstimator and kept in a static state shared by all instances. The static flag that turns
 * off surface input after out-of-order output is shared the same way.
 */
package com.quamelio.media.encode.video.hardencode;

import android.opengl.GLES20;

import com.quamelio.media.encode.video.EncodeConfig;
import com.quamelio.media.encode.video.VideoEncoder;
import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.gles.core.Texture2dProgram;
import com.quamelio.media.framework.gles.core.TextureDrawer;
import com.quamelio.media.framework.gles.egl.EglCore;
import com.quamelio.media.framework.util.BitrateEstimator;
import com.quamelio.media.framework.util.Logger;

public final class HardVideoEncoder extends VideoEncoder implements VideoEncoderCore.Callback {
    // -1: not probed yet, 0: bitrate changes need a restart, 1: bitrate can be changed on the running codec
    static int adjustState = -1;
    private static boolean surfaceSupported = true;
    private final String tag = getClass().getSimpleName();
    EncodeConfig config;
    private TextureDrawer drawer = null;
    private EglCore.EglWindow eglWindow;
    private EglCore eglCore;
    private VideoEncoderCore core;
    private boolean restartPending;
    private int lastWidth;
    private int lastHeight;
    private float[] mvpMatrix = new float[16];
    BitrateEstimator bitrateEstimator;

    public HardVideoEncoder(EglCore.EglWindow eglWindow) {
        this.eglWindow = eglWindow;
        this.bitrateEstimator = new BitrateEstimator();
    }

    @Override
    public final void configure(EncodeConfig encodeConfig) {
        this.config = encodeConfig;
        startEncoder();
    }

    /**
     * The core gets its own config copy, so useSurface can be forced off once surfaceSupported is
     * cleared without touching the caller's config. If the core cannot be built or EGL setup
     * fails, the method returns with eglCore or drawer null, and renderFrame then drops every
     * frame until the next restart.
     */
    private synchronized void startEncoder() {
        EncodeConfig encodeConfig = this.config;
        EncodeConfig coreConfig = new EncodeConfig(encodeConfig.width, encodeConfig.height, encodeConfig.bitrate, encodeConfig.frameRate, encodeConfig.keyFrameInterval, encodeConfig.profileLevel, encodeConfig.codecType);
        coreConfig.softEncode = encodeConfig.softEncode;
        coreConfig.profile = encodeConfig.profile;
        coreConfig.useSurface = encodeConfig.useSurface;
        coreConfig.adjustBitrate = encodeConfig.adjustBitrate;
        coreConfig.useSurface = surfaceSupported && this.config.useSurface;
        try {
            this.core = new VideoEncoderCore(coreConfig, this);
        } catch (Exception e) {
            Logger.error("create VideoEncoderCore Exception, e" + e.toString());
            e.printStackTrace();
        }
        if (this.core == null) {
            Logger.error("mEncoderCore == null");
            return;
        }
        try {
            this.eglCore = EglCore.create(this.eglWindow, EglCore.DEFAULT_CONFIG);
            this.eglCore.createWindowSurface(this.core.getSurface());
            this.eglCore.makeCurrent();
            this.drawer = new TextureDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
        } catch (Exception e) {
            if (this.eglCore != null) {
                this.eglCore.release();
            }
            this.eglCore = null;
            return;
        }
        // The estimator runs only while the live-adjust probe is pending, to gather the baseline
        // the probe compares against.
        if (this.config.adjustBitrate && adjustState == -1) {
            this.bitrateEstimator.start();
        }
    }

    @Override
    public final void stop() {
        stopEncoder();
    }

    private synchronized void stopEncoder() {
        if (this.core != null) {
            Logger.error("HardVideoEncoder stop start");
            try {
                // Signalling end of input first lets the core drain remaining output before the
                // codec is released.
                this.core.encode(true, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.core.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.core = null;
        }
        this.restartPending = false;
        try {
            if (this.drawer != null) {
                this.drawer.release(true);
            }
            if (this.eglCore != null) {
                this.eglCore.release();
            }
            Logger.error("HardVideoEncoder stop end");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.drawer = null;
        this.eglCore = null;
    }

    @Override
    public final boolean adjustBitrate(final int bitrate) {
        if (this.core == null) {
            return false;
        }
        // When runtime adjustment is off or known to fail, the whole encoder restarts with the new
        // bitrate. When it is known to work, the codec is asked directly. When unknown, the
        // request is sent and then checked by measuring the output.
        if (!this.config.adjustBitrate || adjustState == 0) {
            restartWithBitrate(bitrate);
        } else if (adjustState == 1) {
            tryAdjustBitrate(bitrate);
            this.config.bitrate = bitrate;
        } else if (tryAdjustBitrate(bitrate)) {
            final int previousBitrate = this.config.bitrate;
            // The baseline is output measured before the request; the estimator is restarted so
            // the listener's reading covers only later output.
            final int measuredBitrate = this.bitrateEstimator.getBitrate();
            this.bitrateEstimator.reset();
            this.bitrateEstimator.start();
            this.bitrateEstimator.setListener(new BitrateEstimator.BitrateListener() {
                @Override
                public final void onBitrateChanged(int newMeasuredBitrate) {
                    // Example: previous 1,000,000, request 2,000,000, baseline 950,000. A new
                    // reading of 1,600,000 moved 650,000, more than half of the 1,000,000 change,
                    // so the probe succeeds. With no baseline, the reading must fall within 50,000
                    // of the request.
                    HardVideoEncoder.this.bitrateEstimator.stop();
                    HardVideoEncoder.this.bitrateEstimator.setListener(null);
                    // The codec is taken to honour the request if the measured output moved by at least half the requested change.
                    if (measuredBitrate > 0 ? Math.abs(newMeasuredBitrate - measuredBitrate) > Math.abs(bitrate - previousBitrate) / 2 : Math.abs(bitrate - newMeasuredBitrate) < 50000) {
                        Logger.error("HardVideoEncoder adjust bitrate by intent successfully");
                        HardVideoEncoder.this.config.bitrate = bitrate;
                        HardVideoEncoder.adjustState = 1;
                        return;
                    }
                    Logger.error("HardVideoEncoder adjust bitrate by intent failed");
                    // A failed probe is remembered, so later changes go straight to restarts.
                    HardVideoEncoder.adjustState = 0;
                    HardVideoEncoder.this.restartWithBitrate(bitrate);
                    if (HardVideoEncoder.this.callback != null) {
                        FrameCallback frameCallback = HardVideoEncoder.this.callback;
                    }
                }
            });
        } else {
            // The core refused the request (older API level or setParameters threw), so runtime
            // adjustment is marked unusable.
            Logger.error("HardVideoEncoder adjust bitrate by intent exception");
            this.bitrateEstimator.stop();
            adjustState = 0;
            restartWithBitrate(bitrate);
        }
        return true;
    }

    private boolean tryAdjustBitrate(int bitrate) {
        if (this.core != null) {
            return this.core.adjustBitrate(bitrate);
        }
        return false;
    }

    final void restartWithBitrate(int bitrate) {
        this.config.bitrate = bitrate;
        stopEncoder();
        startEncoder();
    }

    @Override
    public final synchronized void encodeFrame(int textureId, float[] transform, int width, int height, long timestampNs) {
        // Only a drawn frame is fed to the codec. A restart flagged by out-of-order output runs
        // after this frame's output is drained, so the next frame uses a rebuilt core with
        // useSurface off.
        if (renderFrame(textureId, transform, width, height, timestampNs)) {
            try {
                this.core.encode(false, timestampNs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.restartPending) {
                stopEncoder();
                startEncoder();
            }
        }
    }

    private boolean renderFrame(int textureId, float[] transform, int width, int height, long timestampNs) {
        if (this.eglCore == null || this.drawer == null) {
            return false;
        }
        try {
            this.eglCore.makeCurrent();
            // The MVP is recomputed only when the input size changes, from the core's size and the
            // input size.
            if (!(this.lastWidth == width && this.lastHeight == height)) {
                this.lastWidth = width;
                this.lastHeight = height;
                this.mvpMatrix = GlUtil.computeMvp(GlUtil.identityMatrix, this.core.getWidth(), this.core.getHeight(), width, height);
            }
            GLES20.glClear(16384);
            GLES20.glViewport(0, 0, this.core.getWidth(), this.core.getHeight());
            this.drawer.drawFrameWithMvp(textureId, transform, this.mvpMatrix);
            this.eglCore.setPresentationTime(timestampNs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void onHeader(byte[] sps, byte[] pps, Object format) {
        FrameCallback frameCallback = this.callback;
        if (frameCallback != null) {
            frameCallback.onHeader(sps, pps, format);
        }
    }

    @Override
    public final void onFrame(byte[] data, int size, long timestampUs, long presentationTimeUs, int frameType) {
        // Every output size is counted by the estimator, including frames that trigger a restart.
        this.bitrateEstimator.recordBytes(size);
        if (frameType != 3) {
            FrameCallback frameCallback = this.callback;
            if (frameCallback != null) {
                // Core frame type 1 becomes keyFrame true; type 2 is passed on as a non-key frame.
                frameCallback.onFrame(data, size, timestampUs, presentationTimeUs, frameType == 1);
                return;
            }
            return;
        }
        // Out-of-order output: restart without the input surface.
        surfaceSupported = false;
        this.restartPending = true;
    }
}
