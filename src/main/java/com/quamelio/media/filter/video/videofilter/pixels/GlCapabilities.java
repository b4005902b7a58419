package com.quamelio.media.filter.video.videofilter.pixels;

/**
 * Pixel buffer objects come with OpenGL ES 3.0; the version is given as in
 * ConfigurationInfo.reqGlEsVersion (0x30000 for 3.0).
 */
public final class GlCapabilities {
    private GlCapabilities() {
    }

    public static boolean isPboSupported(int glesVersion) {
        return glesVersion >= 0x30000;
    }
}
