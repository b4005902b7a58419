/*
 * Collects level entries, each pairing a level number with a shader config given the builder's
 * BeautyParams; addLevel returns the builder so calls can be chained.
 */
package com.quamelio.media.filter.video.videofilter.beauty;

import android.content.res.Resources;

import com.quamelio.media.framework.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class EffectChainBuilder {
    public BeautyParams tuning;
    public List<EffectLevel> levels = new ArrayList<>();

    private EffectChainBuilder(BeautyParams params) {
        tuning = params;
    }

    public static EffectChainBuilder create(BeautyParams config) {
        return new EffectChainBuilder(config);
    }

    public final EffectChainBuilder addLevel(int level, Resources resources, int vertexShaderRawId, int fragmentShaderRawId) {
        // A null params object is replaced by a freshly constructed BeautyParams here, so every
        // added config gets a non-null object.
        if (tuning == null) {
            tuning = new BeautyParams();
        }

        boolean canAdd = true;
        
        // When a level number is already present, the call is logged and skipped, keeping the
        // first entry.
        for (EffectLevel el : levels) {
            if (level == el.level) {
                canAdd = false;
                Logger.warn("You had add this effectLevel(" + level + ")");
                break;
            }
        }
        
        if (!canAdd) {
            return this;
        } else {
            EffectLevel effectLevel = new EffectLevel();
            effectLevel.level = level;
            effectLevel.filter = new BeautyFilterConfig(resources, vertexShaderRawId, fragmentShaderRawId);
            effectLevel.filter.setParams(tuning);
            levels.add(effectLevel);
            return this;
        }
    }
}
