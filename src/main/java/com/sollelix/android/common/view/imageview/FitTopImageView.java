/*
 * When the scale type is MATRIX, rescales the drawable on every frame change so it covers the view
 * uniformly, anchored at the top-left corner, with any overflow cropped at the right or bottom.
 */
package com.sollelix.android.common.view.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class FitTopImageView extends AppCompatImageView {
    public FitTopImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FitTopImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean frame = super.setFrame(left, top, right, bottom);
        if (getScaleType() == ImageView.ScaleType.MATRIX && getDrawable() != null) {
            Matrix imageMatrix = getImageMatrix();
            float width = getWidth();
            float intrinsicWidth = getDrawable().getIntrinsicWidth();
            float height = getHeight();
            float intrinsicHeight = getDrawable().getIntrinsicHeight();
            // Drawables without an intrinsic size, such as plain colors, report values at or below
            // zero and are left unscaled.
            if (intrinsicWidth > 0.0f && intrinsicHeight > 0.0f) {
                float width2 = width / intrinsicWidth;
                float height2 = height / intrinsicHeight;
                // Takes the larger ratio so both sides are covered; a 200x100 view with a 100x100
                // drawable gives ratios 2 and 1, so scale 2, and the bottom half is cut off.
                if (width2 > height2) {
                    height2 = width2;
                }
                imageMatrix.setScale(height2, height2, 0.0f, 0.0f);
                setImageMatrix(imageMatrix);
            }
        }
        return frame;
    }
}
