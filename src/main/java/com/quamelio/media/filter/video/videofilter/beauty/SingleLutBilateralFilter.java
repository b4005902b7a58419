/*
 * Single-LUT variant of the same bilateral smoothing pipeline. Construction loads the shaders and
 * one LUT bitmap, the first setSize builds the program and uploads the LUT to texture unit 1, and
 * draw renders the camera texture on unit 0 into the target framebuffer. beauty and mixingRatio
 * live in BeautyParams: setLevels stores them and queues updateUniforms for draw to run, and
 * updateUniforms clamps them and derives the blur weights and the LUT ratio. setLut swaps the
 * bitmap and raises a flag, so the next draw uploads it again.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quamelio.media.filter.video.videofilter.BaseHardVideoFilter;
import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.util.ResourceUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * 单LUT双边滤波美颜滤镜
 * <p>
 * 与BilateralLutFilter类似，结合了双边滤波算法和色彩调整，但只使用一层LUT。
 * <p>
 * 主要特点：
 * <ul>
 *   <li>双边滤波：保留边缘清晰度的同时平滑肤色</li>
 *   <li>单层LUT：使用单张LUT纹理进行色彩调整</li>
 *   <li>混合比例控制：通过比例控制LUT效果的强度</li>
 * </ul>
 */
public final class SingleLutBilateralFilter extends BaseHardVideoFilter implements LutFilterControl {


    private int program;
    private final String vertexShader;
    private final String fragmentShader;
    private int positionLoc;
    private int texCoordLoc;
    private int textureLoc;
    private int texOffsetLoc;
    private int wgGaLoc;
    private int invWgSumLoc;
    private int kGaLoc;
    private int wgSpaceLoc;
    private int invSigColorLoc;
    private int kBiLoc;
    @Nullable
    private BeautyParams params;
    @Nullable
    private BeautyFilterConfig config = null;
    private float level0;
    private float level1;
    private float rangeRadius;
    private float spaceRadius;
    private float rangeSigma;
    private float spaceSigma;
    private float scale;
    private float rangeCoeff;
    private float spaceCoeff;
    private float wgWeight;
    private float wgNormalizer;
    private float spaceWeight;
    private float spaceSigmaDiv;
    private float spaceSigmaScaled;
    private float spaceDivisor;
    private float rangeDivisor;
    private volatile boolean initialized = false;
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private boolean pending = false;
    /**
     * Set by setLut and cleared by draw once the new bitmap has been passed to GlUtil.loadTexture.
     */
    private boolean lutChanged = false;
    // LUT bitmap
    private Bitmap lutBitmap;

    private double ratio = 0.0;

    // LUT texture id
    private int[] lutTextureIds = new int[]{
            -1 // 0: LUT texture
    };
    private int lutRatioLoc;
    private int lutTextureLoc;

    /**
     * The default LUT is the whiten table. setSize uploads whichever bitmap the field holds at
     * that moment, so a LUT set through setLut before setup is used from the start.
     */
    public SingleLutBilateralFilter(@NonNull BeautyFilterConfig config) {
        this.config = config;

        vertexShader = ResourceUtils.loadShaderSource(config.resources, config.vertexShaderRes);
        fragmentShader = ResourceUtils.loadShaderSource(config.resources, config.fragmentShaderRes);
        lutBitmap = ResourceUtils.loadAssetBitmap(config.resources, "LUTWhiten8in1.png");
        params = config.getParams();
    }

    @Override
    public final void setSize(int width, int height) {
        // Setup runs only once. A later size change only refreshes the size, texOffset and the
        // radius scale.
        if (initialized) {
            super.setSize(width, height);
            GLES20.glUseProgram(program);
            // Same as a first setup minus the GL object creation: the radii follow the new pixel
            // count and texOffset follows the new texel size, with the program current for the
            // glUniform calls.
            updateUniforms();
            setUniform(texOffsetLoc, new float[]{1.0f / width, 1.0f / height});
            return;
        }
        super.setSize(width, height);
        try {

            // Any exception leaves initialized false, so draw skips rendering and the next setSize
            // retries the full setup.
            program = GlUtil.createProgram(vertexShader, fragmentShader);

            GLES20.glUseProgram(program);

            positionLoc = GLES20.glGetAttribLocation(program, "position");
            textureLoc = GLES20.glGetUniformLocation(program, "texture");
            texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
            texOffsetLoc = GLES20.glGetUniformLocation(program, "texOffset");
            wgGaLoc = GLES20.glGetUniformLocation(program, "p_wg_ga");
            invWgSumLoc = GLES20.glGetUniformLocation(program, "p_inv_wg_ga_sum");
            kGaLoc = GLES20.glGetUniformLocation(program, "p_k_ga");
            wgSpaceLoc = GLES20.glGetUniformLocation(program, "p_wg_space");
            invSigColorLoc = GLES20.glGetUniformLocation(program, "p_inv_uni_sigColor2x2");
            kBiLoc = GLES20.glGetUniformLocation(program, "p_k_bi");

            lutRatioLoc = GLES20.glGetUniformLocation(program, "p_LUT_ratio");
            lutTextureLoc = GLES20.glGetUniformLocation(program, "lut_texture");
            // Levels stored by setLevels before setup reach the shader here.
            updateUniforms();

            float[] texOffset = new float[]{1.0f / width, 1.0f / height};
            setUniform(texOffsetLoc, texOffset);
            // Load LUT texture as GL texture
            lutTextureIds[0] = GlUtil.loadTexture(lutBitmap, -1);
            // Bind LUT textures and set sampler location
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextureIds[0]);
            // Unit 1 is bound only once and draw rebinds only unit 0, so the LUT sampler relies on
            // this binding staying in place.
            GLES20.glUniform1i(lutTextureLoc, 1);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            e.printStackTrace();
        }
    }

    /**
     * Runs with this program current, from setSize or from a task drained in draw. Both levels are
     * clamped to [0,1], while params keeps the raw values.
     */
    void updateUniforms() {
        if (params == null) {
            return;
        }
        this.level0 = this.params.beauty;
        this.level1 = this.params.mixingRatio;

        this.level0 = Math.min(Math.max(this.level0, 0f), 1f);
        this.level1 = Math.min(Math.max(this.level1, 0f), 1f);

// Interpolate radius values based on beauty level
        if (this.params.midPoint <= 0f) {
            // Simple linear interpolation when midPoint is 0
            rangeRadius = this.params.blurMid + (this.params.blurEnd - this.params.blurMid) * this.level0;
            spaceRadius = this.params.sharpMid + (this.params.sharpEnd - this.params.sharpMid) * this.level0;
        } else if (this.params.midPoint >= 1f) {
            // Simple linear interpolation when midPoint is 1
            rangeRadius = this.params.blurBegin + (this.params.blurMid - this.params.blurBegin) * this.level0;
            spaceRadius = this.params.sharpBegin + (this.params.sharpMid - this.params.sharpBegin) * this.level0;
        } else if (this.level0 < this.params.midPoint) {
            // beauty < midPoint: interpolate between begin and mid
            rangeRadius = this.params.blurBegin + (this.params.blurMid - this.params.blurBegin) * this.level0 / this.params.midPoint;
            spaceRadius = this.params.sharpBegin + (this.params.sharpMid - this.params.sharpBegin) * this.level0 / this.params.midPoint;
        } else {
            // beauty >= midPoint: interpolate between mid and end
            rangeRadius = this.params.blurMid + (this.params.blurEnd - this.params.blurMid) * (this.level0 - this.params.midPoint) / (1f - this.params.midPoint);
            spaceRadius = this.params.sharpMid + (this.params.sharpEnd - this.params.sharpMid) * (this.level0 - this.params.midPoint) / (1f - this.params.midPoint);
        }

        // 1920x1080 gives sqrt(2073600)/1000 = 1.44, so the radii are scaled up for larger frames.
        scale = (float) (Math.sqrt(width * height) / 1000.0);

        // Gaussian parameters
        rangeSigma = spaceRadius * scale;
        // Calculate coefficient
        rangeCoeff = 1.0f / (rangeSigma * rangeSigma * 2.0f);

        // Calculate weight
        wgWeight = (float) Math.exp((float) ((1.0 - Math.exp(rangeCoeff * -1.0816f)) / 1.0816f) * -0.5);
        // The reciprocal of one plus four times wgWeight: a wgWeight of 0.5 gives 1/3, and as
        // wgWeight nears 1 the result approaches 1/5.
        wgNormalizer = 1.0f / (1.0f + 4.0f * wgWeight);

        rangeDivisor = 5.0f / 3.0f;
        // For example, rangeSigma 2.88 divided by 5/3 gives spaceSigmaScaled 1.728.
        spaceSigmaScaled = rangeSigma / rangeDivisor;

        // Bilateral parameters
        spaceSigma = rangeRadius * scale;
        spaceCoeff = 1.0f / (2.0f * spaceSigma * spaceSigma);
        // A zero radius makes spaceCoeff Infinity, the inner exp 0, and spaceWeight
        // exp(-0.5/3.122289) rather than an exception.
        spaceWeight = (float) Math.exp((float) ((1.0 - Math.exp(spaceCoeff * -3.122289f)) / 3.122289f) * -0.5);

        spaceDivisor = 8.0f / 3.0f;

        spaceSigmaDiv = spaceSigma / spaceDivisor;
        // round to an even value
        if (spaceSigmaDiv > 2) {
            spaceSigmaDiv = (float) (Math.round(spaceSigmaDiv / 2.0) * 2.0);
        }

        GLES20.glUniform1f(wgGaLoc, wgWeight);
        GLES20.glUniform1f(invWgSumLoc, wgNormalizer);
        GLES20.glUniform1f(kGaLoc, spaceSigmaScaled);
        GLES20.glUniform1f(wgSpaceLoc, spaceWeight);
        GLES20.glUniform1f(invSigColorLoc, 20.320312f);
        GLES20.glUniform1f(kBiLoc, spaceSigmaDiv);
        // The LUT strength is the clamped mixingRatio; beauty affects only the blur values.
        GLES20.glUniform1f(lutRatioLoc, level1);
    }

    @Override
    public final void draw(int cameraTexture, int targetFramebuffer, FloatBuffer shapeVertexBuffer, FloatBuffer textrueVertexBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffer);
        GLES20.glUseProgram(program);
        // A swapped bitmap is uploaded here, after glUseProgram and before the queued tasks, into
        // the id held in lutTextureIds[0].
        if (lutChanged) {
            GlUtil.loadTexture(lutBitmap, lutTextureIds[0]);
            lutChanged = false;
        }
        // Drained after the program is made current, because each queued updateUniforms writes
        // uniforms of the current program.
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }

        // Without a successful setup, the bindings are reset and nothing is drawn; the queue has
        // still been emptied.
        if (!initialized) {
            GLES20.glUseProgram(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return;
        }

        // set the texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cameraTexture);
        GLES20.glUniform1i(textureLoc, 0);


        // Set vertex position attribute
        shapeVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, shapeVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);

        // Set texture coordinate attribute
        textrueVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, textrueVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);

        GLES20.glViewport(0, 0, width, height);

        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.limit(), GLES20.GL_UNSIGNED_SHORT, indices);

        // clear
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        // The program and framebuffer bindings are reset to 0, so later GL code does not inherit
        // this program or target.
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glFlush();
    }

    @Override
    public final void release() {
        // initialized is cleared first, so setLevels stops queueing. Pending tasks are then
        // dropped before the program they would write to is deleted.
        this.initialized = false;
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
        GLES20.glDeleteTextures(1, lutTextureIds, 0);
        GLES20.glDeleteProgram(program);
        super.release();
    }

    @Override
    public final void setLut(@NonNull final Bitmap lutBitmap) {
        // Only stores the bitmap and sets the flag; the GL upload happens in the next draw. That
        // upload reads this bitmap later, so it must still be usable then.
        this.lutBitmap = lutBitmap;
        lutChanged = true;
    }

    @Nullable
    @Override
    public final float[] getParams() {
        if (params == null) {
            return null;
        } else {
            // Returns a fresh array of the raw stored values, beauty then mixingRatio.
            return new float[]{
                    params.beauty, params.mixingRatio,
            };
        }
    }

    @Override
    public final void setLevels(float beauty, float mixingRatio) {
        if (params == null) {
            return;
        }
        this.params.beauty = beauty; // [0,1]
        this.params.mixingRatio = mixingRatio; // [0,1]
        if (initialized) {
            Runnable update = new Runnable() {
                @Override
                public void run() {
                    updateUniforms();
                }
            };
            synchronized (pendingTasks) {
                pendingTasks.addLast(update);
            }
        }
    }

    @Nullable
    @Override
    public final Bitmap getLut() {
        // Returns the current bitmap, which may be one set by setLut that the next draw has not
        // yet uploaded.
        return lutBitmap;
    }
}
