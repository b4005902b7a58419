package com.quamelio.media.framework.gles.core;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.quamelio.media.framework.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers: programs, textures and the matrices that place a picture in an output of another
 * size.
 */
public final class GlUtil {
    /** Scale modes of computeMvpMatrix: fill and crop, fit whole, stretch. */
    public static final int SCALE_CENTER_CROP = 0;
    public static final int SCALE_CENTER_INSIDE = 1;
    public static final int SCALE_FIT_XY = 2;
    public static final int DEFAULT_SCALE_MODE = SCALE_CENTER_CROP;

    public static final float[] identityMatrix = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    private GlUtil() {
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Logger.error("GlUtil glCreateProgram failed");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Logger.error("GlUtil link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger.error("GlUtil compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static int createExternalTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        setTextureParams(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return textures[0];
    }

    public static int createTexture(int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        setTextureParams(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    private static void setTextureParams(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * @return -1, the id of no texture, for the caller to store
     */
    public static int deleteTexture(int textureId) {
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        return -1;
    }

    /**
     * Uploads the bitmap into a new texture when existingTextureId is -1, else into that texture.
     */
    public static int loadTexture(Bitmap bitmap, int existingTextureId) {
        if (bitmap == null) {
            return existingTextureId;
        }
        int[] textures = new int[]{existingTextureId};
        if (existingTextureId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setTextureParams(GLES20.GL_TEXTURE_2D);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, existingTextureId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords).position(0);
        return fb;
    }

    /**
     * Scale of the full-screen quad that shows an inW x inH picture in an outW x outH output:
     * crop keeps the output filled, inside keeps the whole picture, fit-xy stretches.
     */
    public static float[] computeMvpMatrix(int scaleMode, int outW, int outH, int inW, int inH) {
        float[] mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        if (scaleMode == SCALE_FIT_XY || outW <= 0 || outH <= 0 || inW <= 0 || inH <= 0) {
            return mvp;
        }
        float outAspect = (float) outW / outH;
        float inAspect = (float) inW / inH;
        boolean inputWider = inAspect > outAspect;
        float sx = 1f;
        float sy = 1f;
        if (scaleMode == SCALE_CENTER_CROP) {
            if (inputWider) {
                sx = inAspect / outAspect;
            } else {
                sy = outAspect / inAspect;
            }
        } else {
            if (inputWider) {
                sy = outAspect / inAspect;
            } else {
                sx = inAspect / outAspect;
            }
        }
        Matrix.scaleM(mvp, 0, sx, sy, 1f);
        return mvp;
    }

    /**
     * base followed by the default scale of computeMvpMatrix.
     */
    public static float[] computeMvp(float[] base, int outW, int outH, int inW, int inH) {
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, base, 0,
                computeMvpMatrix(DEFAULT_SCALE_MODE, outW, outH, inW, inH), 0);
        return mvp;
    }
}
