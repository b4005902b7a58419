/*
 * Mutable set of beauty tuning values with built-in defaults, copied field by field by
 * BeautyFilterConfig.getParams.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

/**
 * Beauty Parameters
 * 美颜参数
 */
public final class BeautyParams {
    public float beauty = 0.59f;
    public float white = 0.69f;
    public float rosy = 0.79f;
    public float pink = 0.34f;
    /**
     * BilateralLutBeautyFilter.updateUniforms interpolates the begin, mid and end values over
     * beauty from 0 to 1, reaching mid at midPoint.
     */
    public float blurBegin = 0.1f;
    public float blurMid = 35.0f;
    public float blurEnd = 35.0f;
    public float sharpBegin = 5.0f;
    public float sharpMid = 3.5f;
    public float sharpEnd = 0.0f;
    public float midPoint = 0.75f;
    public float mixingRatio = 0.8f;

    @Override
    public final String toString() {
        return "BeautyParams{beauty=" + beauty + ", white=" + white + ", rosy=" + rosy + ", pink=" + pink + ", blurBegin=" + blurBegin + ", blurMid=" + blurMid + ", blurEnd=" + blurEnd + ", sharpBegin=" + sharpBegin + ", sharpMid=" + sharpMid + ", sharpEnd=" + sharpEnd + ", midPoint=" + midPoint + ", mixingRatio" + mixingRatio + '}';
    }
}
