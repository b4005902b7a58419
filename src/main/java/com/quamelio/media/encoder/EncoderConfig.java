/*
 * Process-wide encoder settings: one lazily created instance holds video and audio parameter
 * objects built from builder defaults. VideoParams copies its builder and, in its constructor,
 * derives an aligned output size from width, height, align16, portrait and the portrait screen
 * size. AudioParams copies profile, sample rate, bitrate and channel count. All fields are public
 * and mutable, so any holder of the instance can edit or replace the shared parameters.
 */
package com.quamelio.media.encoder;

import android.graphics.Point;

import com.quamelio.media.capture.video.VideoFormat;
import com.quamelio.media.framework.util.DisplayUtils;
import com.quamelio.media.framework.util.Logger;

public final class EncoderConfig {
	public static final class CodecOptions {
		
	}

	public static final class VideoParams {
		/**
		 * Only profile and preset are public here, and the reset methods each restore one field,
		 * so build() produces the defaults below unless those are edited.
		 */
		public static final class VideoParamsBuilder {
            private int bitrateMode = 1;
            private boolean align16 = false;
            private boolean portrait = false;

            public String profile = "high";
            public String preset = "veryfast";

            private int width = 540;
            private int height = 960;
            private int frameRate = 24;
            private int minSide = 720;
            private int maxSide = 1280;
            private int bitrate = 1500 * 1000; // 1.5Mbps
            private int level;
            private int colorFormat;
            private int iFrameInterval = 2;
            private boolean lowLatency = true;
            private boolean useHardware = true;
            private int rotation;

            public final VideoParamsBuilder resetWidth() {
				width = 540;
				return this;
			}

            public final VideoParamsBuilder resetHeight() {
				height = 960;
				return this;
			}

			/**
			 * Resets to 25 fps, while the field starts at 24.
			 */
			public final VideoParamsBuilder resetFrameRate() {
                frameRate = 25;
				return this;
			}
			
			public final VideoParamsBuilder resetMinSide() {
                minSide = 720;
				return this;
			}

            public final VideoParamsBuilder resetMaxSide() {
                maxSide = 1280;
				return this;
			}
			
			/**
			 * Each call creates a new VideoParams, which recomputes the output size.
			 */
			public final VideoParams build() {
				return new VideoParams(this);
			}

			public final VideoParamsBuilder resetBitrate() {
                bitrate = 1500 * 1000; // 1.5Mbps
				return this;
			}
		}
		/**
		 * volatile, like frameCount, minSide and maxSide, so writes made on one thread are visible
		 * to others.
		 */
		public volatile int bitrateMode = 1;
		public int sliceMode = 1;
		public volatile int frameCount = 0;

		/**
		 * Passes only minSide, maxSide, frameRate, bitrateMode and align16; width, height, bitrate
		 * and the output size are left out.
		 */
		public final VideoFormat toEncoderParams() {
            return new VideoFormat(minSide, maxSide, frameRate, bitrateMode, align16);
		}
		public VideoParams(VideoParamsBuilder builder) {
            bitrateMode = builder.bitrateMode;
            width = builder.width;
            height = builder.height;
            frameRate = builder.frameRate;
            bitrate = builder.bitrate;
            level = builder.level;
            colorFormat = builder.colorFormat;
            minSide = builder.minSide;
            maxSide = builder.maxSide;
            align16 = builder.align16;
            portrait = builder.portrait;
            rotation = builder.rotation;

            profile = builder.profile;
            preset = builder.preset;
            iFrameInterval = builder.iFrameInterval;
            lowLatency = builder.lowLatency;
            useHardware = builder.useHardware;

            // 一边按2对齐,另一边按16对齐
            if (align16) {
                // With align16, the long side becomes outputWidth, rounded up to even, and the
                // short side becomes outputHeight, rounded up to a multiple of 16.
                int longSide;
                int shortSide;
                if (portrait) {
                    int tempWidth = Math.min(width, height);
                    int fullHeight = Math.max(width, height);

                    if (portrait && tempWidth != 0) {
                        Point portraitPoint = DisplayUtils.getPortraitScreenSize();
                        if (portraitPoint.x != 0 && portraitPoint.y != 0) {
                            Logger.debug("VideoParams portraitPoint x=" + portraitPoint.x + ",y=" + portraitPoint.y);
                            float ratio = portraitPoint.y * 1.0f / portraitPoint.x;
                            // Height is stretched only when the screen's height/width ratio
                            // exceeds the video's by at least 0.2. For 540x960 on a 1080x2340
                            // screen, about 2.167 beats 1.778, giving 540 × 2.167 ≈ 1170; 1170 %
                            // 16 = 2, so the height becomes 1168.
                            if (ratio - (fullHeight * 1.0f / tempWidth) >= 0.2f) {
                                int proireHeight = (int) (tempWidth * ratio);
                                int disha = proireHeight % 16;
                                proireHeight -= disha;
                                // A remainder of 8 or more rounds up to the next multiple of 16; a
                                // smaller one rounds down.
                                if (disha >= 8) {
                                    proireHeight += 16;
                                }
                                fullHeight = proireHeight;
                            }
                            // Stretched or not, a height above the screen height is cut to that
                            // height rounded down to a multiple of 16.
                            if (fullHeight > portraitPoint.y) {
                                fullHeight = portraitPoint.y - portraitPoint.y % 16;
                            }
                        } else {
                            Logger.warn("VideoParams portraitPoint size is 0");
                        }
                    }

                    longSide = Math.max(tempWidth, fullHeight);
                    shortSide = Math.min(tempWidth, fullHeight);
                    Logger.debug("tempWidth=" + tempWidth + ",fullHeight=" + fullHeight);
                } else {
                    longSide = Math.max(width, height);
                    shortSide = Math.min(width, height);
                }

                // (n + 1) / 2 * 2 rounds up to even and (n + 15) / 16 * 16 rounds up to a multiple
                // of 16, so 1168 and 540 give 1168x544.
                outputWidth = (longSide + 1) / 2 * 2;
                outputHeight = (shortSide + 15) / 16 * 16;
            } else {
                // The roles are reversed here: the short side is rounded up to 16 and the long
                // side to even, so the defaults 540x960 give 544x960.
                outputWidth = (Math.min(width, height) + 15) / 16 * 16;
                outputHeight = (Math.max(width, height) + 1) / 2 * 2;
            }
            Logger.debug("VideoParams output size is w x h=" + outputWidth + " x " + outputHeight);
		}
		
		public int width;
		public int height;
		
		public int outputWidth;
		public int outputHeight;
		
		public boolean useHardware;

		public String profile;
		public String preset;

        public int level;
        public int colorFormat;
		/**
		 * 帧率 fps
		 */
		public int frameRate;
		
		/**
		 * 录制时的码率大小 
		 */
        public int bitrate;

        public volatile int minSide;
        public volatile int maxSide;

		public boolean align16;
		/**
		 * 是否是竖屏
		 */
		public boolean portrait;
		
		/**
		 * 在录制的时候 旋转度
		 */
		public int rotation;

		public int iFrameInterval; // 关键帧间隔
        public boolean lowLatency;
        public boolean useSurface = true;
        public boolean adjustBitrate = false;
	}
	
	public static final class AudioParams {
		public static final class AudioParamsBuilder {
            /**
             * Defaults are profile 2, 44100 Hz, 128000 bit/s and one channel; no setters are
             * declared.
             */
            private int profile = 2;
            private int sampleRate = 44100;
            private int bitrate = 128000;
            private int channelCount = 1;
			
			public AudioParamsBuilder() {
				
			}
			
			public final AudioParams build() {
				return new AudioParams(this);
			}
		}
		
		public int profile;
		public int sampleRate;
		public int bitrate;
		public int channelCount;
		/**
		 * This value is not taken from the builder; each AudioParams starts at 16 KiB.
		 */
		public int maxInputSize = 16 * 1024;
		
		/**
		 * Being private, this constructor is reached from outside EncoderConfig only through
		 * AudioParamsBuilder.build().
		 */
		private AudioParams(AudioParamsBuilder builder) {
            profile = builder.profile;
            sampleRate = builder.sampleRate;
            bitrate = builder.bitrate;
            channelCount = builder.channelCount;
		}
	}
	
	/**
	 * The instance is created when InstanceHolder is first loaded, on the first call here.
	 */
	public static EncoderConfig getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private static final class InstanceHolder {
		private static final EncoderConfig INSTANCE = new EncoderConfig();
	}
	
	public AudioParams audioParams = null;
	public VideoParams parameters = null;
	public CodecOptions options = null;
	
	/**
	 * Builds default video and audio parameters and leaves options null.
	 */
	private EncoderConfig() {
        parameters = new VideoParams.VideoParamsBuilder().build();
		audioParams = new AudioParams.AudioParamsBuilder().build();
	}
}
