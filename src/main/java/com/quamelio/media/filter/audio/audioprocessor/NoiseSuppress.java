package com.quamelio.media.filter.audio.audioprocessor;

/**
 * 噪音抑制
 */
public class NoiseSuppress {
    private long nativeHandle;

    /**
     * @param sampleRate 音频采样率
     */
    public final boolean init(int sampleRate) {
        // A zero handle means native creation failed.
        nativeHandle = initNoiseSuppress(sampleRate);
        return nativeHandle != 0;
    }

    public final void setLevel(int level) {
        setNoiseSuppressLevel(nativeHandle, level);
    }

    public final short[] process(short[] inPCM, int bufferSize) {
        return processNoiseSuppress(nativeHandle, inPCM, bufferSize);
    }

    public final void release() {
        releaseNoiseSuppress(nativeHandle);
        nativeHandle = 0;
    }

    private native long initNoiseSuppress(int sampleRate);

    private native int setNoiseSuppressLevel(long nativeHandle, int level);

    private native short[] processNoiseSuppress(long nativeHandle, short[] inPCM, int bufferSize);

    private native void releaseNoiseSuppress(long nativeHandle);
}
