/*
 * Wraps one concrete beauty filter, the delegate, and forwards sizing, drawing and parameter
 * changes to it. Construction sorts the configs of each EffectChainBuilder into per-key arrays
 * indexed by level, and rebuildFilter picks the delegate class from type and variant. The proxy
 * keeps its own BeautyParams and LUT bitmap. Setters write these and also forward them to the
 * delegate when its interface matches; draw compares the delegate's values with the proxy's and
 * pushes any that differ before drawing. Setters, draw and release synchronize on lock.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.quamelio.media.filter.video.videofilter.BaseHardVideoFilter;
import com.quamelio.media.framework.util.Logger;

import java.nio.FloatBuffer;

/**
 * Beauty Filter Proxy
 * 美颜滤镜代理类
 *
 */
public final class BeautyFilterProxy extends BaseHardVideoFilter implements FourParamAdjustable, LutFilterControl, LevelAdjustable {
    /**
     * Config slots for chain key 0, indexed by an EffectLevel's level. rebuildFilter later reads
     * that index back as the variant.
     */
    private BeautyFilterConfig[] sourcesKey0;
    private BeautyFilterConfig[] sourcesKey1;
    private BeautyFilterConfig[] sourcesKey2;

    private final Object lock = new Object();
    /**
     * The constructor sets this when a source exists for type, so the first draw builds the
     * delegate even if setSize has not run yet.
     */
    private boolean paramsDirty = false;

    private BaseHardVideoFilter delegate;
    /**
     * rebuildFilter uses 0 to pick the first class of each type and any other value to pick the
     * second.
     */
    private int variant = 1;
    private BeautyParams params;
    private Bitmap lutBitmap;
    /**
     * Starts at 0 and no method here assigns it, so params comes from the key-0 source and
     * rebuildFilter takes the type-0 branch.
     */
    private int type = 0;

    /**
     * Create a BeautyFilterProxy instance
     * 创建美颜滤镜代理实例
     *
     * @return BeautyFilterProxy instance / 美颜滤镜代理实例
     */
    public static BeautyFilterProxy create(SparseArray<EffectChainBuilder> sources) {
        return new BeautyFilterProxy(sources);
    }

    private BeautyFilterProxy(SparseArray<EffectChainBuilder> sources) {
        // Two slots per key match the two variants; a level other than 0 or 1 in any source throws
        // ArrayIndexOutOfBoundsException in loadSources.
        sourcesKey0 = new BeautyFilterConfig[2];
        sourcesKey1 = new BeautyFilterConfig[2];
        sourcesKey2 = new BeautyFilterConfig[2];

        loadSources(sources);

        if (sources != null) {
            EffectChainBuilder source = sources.get(type);
            if (source != null) {
                // params is shared with the level-0 filter's config copy and stays null when no
                // source exists for type, in which case every setter skips params access.
                params = source.levels.get(0).filter.getParams();
                this.variant = this.variant;
                this.paramsDirty = true;
            }
        }
    }

    /**
     * Keys other than 0, 1 and 2 are skipped. Each level's config gets the builder's tuning object
     * before it is stored, so all levels of one builder share that BeautyParams. A later level
     * with the same index overwrites an earlier one.
     */
    private void loadSources(SparseArray<EffectChainBuilder> sources) {
        if (sources != null) {
            for (int i = 0; i < sources.size(); i++) {
                int key = sources.keyAt(i);
                EffectChainBuilder source = sources.valueAt(i);

                int type0 = 0;
                if (key == type0) {
                    for (EffectLevel it : source.levels) {
                        it.filter.setParams(source.tuning);
                        sourcesKey0[it.level] = it.filter;
                    }
                } else {
                    int type1 = 1;
                    if (key == type1) {
                        for (EffectLevel it : source.levels) {
                            it.filter.setParams(source.tuning);
                            sourcesKey1[it.level] = it.filter;
                        }
                    } else {
                        int type2 = 2;
                        if (key == type2) {
                            for (EffectLevel it : source.levels) {
                                it.filter.setParams(source.tuning);
                                sourcesKey2[it.level] = it.filter;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void setSize(int width, int height) {
        // Must run before rebuildFilter, which sizes the new delegate from this.width and
        // this.height.
        super.setSize(width, height);
        // The delegate is rebuilt on every resize, so it builds its GL state at the new size.
        this.rebuildFilter();
    }

    private void rebuildFilter() {
        // The old delegate is released before the field is replaced, which frees its GL objects.
        if (delegate != null) {
            delegate.release();
        }

        // Java monitors are reentrant, so this block does not deadlock when draw calls
        // rebuildFilter while already holding lock.
        synchronized (lock) {
            if (type == 0) {
                if (variant == 0) {
                    delegate = new BilateralLutFilter(sourcesKey0[variant]);
                } else {
                    delegate = new BilateralLutBeautyFilter(sourcesKey0[variant]);
                }
            } else if (type == 1) {
                if (variant == 0) {
                    delegate = new LutWhitenFilter(sourcesKey1[variant]);
                } else {
                    delegate = new SingleLutBilateralFilter(sourcesKey1[variant]);
                }
            } else {
                if (variant == 0) {
                    delegate = new BilateralSmoothFilter(sourcesKey1[variant]);
                } else {
                    delegate = new GaussianSmoothFilter(sourcesKey1[variant]);
                }
            }
        }
        delegate.setSize(this.width, this.height);
    }

    @Override
    public final void draw(int textureId, int framebufferId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        synchronized (lock) {
            // Cleared before rebuilding, so one request causes exactly one rebuild.
            if (paramsDirty) {
                paramsDirty = false;
                this.rebuildFilter();
            }

            if (delegate == null) {
                return;
            }

            // The delegate starts from its own config's copy of the params, so its values can
            // differ from the proxy's; each branch pushes only on a mismatch. The
            // FourParamAdjustable test comes first, so a delegate that implements several
            // interfaces gets only the four-value update.
            if (delegate instanceof FourParamAdjustable) {
                float[] delegateParams = ((FourParamAdjustable) delegate).getParams();
                // Floats are compared with ==, so a push happens only after a value really
                // changed; once pushed, later frames find the values equal and skip the call.
                boolean same = (delegateParams[0] == params.beauty &&
                        delegateParams[1] == params.white &&
                        delegateParams[2] == params.rosy &&
                        delegateParams[3] == params.pink);
                if (!same) {
                    ((FourParamAdjustable) delegate).setParams(params.beauty, params.white, params.rosy, params.pink);
                }
            } else if (delegate instanceof LutFilterControl) {
                float[] delegateParams = ((LutFilterControl) delegate).getParams();
                boolean same = (delegateParams[0] == params.beauty &&
                        delegateParams[1] == params.mixingRatio);
                if (!same) {
                    ((LutFilterControl) delegate).setLevels(params.beauty, params.mixingRatio);
                }
                // A LUT is pushed only after setLut supplied one, and only when the delegate holds
                // a different Bitmap object, compared by reference.
                if (lutBitmap != null) {
                    Bitmap lutBitmap = ((LutFilterControl) delegate).getLut();
                    if (lutBitmap != this.lutBitmap) {
                        ((LutFilterControl) delegate).setLut(this.lutBitmap);
                    }
                }
            } else if (delegate instanceof LevelAdjustable) {
                float[] delegateParams = ((LevelAdjustable) delegate).getParams();
                boolean same = delegateParams[0] == params.beauty;
                if (!same) {
                    ((LevelAdjustable) delegate).setLevel(params.beauty);
                }
            }

            // Drawing stays inside lock, so a setter or release on another thread waits until the
            // frame is done.
            delegate.draw(textureId, framebufferId, vertexBuffer, texCoordBuffer);
        }
    }

    @Override
    public final void release() {
        // Base resources are released first; the delegate is then released under lock, so no draw
        // is running on it.
        super.release();
        synchronized (lock) {
            if (delegate == null) {
                return;
            }

            Logger.info("BeautyFilterProxy onDestroy");
            delegate.release();
        }
    }

    @Override
    public final float[] getParams() {
        synchronized (lock) {
            // Returns a fresh array of five values: indices 0 to 3 follow the four-parameter order
            // and index 4 holds mixingRatio.
            return new float[]{params.beauty, params.white, params.rosy, params.pink, params.mixingRatio};
        }
    }

    @Override
    public final void setParams(float beauty, float white, float rosy, float pink) {
        synchronized (lock) {
            // params is written before forwarding, so a delegate built later, or one of another
            // kind, still receives these values through the comparison in draw.
            if (params != null) {
                params.beauty = beauty;
                params.white = white;
                params.rosy = rosy;
                params.pink = pink;
            }

            if (delegate != null && delegate instanceof FourParamAdjustable) {
                ((FourParamAdjustable) delegate).setParams(beauty, white, rosy, pink);
            }
        }
    }

    @Override
    public final Bitmap getLut() {
        return null;
    }

    @Override
    public final void setLut(Bitmap lut) {
        synchronized (lock) {
            // Kept even when the current delegate takes no LUT, so draw can hand it to a LUT
            // delegate built later.
            this.lutBitmap = lut;

            if (delegate != null && delegate instanceof LutFilterControl) {
                ((LutFilterControl) delegate).setLut(lut);
            }
        }
    }

    @Override
    public final void setLevels(float beauty, float mixingRatio) {
        synchronized (lock) {
            // Only beauty and mixingRatio change; white, rosy and pink keep their values.
            if (params != null) {
                params.beauty = beauty;
                params.mixingRatio = mixingRatio;
            }

            if (delegate != null && delegate instanceof LutFilterControl) {
                ((LutFilterControl) delegate).setLevels(beauty, mixingRatio);
            }
        }
    }

    @Override
    public final void setLevel(float level) {
        synchronized (lock) {
            if (params != null) {
                // Every branch in draw compares beauty, so this level also reaches a delegate that
                // is not LevelAdjustable at the next frame.
                params.beauty = level;
            }

            if (delegate != null && delegate instanceof LevelAdjustable) {
                ((LevelAdjustable) delegate).setLevel(level);
            }
        }
    }
}
