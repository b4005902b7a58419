/*
 * Holds one native gain-control handle. init creates it for a sample rate, setConfig and process
 * pass it to native code, and release frees it and resets the field.
 */
package com.quamelio.media.filter.audio.audioprocessor;

/**
 * 音量调节
 */
public class GainControl {
    private long nativeHandle;

    /**
     * 创建
     *
     * @param sampleRate 音频采样率
     */
    public final boolean init(int sampleRate) {
        nativeHandle = initGainControl(sampleRate);
        // A zero handle signals that creation failed.
        return nativeHandle != 0;
    }

    /**
     * 配置gain
     */
    public final void setConfig(int targetLevelDbfs, int compressionGaindB) {
        // Needs init first, because it uses the stored handle. The native int result is discarded.
        setGainControlConfig(nativeHandle, targetLevelDbfs, compressionGaindB);
    }

    /**
     * 开启音量控制
     *
     * @param inPCM      需处理的inPCM
     * @param bufferSize 数组最大长度
     * @return 返回处理后的inPCM
     */
    public final short[] process(short[] inPCM, int bufferSize) {
        return processGainControl(nativeHandle, inPCM, bufferSize);
    }

    /**
     * 释放
     */
    public final void release() {
        releaseGainControl(nativeHandle);
        // Reset to 0 so that no later call reuses the freed handle.
        nativeHandle = 0;
    }

    private native long initGainControl(int sampleRate);

    private native short[] processGainControl(long nativeHandle, short[] inPCM, int bufferSize);

    private native void releaseGainControl(long nativeHandle);

    private native int setGainControlConfig(long nativeHandle, int targetLevelDbfs, int compressionGaindB);
}
