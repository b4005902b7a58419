/*
 * Draws an input texture into a target framebuffer through a shader whose weights come from a
 * beauty level in BeautyParams, sent as exponential tap weights plus a normalising reciprocal. The
 * first setSize builds the program, caches its locations and writes the uniforms; later calls
 * refresh only size-dependent values. setLevel stores the level and queues an updateUniforms task,
 * which draw runs after making the program current. release empties the queue and deletes the
 * program.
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

public final class GaussianSmoothFilter extends BaseHardVideoFilter implements LevelAdjustable {
    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    private int program;
    private int textureLocation;
    private int positionLocation;
    private int texCoordLocation;
    private int texOffsetLocation;
    private int wgGainLocation;
    private int invWgGaSumLocation;
    private int kGaLocation;
    private int wgSpaceLocation;
    private int sigColorLocation;
    private int kBiLocation;
    private float kernelRadius;
    private float colorDivisor;
    private float spaceDivisor;
    private float intensity;
    /**
     * Set only after a complete build and cleared by release; volatile so a setLevel call on
     * another thread reads the current state.
     */
    private volatile boolean initialized = false;
    /**
     * Queued uniform updates; setLevel, draw and release all hold its monitor while using it.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private float resolutionScale;
    private float sigmaColor;
    private float sigmaSpace;
    private float wgGain;
    private float wgSpace;
    private float sigmaColorPixels;
    private float invColorVariance;
    private float invSpaceVariance;
    private float sigmaSpacePixels;
    private float invWgGaSum;
    private float kGa;
    private boolean locked = false;
    /**
     * Supplies the level and curve values that updateUniforms reads each time; when it is null,
     * updateUniforms returns without writing anything.
     */
    private BeautyParams tuning;

    public GaussianSmoothFilter(BeautyFilterConfig spec) {
        super();
        this.vertexShaderSource = ResourceUtils.readRawResource(spec.resources, spec.vertexShaderRes);
        this.fragmentShaderSource = ResourceUtils.readRawResource(spec.resources, spec.fragmentShaderRes);
        this.tuning = spec.getParams();
    }

    /**
     * Built once; later calls only refresh the size, texel offsets and the size scale.
     */
    @Override
    public final void setSize(int width, int height) {
        // The program is made current first, because the glUniform1f calls in updateUniforms write
        // to the program in use.
        if (initialized) {
            super.setSize(width, height);
            GLES20.glUseProgram(this.program);
            this.updateUniforms();
            // The offset is one texel, e.g. 1/1920 and 1/1080 for a 1920x1080 frame.
            this.setUniform(this.texOffsetLocation, new float[]{1.0F / width, 1.0F / height});
            return;
        }
        // Runs before updateUniforms, which reads width and height.
        super.setSize(width, height);

        // An exception leaves initialized false, so draw returns early and the next setSize runs
        // this build again.
        try {
            float texelOffsetX = 1.0F / width;
            float texelOffsetY = 1.0F / height;
            this.program = GlUtil.createProgram(this.vertexShaderSource, this.fragmentShaderSource);
            GLES20.glUseProgram(this.program);
            // A name missing from the shaders yields -1, and GL ignores uniform writes to -1.
            this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
            this.textureLocation = GLES20.glGetUniformLocation(this.program, "texture");
            this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
            this.texOffsetLocation = GLES20.glGetUniformLocation(this.program, "texOffset");
            this.wgGainLocation = GLES20.glGetUniformLocation(this.program, "p_wg_ga");
            this.invWgGaSumLocation = GLES20.glGetUniformLocation(this.program, "p_inv_wg_ga_sum");
            this.kGaLocation = GLES20.glGetUniformLocation(this.program, "p_k_ga");
            this.wgSpaceLocation = GLES20.glGetUniformLocation(this.program, "p_wg_space");
            this.sigColorLocation = GLES20.glGetUniformLocation(this.program, "p_inv_uni_sigColor2x2");
            this.kBiLocation = GLES20.glGetUniformLocation(this.program, "p_k_bi");
            // A level stored before initialization takes effect here, since setLevel queued
            // nothing then.
            this.updateUniforms();
            this.setUniform(this.texOffsetLocation, new float[]{texelOffsetX, texelOffsetY});
            // Set only after every step above has succeeded.
            this.initialized = true;
        } catch (Exception e) {
            this.initialized = false;
            e.printStackTrace();
        }
    }

    /**
     * Turns the clamped level into colour and space sigmas, then into tap weights and a kernel
     * radius, and writes six uniforms to the current program.
     */
    final void updateUniforms() {
        if (tuning == null) {
            return;
        }

        intensity = tuning.beauty;
        // Keeps the level in [0, 1]; for example, 1.4 becomes 1.
        intensity = Math.min(Math.max(intensity, 0f), 1f);

        // This is a piecewise-linear curve through begin, mid and end, with mid reached at
        // midPoint. A midPoint at or below 0 or at or above 1 uses a single segment, which also
        // keeps the divisions below off zero.
        if (tuning.midPoint <= 0f) {
            sigmaSpace = tuning.blurMid + (tuning.blurEnd - tuning.blurMid) * intensity;
            sigmaColor = tuning.sharpMid + (tuning.sharpEnd - tuning.sharpMid) * intensity;
        } else if (tuning.midPoint >= 1f) {
            sigmaSpace = tuning.blurBegin + (tuning.blurMid - tuning.blurBegin) * intensity;
            sigmaColor = tuning.sharpBegin + (tuning.sharpMid - tuning.sharpBegin) * intensity;
        } else {
            // With midPoint 0.4, a level of 0.7 gives (0.7 - 0.4) / 0.6 = 0.5, which is halfway
            // from mid to end.
            if (intensity < tuning.midPoint) {
                sigmaSpace = tuning.blurBegin + (tuning.blurMid - tuning.blurBegin) * intensity/tuning.midPoint;
                sigmaColor = tuning.sharpBegin + (tuning.sharpMid - tuning.sharpBegin) * intensity/tuning.midPoint;
            } else {
                sigmaSpace = tuning.blurMid + (tuning.blurEnd - tuning.blurMid) * (intensity - tuning.midPoint) / (1.0f - tuning.midPoint);
                sigmaColor = tuning.sharpMid + (tuning.sharpEnd - tuning.sharpMid) * (intensity - tuning.midPoint) / (1.0f - tuning.midPoint);
            }
        }

        // 1920x1080 gives sqrt(2073600)/1000 = 1.44.
        resolutionScale = (float) (Math.sqrt(width * height) / 1000.0);
        sigmaColorPixels = sigmaColor * resolutionScale;
        invColorVariance = 1.0f / (2.0f * sigmaColorPixels * sigmaColorPixels);
        // The inverse variance is positive, so this value is at least 0, which keeps the wgGain
        // derived from it in (0, 1].
        float wgGaConst = (float) ((1.0 - Math.exp(-1.0816f * invColorVariance)) / 1.0816f);
        wgGain = (float) Math.exp(-0.5 * wgGaConst);
        // This is the reciprocal of 1 + 4*wgGain; for example, a wgGain of 0.5 gives 1/3.
        invWgGaSum = 1.0f / (4.0f * wgGain + 1.0f);
        colorDivisor = 1.6666666f;
        // Equals 0.6 of the scaled colour sigma.
        kGa = sigmaColorPixels / colorDivisor;

        sigmaSpacePixels = sigmaSpace * resolutionScale;
        // A zero sigma makes this Infinity; exp of minus Infinity is 0, so the weight stays
        // finite.
        invSpaceVariance = 1.0f / (2.0f * sigmaSpacePixels * sigmaSpacePixels);
        float wgSpConst = (float) ((1.0 - Math.exp(-3.122289f * invSpaceVariance)) / 3.122289f);
        wgSpace = (float) Math.exp(-0.5 * wgSpConst);
        spaceDivisor = 2.6666667f;

        // Above 2, the radius is rounded to an even value. For example, 12 pixels gives 4.5, and
        // 2*round(2.25) turns that into 4.
        kernelRadius = sigmaSpacePixels / spaceDivisor;
        if (kernelRadius > 2.0f) {
            kernelRadius = (float) (2.0 * Math.round(kernelRadius / 2.0));
        }

        GLES20.glUniform1f(this.wgGainLocation, wgGain);
        GLES20.glUniform1f(this.invWgGaSumLocation, invWgGaSum);
        GLES20.glUniform1f(this.kGaLocation, kGa);
        GLES20.glUniform1f(this.wgSpaceLocation, wgSpace);
        // This value is fixed and does not depend on level or size.
        GLES20.glUniform1f(this.sigColorLocation, 20.320312F);
        GLES20.glUniform1f(this.kBiLocation, kernelRadius);
    }

    @Override
    public final void draw(int texId, int targetFbo, FloatBuffer vertexBuffer, FloatBuffer texBuffer) {

        // The program is made current before the queue is drained, so the queued updateUniforms
        // calls write into it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFbo);
        GLES20.glUseProgram(this.program);

        // Drained whether or not the filter is initialized.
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
        // A stride of 8 bytes holds the two floats per vertex given as the size.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);

        ((Buffer) texBuffer).position(0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);

        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The draw uses indices up to their limit, as unsigned shorts.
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
        // The flag is cleared and the queue emptied before deletion, so later draws neither run
        // updates nor draw with the deleted program.
        this.initialized = false;

        synchronized (pendingTasks) {
            pendingTasks.clear();
        }

        GLES20.glDeleteProgram(this.program);

        super.release();
    }

    @Override
    public final void setLevel(float filterLevel) {
        if (locked) {
            return;
        }

        // The level is stored even before initialization, when the first setSize uses it.
        // Afterwards, each call queues one update for draw.
        if (tuning != null) {
            tuning.beauty = filterLevel;
            Log.d("DebugOrg", "Grind:"+Float.toString(filterLevel));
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
        // Returns a new array holding the raw level, or null without tuning.
        if (tuning == null) {
            return null;
        } else {
            return new float[]{tuning.beauty};
        }
    }
}
