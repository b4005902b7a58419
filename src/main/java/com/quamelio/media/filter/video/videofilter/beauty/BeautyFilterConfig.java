/*
 * Holds the raw shader resource ids that a beauty filter is built from, plus an optional
 * BeautyParams set. Filters read their starting values through getParams, which gives each caller
 * its own copy.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

import android.content.res.Resources;

/**
 * Beauty Filter Configuration
 * Beauty 滤镜配置
 */
public final class BeautyFilterConfig {
    /**
     * Stays null until setParams is called; until then getParams returns a fresh default
     * BeautyParams.
     */
    private BeautyParams params = null;

    public Resources resources;
    public int vertexShaderRes;
    public int fragmentShaderRes;

    public BeautyFilterConfig(Resources resources, int vertexShaderRes, int fragmentShaderRes) {
        this.resources = resources;
        this.vertexShaderRes = vertexShaderRes;
        this.fragmentShaderRes = fragmentShaderRes;
    }

    /**
     * Set beauty parameters
     * 设置美颜参数
     *
     * @param params beauty parameters / 美颜参数
     */
    public final void setParams(BeautyParams params) {
        // Stored by reference, so later changes the caller makes to this object show up in copies
        // that getParams takes afterwards.
        this.params = params;
    }

    /**
     * Get beauty parameters
     * 获取美颜参数
     *
     * @return beauty parameters / 美颜参数
     */
    public final BeautyParams getParams() {
        // Copies all twelve fields into a new object, so a filter that mutates its copy never
        // changes the stored params or another filter's copy.
        if (params != null) {
            BeautyParams beautyParams = new BeautyParams();
            if (params != null) {
                beautyParams.blurBegin = params.blurBegin;
                beautyParams.blurMid = params.blurMid;
                beautyParams.blurEnd = params.blurEnd;
                beautyParams.sharpBegin = params.sharpBegin;
                beautyParams.sharpMid = params.sharpMid;
                beautyParams.sharpEnd = params.sharpEnd;
                beautyParams.midPoint = params.midPoint;
                beautyParams.beauty = params.beauty;
                beautyParams.white = params.white;
                beautyParams.rosy = params.rosy;
                beautyParams.pink = params.pink;
                beautyParams.mixingRatio = params.mixingRatio;
            }
            return beautyParams;
        } else {
            return new BeautyParams();
        }
    }
}
