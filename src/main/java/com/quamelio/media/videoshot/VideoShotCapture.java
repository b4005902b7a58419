package com.quamelio.media.videoshot;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Takes one picture of a frame: reads the pixels of the framebuffer that holds it into a bitmap.
 */
public final class VideoShotCapture {
    private VideoShotCapture() {
    }

    /**
     * Reads the framebuffer; on the GL thread that owns it.
     */
    public static Bitmap capture(int framebufferId, int width, int height) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        pixels.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    public interface OneShotCallback {
        void onBitmap(Bitmap bitmap);
    }
}
