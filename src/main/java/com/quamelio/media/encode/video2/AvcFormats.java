/*
 * Builds an H.264 MediaFormat for a Surface-input encoder. Size, bitrate, frame rate and I-frame
 * interval are set unconditionally. On Lollipop and later, a bitrate mode is added only if the
 * first AVC encoder found on the device supports it. On Marshmallow and later, the given codec's
 * capabilities supply the highest profile up to High 4:4:4 with its highest level, capped at 4.2.
 */
package com.quamelio.media.encode.video2;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.quamelio.media.framework.util.Logger;

public final class AvcFormats {

    /**
     * codec may be null, which skips the profile and level step.
     */
    public static MediaFormat createAvcFormat(int outWidth, int outHeight, int bps, int frameRate,
                                              int iFrameInterval, int bitrateMode, MediaCodec codec) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc",
                outWidth, outHeight);
        // 设置输入为Surface
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 设置码率
        format.setInteger(MediaFormat.KEY_BIT_RATE, bps);
        // 设置帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // 设置I帧的时间
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The caller's value 3 selects CQ; other values count only if they equal the CBR or
            // VBR constant, and otherwise no mode is set.
            if (bitrateMode == 3) {
                setBitrateMode(format, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
            } else if (bitrateMode == MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR) {
                setBitrateMode(format, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            } else if (bitrateMode == MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR) {
                setBitrateMode(format, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            }
        }
        // 查询此编码器支持的Profile Level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && codec != null && format != null) {
            // Both stay 0 if the query fails or reports nothing, and then no profile or level is
            // set.
            int maxProfile = 0;
            int maxLevel = 0;
            try {
                String mime = format.getString(MediaFormat.KEY_MIME);
                MediaCodecInfo.CodecProfileLevel[] profiles =
                        codec.getCodecInfo()
                                .getCapabilitiesForType(mime)
                                .profileLevels;
                // Keeps the highest profile and, within it, the highest level. For example, (High,
                // 4.0) followed by (High, 5.1) keeps 5.1, which is later capped to 4.2; a higher
                // profile takes that entry's level.
                for (MediaCodecInfo.CodecProfileLevel pi : profiles) {
                    // Profiles whose constants exceed AVCProfileHigh444 are ignored.
                    if (pi.profile > MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444) {
                        continue;
                    }
                    if (maxProfile < pi.profile) {
                        maxProfile = pi.profile;
                        maxLevel = pi.level;
                    } else if (maxProfile == pi.profile) {
                        if (maxLevel < pi.level) {
                            maxProfile = pi.profile;
                            maxLevel = pi.level;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (maxProfile > 0) {
                if (maxLevel > MediaCodecInfo.CodecProfileLevel.AVCLevel42) {
                    maxLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel42;
                }
                format.setInteger(MediaFormat.KEY_PROFILE, maxProfile);
                format.setInteger(MediaFormat.KEY_LEVEL, maxLevel);
                Logger.debug("setProfileLevel profile=" + maxProfile + ",level=" + maxLevel);
            }
        }
        Logger.info("getH264VideoMediaFormat MediaFormat=" + format.toString());
        return format;
    }

    /**
     * 设置码率模式
     */
    private static void setBitrateMode(MediaFormat mediaFormat, int bitrateMode) {
        // An unsupported mode leaves the key unset without error.
        if (isBitrateModeSupported("video/avc", bitrateMode)) {
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);
        }
    }

    /**
     * 编码器是否支持所给视频编码模式。
     */
    private static boolean isBitrateModeSupported(String mimeType, int bitrateMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            int numCodecs = MediaCodecList.getCodecCount();
            // 找到mime类型的编码器
            MediaCodecInfo codecInfo = null;
            // Takes the first encoder in MediaCodecList order whose types match
            // case-insensitively, which need not be the codec passed to createAvcFormat.
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) {
                    continue;
                }
                String[] types = info.getSupportedTypes();
                boolean found = false;
                for (int j = 0; j < types.length && !found; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        found = true;
                    }
                }
                if (!found) {
                    continue;
                }
                codecInfo = info;
                break;
            }
            if (codecInfo == null) {
                return false;
            }
            // 查询此编码器是否支持所给码率模式
            MediaCodecInfo.CodecCapabilities capabilities =
                    codecInfo.getCapabilitiesForType(mimeType);
            // Missing capabilities, a thrown exception or absent encoder capabilities all give
            // false.
            if (capabilities == null) {
                return false;
            }
            MediaCodecInfo.EncoderCapabilities encoderCapabilities =
                    capabilities.getEncoderCapabilities();
            if (encoderCapabilities != null) {
                return encoderCapabilities.isBitrateModeSupported(bitrateMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
