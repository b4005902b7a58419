/*
 * Encoder contract: configure once with an EncodeConfig, call encodeFrame per texture,
 * adjustBitrate at runtime, then stop. Output goes to the FrameCallback set with setCallback.
 */
package com.quamelio.media.encode.video;

public abstract class VideoEncoder {
    public FrameCallback callback;

    public abstract void configure(EncodeConfig encodeConfig);

    public abstract void encodeFrame(int textureId, float[] transform, int width, int height, long timestampNs);

    public abstract void stop();

    public abstract boolean adjustBitrate(int bitrate);

    public final void setCallback(FrameCallback frameCallback) {
        this.callback = frameCallback;
    }

    public interface FrameCallback {
        void onFrame(byte[] data, int size, long timestampUs, long presentationTimeUs, boolean keyFrame);

        void onHeader(byte[] sps, byte[] pps, Object format);
    }
}
