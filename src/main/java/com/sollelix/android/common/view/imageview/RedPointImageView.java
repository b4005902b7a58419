/*
 * Optionally overlays a small red dot in the top-right corner of the image. The dot is drawn after
 * the normal image, only when showDot is true and the view has a size.
 */
package com.sollelix.android.common.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RedPointImageView extends AppCompatImageView {
    private Paint dotPaint;
    private int dotOffset = 0;
    private int dotSize = 0;
    private boolean showDot = false;

    public RedPointImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint(context);
    }

    public RedPointImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so the dot has smooth edges.
        this.dotPaint = new Paint(1);
        this.dotPaint.setColor(Color.parseColor("#ffe33d3d"));
        // The dot is 8dp across and inset 1dp from the top and right edges.
        this.dotSize = dpToPx(context, 8.0f);
        this.dotOffset = dpToPx(context, 1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.showDot) {
            int width = getWidth();
            int height = getHeight();
            if (width > 0 && height > 0) {
                // Dot sits in the top-right corner, inset by dotOffset.
                float radius = this.dotSize / 2;
                int offset = this.dotOffset;
                // At density 2, the size is 16 and the offset is 2, so a 100px-wide view centers a
                // radius-8 dot at (90, 10).
                canvas.drawCircle(width - radius - offset, offset + radius, radius, this.dotPaint);
            }
        }
    }

    private static int dpToPx(Context context, float f) {
        // Rounds to the nearest pixel, e.g. 1dp at density 2.625 gives 3.125, stored as 3.
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
