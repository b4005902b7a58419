/*
 * Measures normally, then makes the height equal to the measured width, so the view is always
 * square whatever height it is given.
 */
package com.sollelix.android.common.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquaredImageView extends AppCompatImageView {
    public SquaredImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquaredImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // The measured height is discarded; a width of 120 gives 120x120.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
