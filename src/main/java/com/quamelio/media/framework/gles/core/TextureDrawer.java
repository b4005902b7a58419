package com.quamelio.media.framework.gles.core;

import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole current viewport with a Texture2dProgram.
 */
public class TextureDrawer {
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] QUAD_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(QUAD);
    private final FloatBuffer texBuffer = GlUtil.createFloatBuffer(QUAD_TEX);
    private Texture2dProgram program;

    public TextureDrawer(Texture2dProgram program) {
        this.program = program;
    }

    public void drawFrameWithMvp(int textureId, float[] texMatrix, float[] mvp) {
        program.draw(mvp, vertexBuffer, 4, texMatrix, texBuffer, textureId);
    }

    /**
     * @param releaseProgram whether the program is deleted too
     */
    public void release(boolean releaseProgram) {
        if (program != null && releaseProgram) {
            program.release();
        }
        program = null;
    }
}
