/*
 * Base GL filter that stores the output size and rebuilds an index buffer on setSize. release and
 * both draw overloads do nothing here and are meant to be overridden. FilterTarget selects which
 * output a multi-target draw is for.
 */
package com.quamelio.media.filter.video.videofilter;

import android.opengl.GLES20;

import com.quamelio.media.filter.video.videofilter.gl.BufferFactory;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BaseHardVideoFilter {

    protected int width;
    protected int height;
    protected int programHandle = -1;
    protected ShortBuffer indices;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // A fresh index buffer is built on every setSize call.
        indices = BufferFactory.createIndexBuffer();
    }

    protected static void setUniform(int location, float[] values) {
        // Uploads a single vec2 from the first two floats of values; any further floats are
        // ignored.
        GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(values));
    }

    public void release() {

    }

    /**
     * @param texture -1 for  no input
     */
    public void draw(int texture, int target, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {

    }

    /**
     * for multi-filter
     */
    public void draw(FilterTarget filterTarget, int texture, int target, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {

    }

    public enum FilterType {
        NORMAL, NO_INPUT_TEXTURE
    }

    public enum FilterTarget {
        ALL,
        SCREEN,
        ENCODER
    }
}
