/*
 * Renders skin smoothing in one GLES20 pass, with a shader that combines bilateral and Gaussian
 * terms with three colour lookup tables for soft, whitening and ruddy tones. The constructor only
 * loads shader text and LUT bitmaps. The first setSize compiles the program, looks up locations,
 * uploads the LUTs to texture units 1 to 3 and sets the kernel uniforms. draw then renders the
 * input texture from unit 0 into the given framebuffer. setParams does no GL work itself: it
 * updates params at once and queues updateUniforms to run at the start of the next draw.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.quamelio.media.filter.video.videofilter.BaseHardVideoFilter;
import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.util.ResourceUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 *
 *   LUT 版美颜：双边滤波 + 高斯模糊 + LUT（柔肤、美白、红润）
 *
 */
public final class BilateralLutBeautyFilter extends BaseHardVideoFilter implements FourParamAdjustable {
    /**
     * Uniform and attribute locations, looked up once during the first successful setSize.
     */
    private int kGaLoc;
    private int wgGaLoc;
    private int invWgGaSumLoc;
    private int wgSpaceLoc;
    private int invSigColorLoc;
    private int kBiLoc;
    private int lutRatio0Loc;
    private int lutRatio1Loc;
    private int lutRatio2Loc;
    private int texOffsetLoc;
    private int textureLoc;
    private int positionLoc;
    private int texCoordLoc;

    private int program;
    /**
     * Texture ids of the soft, whiten and ruddy LUTs, in that order; each is -1 until setSize
     * uploads it.
     */
    private int[] lutTextures;

    private float kBi;
    private float sizeScale;
    private float pink;
    private float white;
    private float rosy;
    private float beauty;

    /**
     * Volatile because setParams reads it to decide whether to queue an update, while setSize and
     * release write it.
     */
    private volatile boolean initialized = false;

    private float sharpSize;
    private float sharpRadius;
    private float sharpCoef;
    private float gaWeightBase;
    private float invGaWeightSum;
    private float sharpK;
    private float sharpDivisor;
    private float blurSize;
    private float blurRadius;
    private float colorCoef;
    private float blurWeight;
    private float blurDivisor;

    private Bitmap lutSoftBitmap;
    private Bitmap lutRuddyBitmap;
    private Bitmap lutWhitenBitmap;

    private final String vertexShaderSource;
    private final String fragmentShaderSource;

    /**
     * Filled by setParams and drained at the start of draw; the list itself serves as the lock.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList();

    private BeautyFilterConfig source = null;
    private boolean uploaded = false;
    private double pendingDelay = 0.0;
    private BeautyParams params;

    public BilateralLutBeautyFilter(BeautyFilterConfig source) {
        this.lutTextures = new int[]{-1, -1, -1};
        this.source = source;
        this.vertexShaderSource = ResourceUtils.readRawResource(source.resources, source.vertexShaderRes);
        this.fragmentShaderSource = ResourceUtils.readRawResource(source.resources, source.fragmentShaderRes);
        this.lutSoftBitmap = ResourceUtils.loadAssetBitmap(source.resources, "LUTSoft8in1.png");
        this.lutRuddyBitmap = ResourceUtils.loadAssetBitmap(source.resources, "LUTRuddy8in1.png");
        this.lutWhitenBitmap = ResourceUtils.loadAssetBitmap(source.resources, "LUTWhiten8in1.png");
        // getParams returns a copy, so changes made here never reach the config or other filters
        // built from it.
        this.params = source.getParams();
    }

    @Override
    public final void setSize(int width, int height) {
        // Only the first call builds the program and textures; later sizes only refresh the size,
        // texOffset and sizeScale.
        if (initialized) {
            super.setSize(width, height);
            // glUniform calls target the program in use, so it is selected before updateUniforms
            // runs; a new size changes sizeScale and with it the kernel sizes.
            GLES20.glUseProgram(program);
            this.updateUniforms();
            // texOffset is the size of one texel in texture coordinates; a 1280x720 frame gives
            // (0.00078125, 0.0013889).
            this.setUniform(this.texOffsetLoc, new float[]{1.0F / (float) width, 1.0F / (float) height});
        } else {
            super.setSize(width, height);

            try {
                // Any exception from here leaves initialized false, so draw renders nothing and
                // the next setSize tries the build again.
                program = GlUtil.createProgram(vertexShaderSource, fragmentShaderSource);
                GLES20.glUseProgram(program);
                positionLoc = GLES20.glGetAttribLocation(program, "position");
                textureLoc = GLES20.glGetUniformLocation(program, "texture");
                texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
                texOffsetLoc = GLES20.glGetUniformLocation(program, "texOffset");
                wgGaLoc = GLES20.glGetUniformLocation(program, "p_wg_ga");
                invWgGaSumLoc = GLES20.glGetUniformLocation(program, "p_inv_wg_ga_sum");
                kGaLoc = GLES20.glGetUniformLocation(program, "p_k_ga");
                wgSpaceLoc = GLES20.glGetUniformLocation(program, "p_wg_space");
                invSigColorLoc = GLES20.glGetUniformLocation(program, "p_inv_uni_sigColor2x2");
                kBiLoc = GLES20.glGetUniformLocation(program, "p_k_bi");
                lutRatio0Loc = GLES20.glGetUniformLocation(program, "p_LUT_ratio0");
                lutRatio1Loc = GLES20.glGetUniformLocation(program, "p_LUT_ratio1");
                lutRatio2Loc = GLES20.glGetUniformLocation(program, "p_LUT_ratio2");
                int lutTexture0Loc = GLES20.glGetUniformLocation(program, "lut_texture0");
                int lutTexture1Loc = GLES20.glGetUniformLocation(program, "lut_texture1");
                int lutTexture2Loc = GLES20.glGetUniformLocation(program, "lut_texture2");

                this.updateUniforms();

                this.setUniform(this.texOffsetLoc, new float[]{1.0F / (float) width, 1.0F / (float) height});

                this.lutTextures[0] = GlUtil.loadTexture(this.lutSoftBitmap, -1);
                this.lutTextures[1] = GlUtil.loadTexture(this.lutWhitenBitmap, -1);
                this.lutTextures[2] = GlUtil.loadTexture(this.lutRuddyBitmap, -1);

                // A sampler uniform holds a texture-unit number, so lut_texture0 reads unit 1
                // (soft), lut_texture1 unit 2 (whiten) and lut_texture2 unit 3 (ruddy), leaving
                // unit 0 for the input. draw never rebinds units 1 to 3, so these bindings must
                // stay in place between frames.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lutTextures[0]);
                GLES20.glUniform1i(lutTexture0Loc, 1);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lutTextures[1]);
                GLES20.glUniform1i(lutTexture1Loc, 2);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lutTextures[2]);
                GLES20.glUniform1i(lutTexture2Loc, 3);

                // Unit 0 is made active again so later binds, including draw's input texture, go
                // to it.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                this.initialized = true;
            } catch (Exception e) {
                this.initialized = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes to whichever program is in use, so the caller must call glUseProgram(program) first,
     * as setSize and draw do. Does nothing while params is null.
     */
    final void updateUniforms() {
        if (this.params == null) {
            return;
        }
        this.beauty = this.params.beauty;
        this.white = this.params.white;
        this.rosy = this.params.rosy;
        this.pink = this.params.pink;

        // The clamped values go only into the fields; params keeps the caller's raw values, which
        // getParams returns.
        this.beauty = Math.min(Math.max(this.beauty, 0.0F), 1.0F);
        this.white = Math.min(Math.max(this.white, 0.0F), 1.0F);
        this.rosy = Math.min(Math.max(this.rosy, 0.0F), 1.0F);
        this.pink = Math.min(Math.max(this.pink, 0.0F), 1.0F);

        // midPoint at or below 0 interpolates from mid to end over the whole range, and at or
        // above 1 from begin to mid; otherwise the two segments meet at midPoint, which keeps both
        // divisors nonzero. The defaults (beauty 0.59, midPoint 0.75) take the third case:
        // blurSize 0.1 + 34.9 × 0.59 / 0.75 ≈ 27.55 and sharpSize 5 − 1.5 × 0.59 / 0.75 ≈ 3.82.
        if (this.params.midPoint <= 0.0F) {
            this.blurSize = this.params.blurMid + (this.params.blurEnd - this.params.blurMid) * this.beauty;
            this.sharpSize = this.params.sharpMid + (this.params.sharpEnd - this.params.sharpMid) * this.beauty;
        } else if (this.params.midPoint >= 1.0F) {
            this.blurSize = this.params.blurBegin + (this.params.blurMid - this.params.blurBegin) * this.beauty;
            this.sharpSize = this.params.sharpBegin + (this.params.sharpMid - this.params.sharpBegin) * this.beauty;
        } else if (this.beauty < this.params.midPoint) {
            this.blurSize = this.params.blurBegin + (this.params.blurMid - this.params.blurBegin) * this.beauty / this.params.midPoint;
            this.sharpSize = this.params.sharpBegin + (this.params.sharpMid - this.params.sharpBegin) * this.beauty / this.params.midPoint;
        } else {
            this.blurSize = this.params.blurMid + (this.params.blurEnd - this.params.blurMid) * (this.beauty - this.params.midPoint) / (1.0F - this.params.midPoint);
            this.sharpSize = this.params.sharpMid + (this.params.sharpEnd - this.params.sharpMid) * (this.beauty - this.params.midPoint) / (1.0F - this.params.midPoint);
        }
        // Kernel sizes grow with the square root of the pixel count; a 1280x720 frame gives
        // sqrt(921600) / 1000 = 0.96.
        this.sizeScale = (float) (Math.sqrt((double) (this.width * this.height)) / 1000.0D);
        this.sharpRadius = this.sharpSize * this.sizeScale;
        // Equals 1 / (2 × sharpRadius²). A zero sharpSize, reached with the default sharpEnd of 0
        // at beauty 1, makes it infinite; exp of minus infinity is 0, so gaWeightBase still comes
        // out finite.
        this.sharpCoef = 1.0F / (this.sharpRadius * 2.0F * this.sharpRadius);
        this.gaWeightBase = (float) Math.exp((float) ((1.0D - Math.exp((double) (this.sharpCoef * -1.0816F))) / 1.0815999507904053D) * -0.5D);
        this.invGaWeightSum = 1.0F / (this.gaWeightBase * 4.0F + 1.0F);
        this.sharpDivisor = 1.6666666F;
        // Continuing the example, sharpK = 3.82 × 0.96 / 1.6666666 ≈ 2.20.
        this.sharpK = this.sharpRadius / this.sharpDivisor;
        this.blurRadius = this.blurSize * this.sizeScale;
        this.colorCoef = 1.0F / (this.blurRadius * 2.0F * this.blurRadius);
        this.blurWeight = (float) Math.exp((float) ((1.0D - Math.exp((double) (this.colorCoef * -3.122289F))) / 3.122288942337036D) * -0.5D);
        this.blurDivisor = 2.6666667F;
        this.kBi = this.blurRadius / this.blurDivisor;
        // kBi above 2 is rounded to the nearest even number, and values of 2 or less pass through.
        // Example: blurRadius 27.55 × 0.96 ≈ 26.45 gives 26.45 / 2.6666667 ≈ 9.92, then
        // round(4.96) × 2 = 10.
        if (this.kBi > 2.0F) {
            this.kBi = (float) (Math.round((double) this.kBi / 2.0D) * 2.0D);
        }
        GLES20.glUniform1f(this.wgGaLoc, this.gaWeightBase);
        GLES20.glUniform1f(this.invWgGaSumLoc, this.invGaWeightSum);
        GLES20.glUniform1f(this.kGaLoc, this.sharpK);
        GLES20.glUniform1f(this.wgSpaceLoc, this.blurWeight);
        GLES20.glUniform1f(this.invSigColorLoc, 20.320312F);
        GLES20.glUniform1f(this.kBiLoc, this.kBi);
        // The ratios follow the uniform index order: ratio0 gets pink, ratio1 white and ratio2
        // rosy.
        GLES20.glUniform1f(this.lutRatio0Loc, this.pink);
        GLES20.glUniform1f(this.lutRatio1Loc, this.white);
        GLES20.glUniform1f(this.lutRatio2Loc, this.rosy);
    }

    @Override
    public final void draw(int inputTexture, int outputFixedFramebufferId, FloatBuffer positionVertices, FloatBuffer texCoordVertices) {
        // The framebuffer and program are bound before queued tasks run, because updateUniforms
        // writes to the program in use.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFixedFramebufferId);
        GLES20.glUseProgram(this.program);

        synchronized (this.pendingTasks) {
            while (!this.pendingTasks.isEmpty()) {
                this.pendingTasks.removeFirst().run();
            }
        }

        // Queued tasks are drained even when the filter is not initialized; in that case the
        // bindings are undone and nothing is drawn.
        if (!this.initialized) {
            GLES20.glUseProgram(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return;
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);

        GLES20.glUniform1i(this.textureLoc, 0);

        // glVertexAttribPointer reads from a buffer's current position, so both buffers are
        // rewound; each vertex is two floats, 8 bytes apart.
        positionVertices.position(0);
        GLES20.glVertexAttribPointer(this.positionLoc, 2, GLES20.GL_FLOAT, false, 8, positionVertices);
        GLES20.glEnableVertexAttribArray(this.positionLoc);
        texCoordVertices.position(0);
        GLES20.glVertexAttribPointer(this.texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordVertices);
        GLES20.glEnableVertexAttribArray(this.texCoordLoc);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Draws with the index buffer inherited from BaseHardVideoFilter, using its full limit.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indices.limit(), GLES20.GL_UNSIGNED_SHORT, this.indices);

        GLES20.glDisableVertexAttribArray(this.positionLoc);
        GLES20.glDisableVertexAttribArray(this.texCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glFlush();
    }

    @Override
    public final void release() {
        // initialized is cleared and the queue emptied first, so no pending updateUniforms runs
        // against the deleted program.
        this.initialized = false;
        synchronized (this.pendingTasks) {
            this.pendingTasks.clear();
        }

        GLES20.glDeleteTextures(3, this.lutTextures, 0);

        GLES20.glDeleteProgram(this.program);

        super.release();
    }

    @Override
    public final void setParams(float beauty, float white, float rosy, float pink) {
        // Values are stored at once, so getParams and the proxy's comparison see them immediately.
        // Before initialization nothing is queued, because the first setSize reads params itself.
        if (this.params != null) {
            this.params.beauty = beauty;
            this.params.white = white;
            this.params.rosy = rosy;
            this.params.pink = pink;

            if (this.initialized) {
                // Each call queues one task; several calls before a frame all run in order in
                // draw, and each reads the latest params.
                Runnable task = new Runnable() {
                    public void run() {
                        updateUniforms();
                    }
                };
                synchronized (this.pendingTasks) {
                    this.pendingTasks.addLast(task);
                }
            }
        }
    }

    @Override
    public final float[] getParams() {
        // Returns a new array of the raw, unclamped values in beauty, white, rosy, pink order, or
        // null while params is null.
        if (this.params == null) {
            return null;
        } else {
            return new float[]{this.params.beauty, this.params.white, this.params.rosy, this.params.pink};
        }
    }
}
