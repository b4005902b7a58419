/*
 * Base contract for audio encoders: open, setCallback, repeated encode calls, then close. Sample
 * rate and channel count are read from the shared EncoderConfig, so encoders and their consumers
 * see the same values.
 */
package com.quamelio.media.encode.audio;

import com.quamelio.media.encoder.EncoderConfig;

/**
 * 音频编码器基类
 */
public abstract class AudioEncoder {
    public abstract void open();

    public abstract void setCallback(OutputCallback callback);

    public static int getSampleRate () {
        return EncoderConfig.getInstance().audioParams.sampleRate;
    }
    public static int getChannelCount() {
        return EncoderConfig.getInstance().audioParams.channelCount;
    }
    public abstract void encode(byte[] buffer, int len, long ptsUs);
    public abstract void close();

    public interface OutputCallback {
        void onFormatChanged(Object format);
        void onDataEncoded(byte[] buffer, int len, long ptsUs);
    }
}
