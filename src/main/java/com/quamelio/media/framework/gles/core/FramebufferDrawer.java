package com.quamelio.media.framework.gles.core;

import android.opengl.GLES20;

/**
 * Draws a texture into its own framebuffer texture, so the result can be read by later passes.
 */
public final class FramebufferDrawer extends TextureDrawer {
    private int framebufferId = -1;
    private int textureId = -1;
    private int width;
    private int height;

    public FramebufferDrawer(Texture2dProgram program) {
        super(program);
    }

    public void allocate(int width, int height) {
        releaseFramebuffer();
        this.width = width;
        this.height = height;
        textureId = GlUtil.createTexture(width, height);
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        framebufferId = fb[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * @return the framebuffer's texture, now holding the drawn picture
     */
    public int drawOffscreen(int srcTextureId, float[] transform, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, width, height);
        drawFrameWithMvp(srcTextureId, transform, GlUtil.identityMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return textureId;
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private void releaseFramebuffer() {
        if (framebufferId > 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        }
        framebufferId = -1;
        textureId = GlUtil.deleteTexture(textureId);
    }

    @Override
    public void release(boolean releaseProgram) {
        releaseFramebuffer();
        super.release(releaseProgram);
    }
}
