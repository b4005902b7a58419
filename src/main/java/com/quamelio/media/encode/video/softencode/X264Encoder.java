/*
 * Java binding for a native x264 encoder: loading the class loads the x264 library and then
 * x264encoder. SoftVideoEncoder calls the setters before openSoftEncoder, and later changes the
 * bitrate through setEncoderBitrate. RGBASoftEncode submits one frame with its timestamp, and
 * closeSoftEncoder ends encoding.
 */
package com.quamelio.media.encode.video.softencode;

import com.quamelio.media.framework.util.NativeLibLoader;

public class X264Encoder {
    public interface EncoderListener {
    }

    static {
        NativeLibLoader.loadLibrary("x264");
        NativeLibLoader.loadLibrary("x264encoder");
    }

    private EncoderListener listener;

    public final void setListener(EncoderListener listener) {
        this.listener = listener;
    }

    public native boolean openSoftEncoder();

    public native int RGBASoftEncode(byte[] data, int width, int height, boolean bFlip, int fmt, long pts);

    public native void closeSoftEncoder();

    public native void setEncoderBitrate(int kbps);

    public native void setEncoderResolution(int outWidth, int outHeight);

    public native void setEncoderFps(int fps);

    public native void setEncoderGop(int gop);

    public native void setEncoderPreset(String preset);

    public native void setEncoderProfile(String profile);
}
