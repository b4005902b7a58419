/*
 * Forces the measured size to a fixed ratio read from XML, where aspectRatio is height divided by
 * width. matchWidth keeps the width that super measured and derives the height from it; when
 * false, the height is kept and the width is derived. A ratio of zero or less, which is the
 * default, leaves super's measurement unchanged.
 */
package com.sollelix.android.common.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sollelix.android.R;

public class FixScaleImageView extends AppCompatImageView {
    private float aspectRatio = 0.0f;
    private boolean matchWidth = true;

    public FixScaleImageView(Context context) {
        this(context, null);
    }

    public FixScaleImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FixScaleImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.FixScaleImageView, 0, 0);
        this.aspectRatio = obtainStyledAttributes.getFloat(R.styleable.FixScaleImageView_aspectRatio, 0.0f);
        this.matchWidth = obtainStyledAttributes.getBoolean(R.styleable.FixScaleImageView_matchWidth, true);
        obtainStyledAttributes.recycle();
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        float f = this.aspectRatio;
        if (f > 0.0f) {
            if (this.matchWidth) {
                int measuredWidth = getMeasuredWidth();
                // Rounds to the nearest pixel: width 300 with ratio 0.5 gives 150.5, stored as
                // 150.
                setMeasuredDimension(measuredWidth, (int) ((measuredWidth * f) + 0.5f));
                return;
            }
            int measuredHeight = getMeasuredHeight();
            // Divides because the ratio is height over width: height 200 with ratio 0.5 gives
            // width 400.
            setMeasuredDimension((int) ((measuredHeight / f) + 0.5f), measuredHeight);
        }
    }
}
