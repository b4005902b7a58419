package com.quamelio.media.capture.video;

/**
 * The output shape an encoder is asked for: side limits, frame rate, bitrate mode and whether one
 * side is aligned to 16.
 */
public final class VideoFormat {
    public final int minSide;
    public final int maxSide;
    public final int frameRate;
    public final int bitrateMode;
    public final boolean align16;

    public VideoFormat(int minSide, int maxSide, int frameRate, int bitrateMode, boolean align16) {
        this.minSide = minSide;
        this.maxSide = maxSide;
        this.frameRate = frameRate;
        this.bitrateMode = bitrateMode;
        this.align16 = align16;
    }
}
