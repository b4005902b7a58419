/*
 * Wraps one MediaCodec encoder: the constructor builds and starts it, callers render into
 * getSurface, and each encode call drains whatever output is ready. On a format change, the csd-0
 * and csd-1 buffers go to onHeader with their 4-byte start codes removed. Each encoded frame also
 * has its start code stripped, is classed as key, regular or going backwards in time, and goes to
 * onFrame. A FIFO of input timestamps pairs each output frame with the capture time passed to
 * encode.
 */
package com.quamelio.media.encode.video.hardencode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.quamelio.media.encode.video.EncodeConfig;
import com.quamelio.media.encode.video2.AvcFormats;
import com.quamelio.media.framework.util.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

public final class VideoEncoderCore {
    private final Queue<Long> timestamps = new LinkedList<>();
    private Callback callback;
    private EncodeConfig config;
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaFormat format;
    private Surface inputSurface;
    private long lastPresentationTimeUs;
    private long startTimeUs = 0;

    public VideoEncoderCore(EncodeConfig encodeConfig, Callback callback) {
        this.callback = callback;
        this.config = encodeConfig;
        createEncoder();
    }

    private synchronized void createEncoder() {
        // Guards against creating a second codec while one is live.
        if (codec != null) {
            throw new RuntimeException("the encoder must be released firstly!");
        }
        try {
            codec = MediaCodec.createEncoderByType(config.codecType.mineType());
            // The codec is passed to the format builder only when surface input is wanted. The
            // input surface is created either way, after configure and before start as MediaCodec
            // requires.
            format = AvcFormats.createAvcFormat(config.width, config.height, config.bitrate, config.frameRate, config.keyFrameInterval, config.profileLevel, config.useSurface ? codec : null);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            bufferInfo = new MediaCodec.BufferInfo();
            codec.start();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public final synchronized void release() {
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
        timestamps.clear();
        lastPresentationTimeUs = 0;
    }

    public final Surface getSurface() {
        return inputSurface;
    }

    public final int getWidth() {
        return config.width;
    }

    public final int getHeight() {
        return config.height;
    }

    public final synchronized boolean encode(boolean endOfStream, long timestampNs) {
        byte[] sps;
        byte[] pps;
        long frameTimeUs;
        if (codec == null) {
            return false;
        }
        boolean produced = false;
        // On end of stream, input is closed first. The loop below then keeps polling through empty
        // dequeues until the codec emits its end-of-stream flag.
        if (endOfStream) {
            codec.signalEndOfInputStream();
        }
        // One timestamp is queued per call, including the end-of-stream call's 0, and each output
        // frame takes one off. If the codec emits more frames than there were calls, later frames
        // get timestampUs 0.
        timestamps.offer(timestampNs);
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        while (true) {
            // Each dequeue waits at most 100 microseconds; with no output ready, a normal call
            // leaves the loop at once.
            int dequeueOutputBuffer = codec.dequeueOutputBuffer(bufferInfo, 100);
            if (dequeueOutputBuffer == -1) {
                if (!endOfStream) {
                    break;
                }
            } else if (dequeueOutputBuffer == -3) {
                outputBuffers = codec.getOutputBuffers();
            } else if (dequeueOutputBuffer == -2) {
                MediaFormat outputFormat = codec.getOutputFormat();
                ByteBuffer spsBuffer = outputFormat.getByteBuffer("csd-0");
                ((Buffer) spsBuffer).position(4);
                int spsLength = spsBuffer.remaining();
                sps = new byte[spsLength];
                spsBuffer.get(sps, 0, spsLength);
                ((Buffer) spsBuffer).rewind();
                ByteBuffer ppsBuffer = outputFormat.getByteBuffer("csd-1");
                ((Buffer) ppsBuffer).position(4);
                int ppsLength = ppsBuffer.remaining();
                pps = new byte[ppsLength];
                ppsBuffer.get(pps, 0, ppsLength);
                ((Buffer) ppsBuffer).rewind();
                Callback headerCallback = this.callback;
                if (headerCallback != null) {
                    headerCallback.onHeader(sps, pps, outputFormat);
                }
                Log.d("VideoEncoderCore", "encoder output format changed: " + outputFormat);
            } else if (dequeueOutputBuffer < 0) {
                Log.w("VideoEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " + dequeueOutputBuffer);
            } else {
                ByteBuffer outputBuffer = outputBuffers[dequeueOutputBuffer];
                if (outputBuffer == null) {
                    throw new RuntimeException("encoderOutputBuffer " + dequeueOutputBuffer + " was null");
                }
                // Codec-config buffers are not forwarded as frames; headers reach onHeader only
                // through the format-change branch.
                if ((bufferInfo.flags & 2) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0) {
                    // skip the 4-byte start code
                    ((Buffer) outputBuffer).position(bufferInfo.offset + 4);
                    ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                    int remaining = outputBuffer.remaining();
                    if (remaining > 0) {
                        byte[] data = new byte[remaining];
                        outputBuffer.get(data, 0, remaining);
                        long nanoTime = System.nanoTime() / 1000;
                        if (this.startTimeUs == 0) {
                            this.startTimeUs = nanoTime;
                        }
                        // 1: key frame, 2: regular frame, 3: presentation time went backwards
                        int frameType = 1;
                        Long inputTimestamp = this.timestamps.poll();
                        // Input timestamps are stored in nanoseconds and converted to microseconds
                        // here.
                        long timestampUs = inputTimestamp != null ? inputTimestamp.longValue() / 1000 : 0;
                        long presentationTimeUs = bufferInfo.presentationTimeUs;
                        // A key frame is type 1 even when its time goes backwards; a non-key frame
                        // earlier than the last one becomes type 3. Example: 66,000 µs followed by
                        // 33,000 µs gives type 3, which makes HardVideoEncoder restart without
                        // surface input.
                        if ((bufferInfo.flags & 1) != 0) {
                            frameTimeUs = presentationTimeUs;
                        } else if (this.lastPresentationTimeUs > presentationTimeUs) {
                            frameTimeUs = presentationTimeUs;
                            frameType = 3;
                        } else {
                            frameTimeUs = presentationTimeUs;
                            frameType = 2;
                        }
                        this.lastPresentationTimeUs = frameTimeUs;
                        Logger.info("VideoEncoderCore", "gen frameType: " + frameType);
                        Callback frameCallback = this.callback;
                        if (frameCallback != null) {
                            frameCallback.onFrame(data, remaining, timestampUs, presentationTimeUs, frameType);
                            produced = true;
                        } else {
                            produced = true;
                        }
                    }
                }
                // Each dequeued buffer goes back to the codec before the end-of-stream check.
                codec.releaseOutputBuffer(dequeueOutputBuffer, false);
                if ((bufferInfo.flags & 4) != 0) {
                    if (!endOfStream) {
                        Log.w("VideoEncoderCore", "reached end of stream unexpectedly");
                    } else {
                        Log.w("VideoEncoderCore", "reached end of stream");
                    }
                    break;
                }
            }
        }
        return produced;
    }

    final boolean adjustBitrate(int bitrate) {
        boolean adjusted;
        // A live change uses MediaCodec.setParameters with the "video-bitrate" key, which needs
        // API 19. The result is false for a missing codec, an older API level or a throwing call.
        if (codec == null || Build.VERSION.SDK_INT < 19) {
            adjusted = false;
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("video-bitrate", bitrate);
            try {
                codec.setParameters(bundle);
                adjusted = true;
            } catch (Exception e) {
                e.printStackTrace();
                adjusted = false;
            }
        }
        Logger.info("VideoEncoderCore", "adjustBitRate is only available on Android API 19+");
        return adjusted;
    }

    interface Callback {
        void onFrame(byte[] data, int size, long timestampUs, long presentationTimeUs, int frameType);

        void onHeader(byte[] sps, byte[] pps, Object format);
    }
}
