/*
 * A RelativeLayout for one radar entry that carries its placement. It stores a radius fraction,
 * which RadarViewGroup sets when the entry is added. It also stores pixel offsets from the radar
 * centre, which RadarViewGroup computes from that fraction and the entry's angle during onLayout.
 * Drawing is left to RelativeLayout.
 */
package com.sollelix.android.common.view.nearby;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NearItemLayout extends RelativeLayout {

    /**
     * Fraction of the radar's side length; RadarViewGroup multiplies it by half the side to get
     * the distance in pixels from the centre.
     */
    private float radius;
    /**
     * Horizontal pixel offset from the radar centre, recomputed on every layout pass.
     */
    private float offsetX;
    private float offsetY;


    public final float getRadius() {
        return this.radius;
    }

    public final void setRadius(float f) {
        this.radius = f;
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(float f) {
        this.offsetX = f;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(float f) {
        this.offsetY = f;
    }

    public NearItemLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public NearItemLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NearItemLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
