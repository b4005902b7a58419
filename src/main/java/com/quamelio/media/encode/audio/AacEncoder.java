/*
 * Drives an Android MediaCodec AAC-LC encoder synchronously within the calling thread. open
 * configures the codec from the shared EncoderConfig audio parameters and starts it. encode queues
 * one PCM buffer, then drains whatever output is already ready, handing frames and format changes
 * to the OutputCallback. close stops and releases the codec. A failed open or a close leaves codec
 * null, and encode then only logs a warning; setCallback must be called before encoding for output
 * to be delivered.
 */
package com.quamelio.media.encode.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.quamelio.media.encoder.EncoderConfig;
import com.quamelio.media.framework.util.Logger;

import java.nio.ByteBuffer;

/**
 * aac编码器
 */
public final class AacEncoder extends AudioEncoder {

    /**
     * Fetched once after start; the index returned by dequeueInputBuffer selects the buffer to
     * fill.
     */
    private ByteBuffer[] inputBuffers;
    /**
     * Refetched at the end of encode when the drain stops on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] outputBuffers;
    private MediaCodec codec;
    /**
     * May be null, in which case output is still drained and released but dropped.
     */
    private OutputCallback callback;

    @Override
    public final void open() {
        int sampleRate = getSampleRate();
        int channels = getChannelCount();
        int bps = EncoderConfig.getInstance().audioParams.bitrate;
        int maxInputSize = EncoderConfig.getInstance().audioParams.maxInputSize;

        // 初始化AAC编码参数
        MediaFormat mediaFormat =
                MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channels);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bps);
        // encode copies len bytes into a single input buffer, so len must fit its capacity, or put
        // throws BufferOverflowException.
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        Logger.info("getAACMediaFormat MediaFormat=" + mediaFormat.toString());
        try {
            codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // 开始编码
            codec.start();
        } catch (Exception e) {
            // Any failure releases a partially created codec and leaves codec null, so later
            // encode calls return early.
            Log.e("AndroidAudioEncode", "open aac encoder failed", e);
            if (codec != null) {
                codec.release();
            }
            codec = null;
            return;
        }
        // Fetched only after start, when the codec has allocated its buffers.
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
    }

    @Override
    public final void encode(byte[] buffer, int len, long ptsUs) {
        if (codec == null) {
            Logger.warn("pushPcmData, encoder not opened");
            return;
        }
        if (len <= 0) {
            Logger.warn("pushPcmData, len <= 0");
            return;
        }
        // A timeout of -1 blocks until an input buffer is free.
        int inputBufferIndex = codec.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            // clear, put and flip leave position 0 and limit len, matching the offset 0 and size
            // len passed to queueInputBuffer.
            inputBuffer.clear();
            inputBuffer.put(buffer, 0, len);
            inputBuffer.flip();
            codec.queueInputBuffer(inputBufferIndex, 0, len, ptsUs, 0);
        } else {
            Log.e("AndroidAudioEncode", "inputBufferIndex < 0, inputBufferIndex="
                    + inputBufferIndex);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Timeout 0 collects only frames that are already finished, so output for this input may
        // arrive on a later call.
        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        // This status is negative, so the loop below is skipped and draining resumes on the next
        // call.
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (callback != null) {
                callback.onFormatChanged(codec.getOutputFormat());
            }
        }
        while (outputBufferIndex >= 0) {
            // Config buffers are released without being delivered, and they end the drain for this
            // call.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // codec config data, which should be passed by MediaFormat.
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] data = new byte[bufferInfo.size];
                outputBuffer.get(data);
                bufferInfo.size = 0;
                codec.releaseOutputBuffer(outputBufferIndex, false);
                break;
            }
            if (bufferInfo.size <= 0) {
                // no data output
                codec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                continue;
            }
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
            // Restricts the buffer to its valid window; with offset 0 and size 371, exactly 371
            // bytes are copied.
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

            byte[] data = new byte[outputBuffer.remaining()];
            outputBuffer.get(data);
            onEncodedAACFrame(data, data.length, bufferInfo.presentationTimeUs);
            codec.releaseOutputBuffer(outputBufferIndex, false);
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        }
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            outputBuffers = codec.getOutputBuffers();
        }
    }

    @Override
    public final void close() {
        // stop runs before release; if stop throws, the catch still releases. codec ends null
        // either way, so a second close does nothing.
        try {
            if (codec != null) {
                codec.stop();
            }
            if (codec != null) {
                codec.release();
            }
            codec = null;
        } catch (Exception e) {
            if (codec != null) {
                codec.release();
            }
            codec = null;
        }
    }

    @Override
    public final void setCallback(OutputCallback callback) {
        this.callback = callback;
    }

    private void onEncodedAACFrame(byte[] buffer, int len, long ptsUs) {
        if (callback != null) {
            callback.onDataEncoded(buffer, len, ptsUs);
        }
    }


}
