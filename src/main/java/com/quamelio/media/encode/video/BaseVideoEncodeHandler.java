/*
 * Runs a video encode loop on a dedicated looper thread obtained under the name "videoEncode".
 * start() copies the global encoder parameters into an EncodeConfig and posts message 11. That
 * message prepares the subclass encoder and starts a self-reposting message 15, which calls
 * drainEncoder() about once per frame interval. stop() clears pending work and puts message 12 at
 * the front of the queue. Frames reach the subclass through the dispatcher sink, which hands each
 * one to onFrameAvailable and then releases it.
 */
package com.quamelio.media.encode.video;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.quamelio.media.encoder.EncoderConfig;
import com.quamelio.media.framework.data.Frame;
import com.quamelio.media.framework.data.Recyclable;
import com.quamelio.media.framework.data.TimedSignal;
import com.quamelio.media.framework.pipeline.Sink;
import com.quamelio.media.framework.util.FrameRateCounter;
import com.quamelio.media.framework.util.HandlerThreadManager;
import com.quamelio.media.render.GlRenderThread;

public abstract class BaseVideoEncodeHandler extends Handler {
    protected TimedSignal ptsClock;
    protected EncodeConfig config;
    protected GlRenderThread renderHost;
    protected FrameRateCounter fpsTracker;
    /**
     * Set only on the looper thread. Drain and bitrate messages check it, so they are ignored once
     * a stop has run.
     */
    private volatile boolean encoding = false;
    private int frameIntervalMs;
    private Sink<Frame> dispatcher = new Sink() {
        @Override
        public final void onItem(Recyclable item) {
            Frame frame = (Frame) item;
            BaseVideoEncodeHandler.this.onFrameAvailable(frame);
            // The frame is released as soon as onFrameAvailable returns, so a subclass must finish
            // with its texture inside that call.
            frame.release();
        }

        @Override
        public final void onValue(Object value) {
        }
    };
    private HandlerListener listener;

    public BaseVideoEncodeHandler(GlRenderThread renderHost) {
        super(HandlerThreadManager.obtainThread("videoEncode", 0).getLooper());
        this.renderHost = renderHost;
        fpsTracker = new FrameRateCounter();
    }

    public final Sink<Frame> getDispatcher() {
        return this.dispatcher;
    }

    protected abstract void onFrameAvailable(Frame frame);

    protected abstract void prepareEncoder();

    protected abstract void releaseEncoder();

    protected abstract void drainEncoder();

    protected abstract void setBitrate(int bitrate);

    /**
     * Takes a snapshot of the global encoder parameters, then posts a start message. Without
     * useHardware the software encoder is selected. The codec is always H264 here.
     */
    public final void start() {
        int width = EncoderConfig.getInstance().parameters.width;
        int height = EncoderConfig.getInstance().parameters.height;
        int bitrate = EncoderConfig.getInstance().parameters.bitrate;
        int frameRate = EncoderConfig.getInstance().parameters.frameRate;
        int keyFrameInterval = EncoderConfig.getInstance().parameters.iFrameInterval;
        int profileLevel = EncoderConfig.getInstance().parameters.level;
        boolean softEncode = !EncoderConfig.getInstance().parameters.useHardware;
        boolean useSurface = EncoderConfig.getInstance().parameters.useSurface;
        boolean adjustBitrate = EncoderConfig.getInstance().parameters.adjustBitrate;
        EncodeConfig encodeConfig = new EncodeConfig(width, height, bitrate, frameRate, keyFrameInterval, profileLevel, EncodeConfig.CodecType.H264);
        encodeConfig.softEncode = softEncode;
        encodeConfig.useSurface = useSurface;
        encodeConfig.adjustBitrate = adjustBitrate;
        this.config = encodeConfig;
        this.ptsClock = new TimedSignal();
        // Removing a pending start first collapses repeated start() calls into one start message.
        removeMessages(11);
        sendMessage(obtainMessage(11));
    }

    public final void stop() {
        removeMessages(11);
        removeMessages(12);
        removeMessages(15);
        // With pending starts, stops and drains removed, and the stop placed at the front, no
        // queued drain or start runs before the release.
        sendMessageAtFrontOfQueue(obtainMessage(12));
    }

    private void stopInternal() {
        this.encoding = false;
        releaseEncoder();
    }

    public static void releaseThread() {
        HandlerThreadManager.releaseThread("videoEncode");
    }

    public final void setListener(HandlerListener listener) {
        this.listener = listener;
    }

    public final float getFps() {
        return this.fpsTracker.getFps();
    }

    // Messages: 11 starts encoding, 12 stops it, 15 drains one frame, 16 changes the bitrate.
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        if (what != 11) {
            if (what != 12) {
                if (what != 15) {
                    if (what == 16 && this.encoding) {
                        setBitrate(((Integer) message.obj).intValue());
                        return;
                    }
                    return;
                } else if (!this.encoding) {
                    return;
                } else {
                    // Example: at 30 fps the interval is 1000 / 30 = 33 ms. If drainEncoder takes
                    // 10 ms, the next drain is posted 23 ms later. If it takes 40 ms, the delay is
                    // clamped to 0.
                    long uptimeMillis = SystemClock.uptimeMillis();
                    drainEncoder();
                    long elapsedMillis = SystemClock.uptimeMillis() - uptimeMillis;
                    long delayMillis = ((long) this.frameIntervalMs) - elapsedMillis;
                    if (delayMillis < 0) {
                        delayMillis = 0;
                    }
                    if (this.encoding) {
                        // Removing pending drains before reposting keeps a single drain message in
                        // the queue.
                        removeMessages(15);
                        sendEmptyMessageDelayed(15, delayMillis);
                        return;
                    }
                    return;
                }
            } else {
                stopInternal();
                return;
            }
        } else if (this.encoding) {
            // A start while already encoding is ignored; a stop must run first.
            return;
        } else {
            this.renderHost.acquireEnv();
            // stopInternal before setting the flag releases any encoder left by an earlier
            // session, so prepareEncoder begins from a released state.
            stopInternal();
            this.encoding = true;
            EncodeConfig encodeConfig = this.config;
            // The frame rate falls back to 18 with no config and to 20 when the configured rate is
            // zero or negative, so the division below never divides by zero.
            int frameRate = 18;
            if (encodeConfig != null) {
                frameRate = encodeConfig.frameRate;
            }
            if (frameRate <= 0) {
                frameRate = 20;
            }
            this.frameIntervalMs = 1000 / frameRate;
            prepareEncoder();
            sendEmptyMessage(15);
        }
    }

    public interface HandlerListener {
    }
}
