/*
 * Mutable settings for one encode session: size, bitrate, frame rate, key-frame interval, level
 * and codec, plus defaulted flags for software encoding, surface input and runtime bitrate
 * changes.
 */
package com.quamelio.media.encode.video;

import android.media.MediaFormat;

public final class EncodeConfig {
    public boolean softEncode = false;
    public String profile = "high";
    public String preset = "veryfast";
    public boolean adjustBitrate = false;
    public boolean useSurface = true;

    public int width;
    public int height;
    public int bitrate;
    public int frameRate;
    public int keyFrameInterval;
    public int profileLevel;
    public CodecType codecType;

    public EncodeConfig(int width, int height, int bitrate, int frameRate, int keyFrameInterval, int profileLevel, CodecType codecType) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.keyFrameInterval = keyFrameInterval;
        this.profileLevel = profileLevel;
        this.codecType = codecType;
    }

    public enum CodecType {
        H264,
        H265;

        /**
         * Maps the codec to the MediaFormat MIME type that MediaCodec.createEncoderByType
         * receives.
         */
        public final String mineType() {
            if (this == H264) {
                return MediaFormat.MIMETYPE_VIDEO_AVC;
            }
            return this == H265 ? MediaFormat.MIMETYPE_VIDEO_HEVC : "";
        }
    }
}
