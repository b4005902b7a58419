/*
 * Wraps a direct ByteBuffer sized in bytes for pixel data and set to native byte order. The
 * private constructor means instances come only from create(), which fills both fields.
 */
package com.quamelio.media.filter.video.videofilter.pixels;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 像素缓存
 */
public final class PixelsBuffer {

    private ByteBuffer buffer;
    private boolean invalid;

    public static PixelsBuffer create(int size) {
        // 1. 创建direct buffer
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        // 2. 设置为本机平台的原生字节顺序
        buffer.order(ByteOrder.nativeOrder());
        // 3. 保存引用
        PixelsBuffer pixelsBuffer = new PixelsBuffer();
        pixelsBuffer.buffer = buffer;
        pixelsBuffer.invalid = false;
        return pixelsBuffer;
    }

    private PixelsBuffer() {
    }

    @Override
    public String toString() {
        return "PixelsBuffer{" +
                "buffer=" + buffer +
                ", invalid=" + invalid +
                '}';
    }

    /**
     * Resets position to 0 and limit to capacity so the buffer can be refilled from the start. The
     * contents and the memory stay as they are, and nothing happens when no buffer is held.
     */
    public void clear2() {
        if (buffer != null) {
            ((Buffer) buffer).clear();
        }
    }
}
