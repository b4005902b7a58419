package com.quamelio.media.audio;

import android.media.AudioFormat;

import com.quamelio.media.framework.data.Recyclable;
import com.quamelio.media.framework.pipeline.Hub;
import com.quamelio.media.encoder.EncoderConfig;

/**
 * Base for audio sources that publish captured samples to a shared output hub. Subclasses read the
 * channel count and sample rate from EncoderConfig each time they are called.
 */
public abstract class BaseEncoder {
    /**
     * The frame output from this encoder.
     */
    protected Hub<Recyclable> frameOutput = new Hub<>();

    /**
     * Get the frame output {@link Hub} from this encoder
     *
     * @return the output hub that produces {@link com.quamelio.media.framework.data.Recyclable}
     */
    public final Hub<Recyclable> getFrameOutput() {
        return frameOutput;
    }

    /**
     * Encoder output listener
     */
    public interface OutputListener {
    }

    /**
     * Sets an implementation of the  {@link OutputListener} to this encoder.
     *
     * @param listener The listener object of class {@link OutputListener}
     */
    public final void setListener(OutputListener listener) {
        this.listener = listener;
    }

    protected OutputListener listener;

    /**
     * Gets the channel count retrieved from EncoderConfig.
     *
     * @return The channel count being used
     */
    protected static int getChannelCount() {
        // Read from the EncoderConfig singleton on every call, so a changed setting takes effect
        // at the next start().
        return EncoderConfig.getInstance().audioParams.channelCount;
    }

    /**
     * Gets the sample rate retrieved from EncoderConfig.
     *
     * @return The sample rate being used
     */
    protected static int getSampleRate() {
        return EncoderConfig.getInstance().audioParams.sampleRate;
    }

    /**
     * Maps a channel count to an input channel configuration.
     *
     * @return stereo for two channels, mono otherwise
     */
    protected static int toChannelConfig(int channeCount) {
        // Only a count of exactly 2 gives stereo; 0, 1 or any larger count maps to mono.
        if (channeCount == 2) {
            return AudioFormat.CHANNEL_IN_STEREO;
        } else {
            return AudioFormat.CHANNEL_IN_MONO;
        }
    }

    /**
     * Starts recording audio.
     */
    public abstract void start();

    /**
     * Stops recording audio.
     */
    public abstract void stop();

    /**
     * Gets the audio session ID used for this audio engine
     *
     * @return The audio session ID
     */
    public abstract int getAudioSessionId();
}
