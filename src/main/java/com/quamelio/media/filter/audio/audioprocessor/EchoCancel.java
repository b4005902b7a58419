/*
 * Holds one native echo-canceller handle. init creates the handle for a sample rate, process
 * passes it along with the playback and captured buffers, and release frees it and zeros the
 * field.
 */
package com.quamelio.media.filter.audio.audioprocessor;

/**
 * 回声消除
 */
public class EchoCancel {
    private long nativeHandle;

    /**
     * 创建
     *
     * @param sampleRate  音频采样率
     */
    public final boolean init(int sampleRate) {
        nativeHandle = initEchoCancel(sampleRate);
        // Zero from native creation means failure.
        return nativeHandle != 0;
    }

    /**
     * 回声消除处理
     *
     * @param playBack 回放的inPCM
     * @param inPCM    需处理的inPCM
     * @param bufferSize 数组的最大长度
     * @return 返回处理后的inPCM
     */
    public final short[] process(short[] playBack, short[] inPCM, int bufferSize) {
        return processEchoCancel(nativeHandle, playBack, inPCM, bufferSize);
    }

    /**
     * 释放
     */
    public final void release() {
        releaseEchoCancel(nativeHandle);
        // Zeroing the field means any later call passes 0 rather than the freed handle.
        nativeHandle = 0;
    }

    private native long initEchoCancel(int sampleRate);

    private native short[] processEchoCancel(long nativeHandle, short[] playBack, short[] inPCM, int bufferSize);

    private native int releaseEchoCancel(long nativeHandle);
}
