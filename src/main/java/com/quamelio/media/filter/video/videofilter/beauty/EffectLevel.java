/*
 * Pairs a level number with the shader config built for it.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

public final class EffectLevel {

    /**
     * level当前所处的level等级
     */
    int level;

    public BeautyFilterConfig filter;
}
