/*
 * Draws an input texture through a shader that receives level-driven weights, a lookup-table
 * texture and a clamped mixing ratio. The constructor reads the shader sources and decodes a LUT
 * bitmap from the assets. The first setSize builds the program, writes the uniforms and turns the
 * bitmap into a texture bound to lut_texture. setLut and setLevels change only fields: draw hands
 * over a changed LUT and runs queued updateUniforms tasks once the program is current. release
 * deletes the LUT texture and the program.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.quamelio.media.filter.video.videofilter.BaseHardVideoFilter;
import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.util.ResourceUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public final class LutWhitenFilter extends BaseHardVideoFilter implements LutFilterControl {
    /**
     * Set by setLut and cleared in draw after the new bitmap is passed to GlUtil.loadTexture with
     * the existing id.
     */
    private boolean lutDirty;
    private int lutTextureLocation;
    private Bitmap lutBitmap;
    /**
     * A one-element array so it can be passed to glDeleteTextures; it holds -1 until setSize
     * stores the id of the created texture.
     */
    private int[] lutTextureId = {-1};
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
    private int lutRatioLocation;
    private float kernelRadius;
    private float colorDivisor;
    private float spaceDivisor;
    private float intensity;
    /**
     * Set after a complete build and cleared by release; volatile so setLevels on another thread
     * reads the current value.
     */
    private volatile boolean initialized = false;
    /**
     * Queued uniform updates; setLevels, draw and release all hold its monitor.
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
    private float lutRatio;
    private BeautyFilterConfig filterSpec = null;
    /**
     * Supplies the level, mixing ratio and curve values; when it is null, updateUniforms writes
     * nothing.
     */
    private BeautyParams tuning;
    private boolean ready = false;

    public LutWhitenFilter(BeautyFilterConfig spec) {
        this.filterSpec = spec;
        this.vertexShaderSource = ResourceUtils.readRawResource(spec.resources, spec.vertexShaderRes);
        this.fragmentShaderSource = ResourceUtils.readRawResource(spec.resources, spec.fragmentShaderRes);
        this.lutBitmap = ResourceUtils.loadAssetBitmap(spec.resources, "LUTWhiten8in1.png");
        this.tuning = spec.getParams();
    }

    /**
     * Builds the program once; later calls keep the program and only refresh the size, texel
     * offsets and the size scale.
     */
    @Override
    public final void setSize(int width, int height) {
        // The program and the LUT texture are kept; only the program is made current again,
        // because updateUniforms writes to the program in use.
        if (this.initialized) {
            super.setSize(width, height);
            GLES20.glUseProgram(this.program);
            this.updateUniforms();
            this.setUniform(this.texOffsetLocation, new float[]{1.0F / width, 1.0F / height});
            return;
        }
        // Runs before updateUniforms, which reads width and height.
        super.setSize(width, height);

        // Any exception leaves initialized false, so draw skips each frame and the next setSize
        // repeats the build, including the LUT texture.
        try {
            float texelOffsetX = 1.0F / width;
            float texelOffsetY = 1.0F / height;
            this.program = GlUtil.createProgram(this.vertexShaderSource, this.fragmentShaderSource);
            GLES20.glUseProgram(this.program);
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
            // The names must match the shaders; a missing name gives -1, whose uniform writes GL
            // ignores.
            this.lutRatioLocation = GLES20.glGetUniformLocation(this.program, "p_LUT_ratio");
            this.lutTextureLocation = GLES20.glGetUniformLocation(this.program, "lut_texture");
            this.updateUniforms();
            this.setUniform(this.texOffsetLocation, new float[]{texelOffsetX, texelOffsetY});
            // Stores the id returned for the LUT bitmap; draw later passes this id back whenever
            // setLut has replaced the bitmap.
            this.lutTextureId[0] = GlUtil.loadTexture(this.lutBitmap, -1);
            GLES20.glActiveTexture(33985);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lutTextureId[0]);
            // The input texture uses GL_TEXTURE0 in draw, so the LUT sampler is pointed at unit 1
            // to keep the two apart.
            GLES20.glUniform1i(this.lutTextureLocation, 1);
            GLES20.glActiveTexture(33984);
            // Set only after the LUT texture is in place.
            this.initialized = true;
        } catch (Exception e) {
            this.initialized = false;
            e.printStackTrace();
        }
    }

    /**
     * Performs the level-to-sigma mapping, scales the result by frame size, and also clamps and
     * sends the LUT mixing ratio, for eight uniforms in all.
     */
    final void updateUniforms() {
        if (tuning == null) {
            return;
        }

        intensity = tuning.beauty;
        lutRatio = tuning.mixingRatio;
        intensity = Math.min(Math.max(intensity, 0f), 1f);
        // Both inputs are clamped to [0, 1]; for example, a mixingRatio of 1.3 is sent as 1.
        lutRatio = Math.min(Math.max(lutRatio, 0f), 1f);

        // This is a piecewise-linear curve through begin, mid and end, reaching mid at midPoint.
        // An out-of-range midPoint selects one segment, which also keeps the divisions below off
        // zero.
        if (tuning.midPoint <= 0f) {
            sigmaSpace = tuning.blurMid + (tuning.blurEnd - tuning.blurMid) * intensity;
            sigmaColor = tuning.sharpMid + (tuning.sharpEnd - tuning.sharpMid) * intensity;
        } else if (tuning.midPoint >= 1f) {
            sigmaSpace = tuning.blurBegin + (tuning.blurMid - tuning.blurBegin) * intensity;
            sigmaColor = tuning.sharpBegin + (tuning.sharpMid - tuning.sharpBegin) * intensity;
        } else {
            // With midPoint 0.5, a level of 0.25 lands halfway between begin and mid.
            if (intensity < tuning.midPoint) {
                sigmaSpace = tuning.blurBegin + (tuning.blurMid - tuning.blurBegin) * intensity / tuning.midPoint;
                sigmaColor = tuning.sharpBegin + (tuning.sharpMid - tuning.sharpBegin) * intensity / tuning.midPoint;
            } else {
                sigmaSpace = tuning.blurMid + (tuning.blurEnd - tuning.blurMid) * (intensity - tuning.midPoint) / (1.0f - tuning.midPoint);
                sigmaColor = tuning.sharpMid + (tuning.sharpEnd - tuning.sharpMid) * (intensity - tuning.midPoint) / (1.0f - tuning.midPoint);
            }
        }

        // 640x480 gives sqrt(307200)/1000, about 0.554.
        resolutionScale = (float) (Math.sqrt(width * height) / 1000.0);
        sigmaColorConst = 1.0816f;
        sigmaColorPixels = sigmaColor * resolutionScale;
        invColorVariance = 1.0f / (2.0f * sigmaColorPixels * sigmaColorPixels);
        // A zero sigma makes invColorVariance Infinity, so the weight becomes 1/sigmaColorConst
        // instead of NaN.
        colorWeight = (float) ((1.0 - Math.exp(-sigmaColorConst * invColorVariance)) / (double) sigmaColorConst);
        colorDivisor = 1.6666666f;
        // Equals 0.6 of the scaled colour sigma.
        colorGain = sigmaColorPixels / colorDivisor;

        sigmaSpaceConst = 3.122289f;
        sigmaSpacePixels = sigmaSpace * resolutionScale;
        invSpaceVariance = 1.0f / (2.0f * sigmaSpacePixels * sigmaSpacePixels);
        spaceWeight = (float) ((1.0 - Math.exp(-sigmaSpaceConst * invSpaceVariance)) / (double) sigmaSpaceConst);
        spaceDivisor = 2.6666667f;

        // 2 pixels gives 0.75, which stays unrounded; above 2 the radius is rounded to an even
        // value, so 8 pixels gives 3.0 and then 4.
        kernelRadius = sigmaSpacePixels / spaceDivisor;
        if (kernelRadius > 2.0f) {
            kernelRadius = (float) (2.0 * Math.round(kernelRadius / 2.0));
        }

        GLES20.glUniform1f(this.sigmaColorLocation, sigmaColorConst);
        GLES20.glUniform1f(this.sigmaSpaceLocation, sigmaSpaceConst);
        GLES20.glUniform1f(this.colorWeightLocation, colorWeight);
        GLES20.glUniform1f(this.colorGainLocation, colorGain);
        GLES20.glUniform1f(this.spaceWeightLocation, spaceWeight);
        GLES20.glUniform1f(this.sigColorLocation, 20.320312F);
        GLES20.glUniform1f(this.kernelRadiusLocation, kernelRadius);
        // The clamped ratio is sent alongside the smoothing values on every update.
        GLES20.glUniform1f(this.lutRatioLocation, lutRatio);
    }

    @Override
    public final void draw(int texId, int targetFbo, FloatBuffer vertexBuffer, FloatBuffer texBuffer) {
        // The program is made current before the LUT update and queued tasks, so both act on this
        // program.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFbo);
        GLES20.glUseProgram(this.program);

        // A bitmap swapped in by setLut is handed to GL here, inside draw, rather than in setLut.
        if (lutDirty) {
            GlUtil.loadTexture(lutBitmap, lutTextureId[0]);
            lutDirty = false;
        }

        // Drained even when not initialized.
        synchronized (pendingTasks){
            while (!pendingTasks.isEmpty()){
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

        // The input texture takes unit 0, leaving the LUT on the unit set up in setSize.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(this.textureLocation, 0);

        ((Buffer) vertexBuffer).position(0);
        // A stride of 8 bytes holds two floats per vertex, matching the size of 2.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);

        ((Buffer) texBuffer).position(0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);

        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Draws indices.limit() unsigned-short indices.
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
        // The flag is cleared and the queue emptied before the LUT texture and the program are
        // deleted, so no later draw or queued update uses them.
        this.initialized = false;
        synchronized (pendingTasks){
            pendingTasks.clear();
        }
        GLES20.glDeleteTextures(1, lutTextureId, 0);
        GLES20.glDeleteProgram(this.program);

        super.release();
    }

    @Override
    public final void setLut(Bitmap lut) {
        // Makes no GL call here; getLut returns this bitmap at once, even before draw has passed
        // it to GL.
        lutBitmap = lut;
        lutDirty = true;
    }

    @Override
    public final float[] getParams() {
        // Returns a new two-element array of beauty and mixingRatio as stored, unclamped, or null
        // without tuning.
        if (tuning == null) {
            return null;
        } else {
            float[] levels = new float[]{tuning.beauty, tuning.mixingRatio};
            return levels;
        }
    }

    @Override
    public final void setLevels(float filterLevel, float mixingRatio) {
        // Both values are stored raw and clamped later in updateUniforms. Before initialization,
        // the first setSize picks them up; afterwards, each call queues one update.
        if (tuning != null) {
            tuning.beauty = filterLevel;
            tuning.mixingRatio = mixingRatio;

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
    public final Bitmap getLut() {
        return lutBitmap;
    }
}
