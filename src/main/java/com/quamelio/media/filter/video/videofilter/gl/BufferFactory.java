package com.quamelio.media.filter.video.videofilter.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Buffers of the full-screen quad the filters draw: 4 vertices of 2 floats, drawn as 2 triangles
 * through 6 indices.
 */
public final class BufferFactory {
    private static final float[] VERTICES = {-1f, 1f, -1f, -1f, 1f, -1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 1f, 0f, 0f, 1f, 0f, 1f, 1f};
    private static final short[] INDICES = {0, 1, 2, 0, 2, 3};

    private BufferFactory() {
    }

    public static FloatBuffer createVertexBuffer() {
        return floats(VERTICES);
    }

    public static FloatBuffer createTexCoordBuffer() {
        return floats(TEX_COORDS);
    }

    public static ShortBuffer createIndexBuffer() {
        ShortBuffer buffer = ByteBuffer.allocateDirect(INDICES.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(INDICES).position(0);
        return buffer;
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
