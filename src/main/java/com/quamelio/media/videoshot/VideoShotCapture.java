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
        int stride = width * 4;
        byte[] rows = new byte[stride * height];
        for (int y = 0; y < height; y++) {
            pixels.position((height - 1 - y) * stride);
            pixels.get(rows, y * stride, stride);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rows));
        return bitmap;
    }

    public interface OneShotCallback {
        void onBitmap(Bitmap bitmap);
    }
}
