/*
 * Skin-smoothing and colour-toning GL filter. The constructor reads the shader sources and three
 * LUT bitmaps. The first setSize compiles the program, looks up its uniform and attribute
 * locations and uploads the LUTs to texture units 1–3. After that, draw renders one indexed quad
 * from the camera texture on unit 0 into the target framebuffer. The four strength values live in
 * BeautyParams, and updateUniforms clamps them and turns them into blur radii, weights and LUT
 * ratios for the program that is current. setParams only stores the values and queues an
 * updateUniforms call, which draw runs before drawing; nothing is drawn until setSize succeeds,
 * and release deletes the GL objects.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quamelio.media.filter.video.videofilter.BaseHardVideoFilter;
import com.quamelio.media.filter.video.videofilter.ChainedVideoFilter;
import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.util.ResourceUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * 双边滤波美颜滤镜
 * <p>
 * 该滤镜实现了基于双边滤波算法的实时美颜功能，结合了高斯空间模糊、双边滤波细节保留和
 * 多层LUT调色三个核心步骤：
 * <ol>
 *   <li>GA空间高斯模糊：平滑肤色区域的噪声</li>
 *   <li>双边滤波优化：在保留边缘清晰度的同时平滑肤色</li>
 *   <li>多层LUT调色：分别向白皙、健康、粉嫩三个方向调整肤色</li>
 * </ol>
 * <p>
 * 滤镜使用四个独立的强度参数进行调节：
 * <ul>
 *   <li>beauty (level0): 美肤强度 (0-1)</li>
 *   <li>white (level1): 美白强度 (0-1)</li>
 *   <li>rosy (level2): 红润强度 (0-1)</li>
 *   <li>pink (level3): 粉嫩强度 (0-1)</li>
 * </ul>
 */
public final class BilateralLutFilter extends BaseHardVideoFilter implements FourParamAdjustable {
    private int program;
    private final String vertexShader;
    private final String fragmentShader;
    private int positionLoc;
    private int texCoordLoc;
    private int textureLoc;
    private int texOffsetLoc;
    private int winGa2Loc;
    private int winBi2Loc;
    private int kGaLoc;
    private int aSpaceLoc;
    private int invSigColorLoc;
    private int kBiLoc;
    private int gaLoc;
    @Nullable
    private BeautyParams params;
    @Nullable
    private BeautyFilterConfig config = null;
    private float level0;
    private float level1;
    private float level2;
    private float level3;
    private float rangeRadius;
    private float spaceRadius;
    private float rangeSigma;
    private float spaceSigma;
    private float sizeScale;
    private float rangeCoeff;
    private float spaceCoeff;
    private float spaceFactor;
    private float colorSigma;
    private float spaceWeight;
    private float rangeWeight;
    private float spaceSigmaDiv;
    private float rangeSigmaDiv;
    private float spaceDivisor;
    private float rangeDivisor;
    private volatile boolean initialized = false;
    /**
     * Work queued by setParams and drained in FIFO order at the start of each draw. Every access
     * locks the list itself, so a task added on one thread is not lost while draw empties the
     * queue on another.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();
    private boolean dirty = false;
    // LUT bitmap for Whiten
    private Bitmap lutWhitenBitmap;

    // LUT bitmap for Ruddy (Healthy)
    private Bitmap lutRuddyBitmap;

    // LUT bitmap for Soft (Pink)
    private Bitmap lutSoftBitmap;
    private int lutRatio0Loc;
    private int lutRatio1Loc;
    private int lutRatio2Loc;
    private int lutTexture0Loc;
    private int lutTexture1Loc;
    private int lutTexture2Loc;

    // LUT texture ids
    private int[] lutTextureIds = new int[]{
            -1, -1, -1  // 0: soft, 1: whiten, 2: ruddy
    };

    /**
     * The bitmaps are only decoded here; they become GL textures in setSize, which runs with a GL
     * context. If params is null, setParams and updateUniforms return early and getParams returns
     * null.
     */
    public BilateralLutFilter(@NonNull BeautyFilterConfig config) {
        this.config = config;
        vertexShader = ResourceUtils.loadShaderSource(config.resources, config.vertexShaderRes);
        fragmentShader = ResourceUtils.loadShaderSource(config.resources, config.fragmentShaderRes);


        // Load LUT bitmaps
        lutSoftBitmap = ResourceUtils.loadAssetBitmap(config.resources, "LUTSoft8in1.png");
        lutRuddyBitmap = ResourceUtils.loadAssetBitmap(config.resources, "LUTRuddy8in1.png");
        lutWhitenBitmap = ResourceUtils.loadAssetBitmap(config.resources, "LUTWhiten8in1.png");

        params = config.getParams();
    }

    @Override
    public final void setSize(int width, int height) {
        // Setup runs only once. Later calls only refresh the size, texOffset and the radius scale.
        if (initialized) {
            // On a resize the radii must be recomputed because sizeScale depends on width and
            // height. The program is made current first, since glUniform writes to the current
            // program.
            super.setSize(width, height);
            GLES20.glUseProgram(program);
            updateUniforms();
            // texOffset is one texel in texture coordinates, e.g. 1/1280 by 1/720 for a 1280x720
            // frame.
            setUniform(texOffsetLoc, new float[]{1.0f / width, 1.0f / height});
            return;
        }
        super.setSize(width, height);
        try {
            // If anything in this block throws, initialized stays false and draw skips rendering.
            // The next setSize call then retries the whole setup.
            program = GlUtil.createProgram(vertexShader, fragmentShader);

            GLES20.glUseProgram(program);

            positionLoc = GLES20.glGetAttribLocation(program, "position");
            textureLoc = GLES20.glGetUniformLocation(program, "texture");
            texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
            texOffsetLoc = GLES20.glGetUniformLocation(program, "texOffset");
            winGa2Loc = GLES20.glGetUniformLocation(program, "p_R_win_ga2");
            winBi2Loc = GLES20.glGetUniformLocation(program, "p_R_win_bi2");
            gaLoc = GLES20.glGetUniformLocation(program, "p_a_ga");
            kGaLoc = GLES20.glGetUniformLocation(program, "p_k_ga");
            aSpaceLoc = GLES20.glGetUniformLocation(program, "p_a_space");
            invSigColorLoc = GLES20.glGetUniformLocation(program, "p_inv_uni_sigColor2x2");
            kBiLoc = GLES20.glGetUniformLocation(program, "p_k_bi");

            lutRatio0Loc = GLES20.glGetUniformLocation(program, "p_LUT_ratio0");
            lutRatio1Loc = GLES20.glGetUniformLocation(program, "p_LUT_ratio1");
            lutRatio2Loc = GLES20.glGetUniformLocation(program, "p_LUT_ratio2");
            lutTexture0Loc = GLES20.glGetUniformLocation(program, "lut_texture0");
            lutTexture1Loc = GLES20.glGetUniformLocation(program, "lut_texture1");
            lutTexture2Loc = GLES20.glGetUniformLocation(program, "lut_texture2");
            // Values stored by setParams before setup reach the shader here, because this call
            // reads them from params.
            updateUniforms();

            float[] texOffset = new float[]{1.0f / width, 1.0f / height};
            setUniform(texOffsetLoc, texOffset);
            // Load LUT textures as GL textures
            lutTextureIds[0] = GlUtil.loadTexture(lutSoftBitmap, -1);
            lutTextureIds[1] = GlUtil.loadTexture(lutWhitenBitmap, -1);
            lutTextureIds[2] = GlUtil.loadTexture(lutRuddyBitmap, -1);


            // Bind LUT textures and set sampler locations
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextureIds[0]);
            GLES20.glUniform1i(lutTexture0Loc, 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextureIds[1]);
            GLES20.glUniform1i(lutTexture1Loc, 2);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextureIds[2]);
            GLES20.glUniform1i(lutTexture2Loc, 3);
            // Leaves unit 0 active, so the camera texture bind in draw lands on the unit the
            // texture sampler reads.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            e.printStackTrace();
        }
    }

    /**
     * Must run with this program current, either from setSize or from a task drained in draw after
     * glUseProgram. Levels are clamped to [0,1] here, while params keeps the raw values given to
     * setParams.
     */
    void updateUniforms() {
        if (params == null) {
            return;
        }
        this.level0 = this.params.beauty;
        this.level1 = this.params.white;
        this.level2 = this.params.rosy;
        this.level3 = this.params.pink;
        this.level0 = Math.min(Math.max(this.level0, 0f), 1f);
        this.level1 = Math.min(Math.max(this.level1, 0f), 1f);
        this.level2 = Math.min(Math.max(this.level2, 0f), 1f);
        this.level3 = Math.min(Math.max(this.level3, 0f), 1f);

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
        // Radii scale with the square root of the pixel count relative to 1000x1000. For example,
        // 1280x720 gives sqrt(921600)/1000 = 0.96, so a radius of 3.5 becomes a sigma of 3.36.
        sizeScale = (float) (Math.sqrt(width * height) / 1000.0);


        // Gaussian parameters
        spaceFactor = 1.0816f;
        spaceSigma = spaceRadius * sizeScale;
        // A zero radius makes spaceSigma 0, so in float arithmetic spaceCoeff becomes Infinity.
        // exp of minus Infinity is then 0, and spaceWeight settles at 1/spaceFactor without
        // throwing.
        spaceCoeff = 1.0f / (2.0f * spaceSigma * spaceSigma);
        spaceWeight = (float) ((1.0 - Math.exp(-spaceFactor * spaceCoeff)) / spaceFactor);

        spaceDivisor = 1.6666666f;

        spaceSigmaDiv = spaceSigma / spaceDivisor;


        // Bilateral parameters
        colorSigma = 3.122289f;
        rangeSigma = rangeRadius * sizeScale;
        rangeCoeff = 1.0f / (rangeSigma * rangeSigma * 2.0f);
        rangeWeight = (float) ((1.0 - Math.exp(-colorSigma * rangeCoeff)) / colorSigma);
        rangeDivisor = 2.6666667f;

        rangeSigmaDiv = rangeSigma / rangeDivisor;
        // round to an even value
        if (rangeSigmaDiv > 2) {
            rangeSigmaDiv = (float) (Math.round(rangeSigmaDiv / 2.0) * 2.0);
        }
        GLES20.glUniform1f(winGa2Loc, spaceFactor);
        GLES20.glUniform1f(winBi2Loc, colorSigma);
        GLES20.glUniform1f(gaLoc, spaceWeight);
        GLES20.glUniform1f(kGaLoc, spaceSigmaDiv);
        GLES20.glUniform1f(aSpaceLoc, rangeWeight);
        GLES20.glUniform1f(invSigColorLoc, 20.320312f);
        GLES20.glUniform1f(kBiLoc, rangeSigmaDiv);
        // The LUT ratios follow the texture slots, not the parameter order. Pink drives the soft
        // LUT, white the whiten LUT and rosy the ruddy LUT, while beauty feeds only the blur
        // values.
        GLES20.glUniform1f(lutRatio0Loc, level3);

        GLES20.glUniform1f(lutRatio1Loc, level1);

        GLES20.glUniform1f(lutRatio2Loc, level2);
    }

    @Override
    public final void draw(int cameraTexture, int targetFramebuffer, FloatBuffer shapeVertexBuffer, FloatBuffer textrueVertexBuffer) {
        if (ChainedVideoFilter.enabled) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffer);
        // The program is made current before the queue is drained, because each queued
        // updateUniforms issues glUniform calls that apply to the current program.
        GLES20.glUseProgram(program);

        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }

        // Tasks are drained even when setup failed, so the queue does not grow. The bindings are
        // then reset and nothing is drawn.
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

        // The viewport uses the width and height from the last setSize call.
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
        // initialized is cleared first, so setParams stops queueing. Pending tasks are then
        // dropped, since they would write uniforms of a program that is about to be deleted.
        this.initialized = false;
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
        GLES20.glDeleteTextures(3, lutTextureIds, 0);
        GLES20.glDeleteProgram(program);
        super.release();
    }


    /**
     * Values are stored without clamping. Before setup nothing is queued, and the first setSize
     * applies the stored values through updateUniforms.
     */
    @Override
    public final void setParams(float beauty, float white, float rosy, float pink) {
        if (params == null) {
            return;
        }
        this.params.beauty = beauty; // [0,1]
        this.params.white = white;
        this.params.rosy = rosy;
        this.params.pink = pink;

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
    public final float[] getParams() {
        // Returns a fresh array of the raw stored values in the order beauty, white, rosy, pink,
        // so changing it does not affect the filter.
        if (params == null) {
            return null;
        } else {
            return new float[]{
                    params.beauty, params.white, params.rosy, params.pink,
            };
        }
    }
}
