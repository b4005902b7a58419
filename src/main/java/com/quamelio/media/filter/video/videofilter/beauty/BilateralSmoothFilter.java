/*
 * Draws an input texture into a target framebuffer through a shader whose weights are derived from
 * a beauty level in BeautyParams. The first setSize builds the program, caches its attribute and
 * uniform locations and writes the derived uniforms. setLevel makes no GL call: it stores the
 * level and queues an updateUniforms task, and draw runs that task after making the program
 * current. release clears the flag and the queue before deleting the program, so a later draw
 * returns without drawing.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.quamelio.media.filter.video.videofilter.BaseHardVideoFilter;
import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.util.ResourceUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public final class BilateralSmoothFilter extends BaseHardVideoFilter implements LevelAdjustable {
    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    private int program;
    private int textureLocation;
    private int positionLocation;
    private int texCoordLocation;
    private int texOffsetLocation;
    private int sigmaColorLocation;
    private int sigmaSpaceLocation;
    private int colorWeightLocation;
    private int colorGainLocation;
    private int spaceWeightLocation;
    private int sigColorLocation;
    private int kernelRadiusLocation;
    private float kernelRadius;
    private float colorDivisor;
    private float spaceDivisor;
    private float intensity;
    /**
     * Set only once the program and every location are ready, and cleared by release; volatile so
     * a setLevel call on another thread sees the current value.
     */
    private volatile boolean initialized = false;
    /**
     * Uniform updates waiting for the next draw; setLevel, draw and release all hold its monitor
     * while touching it.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private float resolutionScale;
    private float sigmaColor;
    private float sigmaSpace;
    private float colorGain;
    private float spaceWeight;
    private float sigmaColorPixels;
    private float sigmaColorConst;
    private float colorWeight;
    private float sigmaSpacePixels;
    private float sigmaSpaceConst;
    private float invColorVariance;
    private float invSpaceVariance;
    /**
     * Holds the level and curve values that updateUniforms reads on each call; when it is null, no
     * uniforms are ever written.
     */
    private BeautyParams tuning;

    public BilateralSmoothFilter(BeautyFilterConfig spec) {
        this.vertexShaderSource = ResourceUtils.readRawResource(spec.resources, spec.vertexShaderRes);
        this.fragmentShaderSource = ResourceUtils.readRawResource(spec.resources, spec.fragmentShaderRes);
        this.tuning = spec.getParams();
    }

    /**
     * Built once; later calls only refresh the size, texel offsets and the size scale.
     */
    @Override
    public final void setSize(int width, int height) {
        // Later calls still make the program current, because updateUniforms writes its values
        // with glUniform1f, which targets whichever program is in use.
        if (this.initialized) {
            super.setSize(width, height);
            GLES20.glUseProgram(this.program);
            this.updateUniforms();
            // One texel in texture coordinates, e.g. 1/1280 and 1/720 for a 1280x720 frame; a zero
            // size gives Infinity, since float division does not throw.
            this.setUniform(this.texOffsetLocation, new float[]{1.0F / width, 1.0F / height});
            return;
        }
        // Runs before updateUniforms, which reads width and height.
        super.setSize(width, height);

        // Any exception here leaves initialized false, so draw skips every frame and the next
        // setSize attempts the whole build again.
        try {
            float texelOffsetX = 1.0F / width;
            float texelOffsetY = 1.0F / height;
            this.program = GlUtil.createProgram(this.vertexShaderSource, this.fragmentShaderSource);
            GLES20.glUseProgram(this.program);
            // These names must match the shader sources; glGetUniformLocation returns -1 for a
            // name it cannot find, and GL ignores writes to location -1.
            this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
            this.textureLocation = GLES20.glGetUniformLocation(this.program, "texture");
            this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
            this.texOffsetLocation = GLES20.glGetUniformLocation(this.program, "texOffset");
            this.sigmaColorLocation = GLES20.glGetUniformLocation(this.program, "p_R_win_ga2");
            this.sigmaSpaceLocation = GLES20.glGetUniformLocation(this.program, "p_R_win_bi2");
            this.colorWeightLocation = GLES20.glGetUniformLocation(this.program, "p_a_ga");
            this.colorGainLocation = GLES20.glGetUniformLocation(this.program, "p_k_ga");
            this.spaceWeightLocation = GLES20.glGetUniformLocation(this.program, "p_a_space");
            this.sigColorLocation = GLES20.glGetUniformLocation(this.program, "p_inv_uni_sigColor2x2");
            this.kernelRadiusLocation = GLES20.glGetUniformLocation(this.program, "p_k_bi");
            // Any level stored by setLevel before this point is picked up here, because no task
            // was queued for it.
            this.updateUniforms();
            this.setUniform(this.texOffsetLocation, new float[]{texelOffsetX, texelOffsetY});
            // Set last, so setLevel starts queueing updates only for a program whose locations are
            // all known.
            this.initialized = true;
        } catch (Exception e) {
            this.initialized = false;
            e.printStackTrace();
        }
    }

    /**
     * Maps the clamped level to colour and space sigmas, scales them by frame size and writes
     * seven uniforms; this needs this program current on the GL context, which setSize and draw
     * both arrange first.
     */
    final void updateUniforms() {
        if (tuning == null) {
            return;
        }

        intensity = tuning.beauty;
        // Clamps the level, so 1.4 acts as 1 and -0.2 acts as 0.
        intensity = Math.min(Math.max(intensity, 0f), 1f);

        // This is a piecewise-linear curve through the begin, mid and end values, reaching mid at
        // midPoint. A midPoint at or below 0 uses only the mid-to-end half, and one at or above 1
        // uses only the begin-to-mid half. This keeps the divisions below away from zero.
        if (tuning.midPoint <= 0f) {
            sigmaSpace = tuning.blurMid + (tuning.blurEnd - tuning.blurMid) * intensity;
            sigmaColor = tuning.sharpMid + (tuning.sharpEnd - tuning.sharpMid) * intensity;
        } else if (tuning.midPoint >= 1f) {
            sigmaSpace = tuning.blurBegin + (tuning.blurMid - tuning.blurBegin) * intensity;
            sigmaColor = tuning.sharpBegin + (tuning.sharpMid - tuning.sharpBegin) * intensity;
        } else {
            // With midPoint 0.5, a level of 0.25 lands halfway from begin to mid, and 0.75 lands
            // halfway from mid to end.
            if (intensity < tuning.midPoint) {
                sigmaSpace = tuning.blurBegin + (tuning.blurMid - tuning.blurBegin) * intensity/tuning.midPoint;
                sigmaColor = tuning.sharpBegin + (tuning.sharpMid - tuning.sharpBegin) * intensity/tuning.midPoint;
            } else {
                sigmaSpace = tuning.blurMid + (tuning.blurEnd - tuning.blurMid) * (intensity - tuning.midPoint) / (1.0f - tuning.midPoint);
                sigmaColor = tuning.sharpMid + (tuning.sharpEnd - tuning.sharpMid) * (intensity - tuning.midPoint) / (1.0f - tuning.midPoint);
            }
        }

        // Scales by the geometric mean of width and height over 1000; 1280x720 gives
        // sqrt(921600)/1000 = 0.96.
        resolutionScale = (float) (Math.sqrt(width * height) / 1000.0);
        sigmaColorConst = 1.0816f;
        sigmaColorPixels = sigmaColor * resolutionScale;
        // A zero sigma makes this Infinity, so exp(...) becomes 0 and colorWeight settles at
        // 1/sigmaColorConst rather than NaN.
        invColorVariance = 1.0f / (2.0f * sigmaColorPixels * sigmaColorPixels);
        colorWeight = (float) ((1.0 - Math.exp(-sigmaColorConst * invColorVariance)) / (double) sigmaColorConst);
        colorDivisor = 1.6666666f;
        // Dividing by 1.6666666 is the same as taking 0.6 of the scaled colour sigma.
        colorGain = sigmaColorPixels / colorDivisor;

        sigmaSpaceConst = 3.122289f;
        sigmaSpacePixels = sigmaSpace * resolutionScale;
        invSpaceVariance = 1.0f / (2.0f * sigmaSpacePixels * sigmaSpacePixels);
        spaceWeight = (float) ((1.0 - Math.exp(-sigmaSpaceConst * invSpaceVariance)) / (double) sigmaSpaceConst);
        spaceDivisor = 2.6666667f;

        // The radius is 0.375 of the scaled space sigma, and above 2 it is rounded to an even
        // value. For example, 8 pixels gives 3.0, and 2*round(1.5) turns that into 4, while 4
        // pixels gives 1.5, which stays fractional.
        kernelRadius = sigmaSpacePixels / spaceDivisor;
        if (kernelRadius > 2.0f) {
            kernelRadius = (float) (2.0 * Math.round(kernelRadius / 2.0));
        }

        // The two constants are sent as fixed values; only colorWeight, colorGain, spaceWeight and
        // kernelRadius change with the level and frame size.
        GLES20.glUniform1f(this.sigmaColorLocation, sigmaColorConst);
        GLES20.glUniform1f(this.sigmaSpaceLocation, sigmaSpaceConst);
        GLES20.glUniform1f(this.colorWeightLocation, colorWeight);
        GLES20.glUniform1f(this.colorGainLocation, colorGain);
        GLES20.glUniform1f(this.spaceWeightLocation, spaceWeight);
        GLES20.glUniform1f(this.sigColorLocation, 20.320312F);
        GLES20.glUniform1f(this.kernelRadiusLocation, kernelRadius);
    }

    @Override
    public final void draw(int texId, int targetFbo, FloatBuffer vertexBuffer, FloatBuffer texBuffer) {

        // The program is made current before the queue runs, so the queued updateUniforms calls
        // write into this program.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFbo);
        GLES20.glUseProgram(this.program);

        // Drained even when not initialized, so no update stays queued across frames.
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
        // When the program is not built or has been released, the bindings are undone and nothing
        // is drawn.
        if (!initialized){
            GLES20.glUseProgram(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return;
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(this.textureLocation, 0);

        ((Buffer) vertexBuffer).position(0);
        // A stride of 8 bytes is two floats per vertex, matching the component count of 2.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);

        ((Buffer) texBuffer).position(0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);

        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The index count is the limit of indices, read as unsigned shorts.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.limit(), GLES20.GL_UNSIGNED_SHORT, indices);

        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glFlush();
    }

    @Override
    public final void release() {
        // The flag is cleared and the queue emptied before the program is deleted, so no queued
        // update or draw reaches the deleted program.
        this.initialized = false;

        synchronized (pendingTasks) {
            pendingTasks.clear();
        }

        GLES20.glDeleteProgram(this.program);

        super.release();
    }

    @Override
    public final void setLevel(float filterLevel) {
        Log.d("DebugOrg", "Grind:"+Float.toString(filterLevel));
        // The level is stored even before initialization, when the first setSize picks it up. Once
        // initialized, each call queues one task, and draw runs all of them in order.
        if (tuning != null) {
            tuning.beauty = filterLevel;
            if (initialized) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        updateUniforms();
                    }
                };
                synchronized (pendingTasks) {
                    pendingTasks.addLast(task);
                }
            }
        }
    }

    @Override
    public final float[] getParams() {
        // Returns a new one-element array with the stored level as set, unclamped, or null when
        // there is no tuning.
        if (tuning == null) {
            return null;
        } else {
            return new float[]{tuning.beauty};
        }
    }
}
