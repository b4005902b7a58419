package com.sollelix.android.common.view.rangeseekbar;

/**
 * Told the two values of a RangeSeekBar each time the user moves a thumb.
 */
public interface RangeChangeListener {
    void onRangeChanged(float minValue, float maxValue);
}
