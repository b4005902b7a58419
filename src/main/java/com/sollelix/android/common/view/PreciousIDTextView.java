/*
 * Paints its text with a horizontal five-color gradient when gradientEnabled is set, and otherwise
 * draws plain text with any configured shadow; the shader is chosen only when the view's size
 * changes.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sollelix.android.common.utils.ScreenUtils;

/**
 * 类描述：xxx号，金光边的文字view
 */
public class PreciousIDTextView extends AppCompatTextView {
    /**
     * 是否开启渐变
     */
    public boolean gradientEnabled = false;

    /***************LinearGradient***************/
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private Paint paint;
    private LinearGradient gradient;

    public PreciousIDTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Records the starting text size and a size 1dp larger.
        baseTextSize = getTextSize();
        enlargedTextSize = getTextSize() + ScreenUtils.dpToPx(getContext(), 1);
    }

    public PreciousIDTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The shader is installed on the view's own paint, so it stays in effect for every later
        // draw until the next size change.
        paint = getPaint();
        if (paint == null) {
            return;
        }

        if(gradientEnabled) {
            float textWidth = 0;
            // A zero radius clears the shadow while the gradient is shown.
            setShadowLayer(0,0,0,0xFF000000);
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            if (!TextUtils.isEmpty(getText())) {
                textWidth = paint.measureText(getText().toString());
            }
            // The gradient spans the narrower of the view and the text: a 200px view with 150px of
            // text gets a 150px gradient, and CLAMP repeats the edge color past it.
            float width = measuredWidth < textWidth ? measuredWidth : textWidth;

            if (measuredHeight > 0) {
                int[] colors = {0xFFDBA81D, 0xFFE0C636, 0xFFEABA39, 0xFFE7CD3B, 0xFFDBA81D};
                gradient = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
            }
        } else {
            // Re-applies the current shadow only when one is set, then removes any gradient.
            if(getShadowColor() != 0) {
                setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
            }
            paint.setShader(null);
        }
    }


    private float enlargedTextSize = 0; // 变大
    private float baseTextSize = 0; // 变小
}
