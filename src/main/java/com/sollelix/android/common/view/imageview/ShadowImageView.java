/*
 * After the normal image is drawn, adds one of two overlays. When arcMode is false, which is the
 * default, it draws a translucent black pie wedge from startAngle through sweepAngle; with the
 * defaults of 0 and 360 this is a full disk. When arcMode and ringMode are both true, it draws a
 * green ring instead. When arcMode is true and ringMode is false, it adds nothing.
 */
package com.sollelix.android.common.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ShadowImageView extends AppCompatImageView {
    boolean arcMode;
    RectF arcRect;
    Rect clipRect;
    Context context;
    boolean ringMode;
    Paint shadowPaint;
    private Paint strokePaint;
    int startAngle;
    int sweepAngle;

    public ShadowImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.startAngle = 0;
        this.sweepAngle = 360;
        this.arcMode = false;
        this.ringMode = false;
        this.clipRect = new Rect();
        this.arcRect = new RectF();
        this.context = context;
        initPaints();
    }

    public ShadowImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.startAngle = 0;
        this.sweepAngle = 360;
        this.arcMode = false;
        this.ringMode = false;
        this.clipRect = new Rect();
        this.arcRect = new RectF();
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        this.shadowPaint = new Paint();
        // Opaque black with alpha 127, so the wedge is about half transparent.
        this.shadowPaint.setColor(-16777216);
        this.shadowPaint.setAlpha(127);
        this.shadowPaint.setAntiAlias(true);
        this.strokePaint = new Paint();
        this.strokePaint.setColor(Color.parseColor("#50b100"));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
    }

    /**
     * Two dp in pixels, rounded; density 2 gives 4.
     */
    private static int getShadowWidth(Context context) {
        return (int) ((context.getResources().getDisplayMetrics().density * 2.0f) + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.arcMode) {
            // The save and restore pair undoes the rotation before anything else draws.
            canvas.save();
            canvas.getClipBounds(this.clipRect);
            // Android measures angles clockwise from three o'clock, so rotating by -90 makes angle
            // 0 point to twelve o'clock.
            canvas.rotate(-90.0f, this.clipRect.centerX(), this.clipRect.centerY());
            int shadowWidth = getShadowWidth(this.context);
            // Insets every side by the shadow width; a 100x100 clip at density 2 becomes (4, 4,
            // 96, 96).
            this.clipRect.set(this.clipRect.left + shadowWidth, this.clipRect.top + shadowWidth, this.clipRect.right - shadowWidth, this.clipRect.bottom - shadowWidth);
            this.arcRect.set(this.clipRect);
            // useCenter true joins the arc ends to the center, drawing a filled pie slice.
            canvas.drawArc(this.arcRect, this.startAngle, this.sweepAngle, true, this.shadowPaint);
            canvas.restore();
        } else if (this.ringMode) {
            canvas.getClipBounds(this.clipRect);
            int shadowWidth2 = getShadowWidth(this.context);
            // The radius is half the clip height minus the stroke width: height 100 at density 2
            // gives 46. The stroke is centered on that radius, so it reaches 48.
            int i = ((int) ((this.clipRect.bottom - this.clipRect.top) / 2.0f)) - shadowWidth2;
            this.strokePaint.setStrokeWidth(shadowWidth2);
            canvas.drawCircle(this.clipRect.centerX(), this.clipRect.centerY(), i, this.strokePaint);
        }
    }
}
