package com.sollelix.android.common.view.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs picking a range of whole values. The first setRange call sets the
 * bounds; each later call moves the thumbs inside them.
 */
public class RangeSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    private float lowerBound = 0;
    private float upperBound = 100;
    private boolean boundsSet;
    private float minValue = 0;
    private float maxValue = 100;
    private int draggedThumb = -1;
    private RangeChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(3 * density);
        rangePaint.setColor(0xFFFF4F7B);
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(0xFFFF4F7B);
    }

    public void setRange(float min, float max) {
        if (!boundsSet) {
            boundsSet = true;
            lowerBound = min;
            upperBound = max;
        }
        minValue = clamp(Math.min(min, max));
        maxValue = clamp(Math.max(min, max));
        invalidate();
    }

    public void setOnRangeChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    private float clamp(float v) {
        return Math.max(lowerBound, Math.min(upperBound, v));
    }

    private float toX(float value) {
        float span = upperBound - lowerBound;
        float width = getWidth() - 2 * thumbRadius;
        return thumbRadius + (span <= 0 ? 0 : (value - lowerBound) / span * width);
    }

    private float toValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        float ratio = width <= 0 ? 0 : (x - thumbRadius) / width;
        return clamp(Math.round(lowerBound + ratio * (upperBound - lowerBound)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, trackPaint);
        canvas.drawLine(toX(minValue), cy, toX(maxValue), cy, rangePaint);
        canvas.drawCircle(toX(minValue), cy, thumbRadius, thumbPaint);
        canvas.drawCircle(toX(maxValue), cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedThumb = Math.abs(x - toX(minValue)) <= Math.abs(x - toX(maxValue)) ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touch moves the nearer thumb at once
            case MotionEvent.ACTION_MOVE:
                float value = toValue(x);
                if (draggedThumb != -1 && minValue == maxValue) {
                    draggedThumb = value > maxValue ? 1 : value < minValue ? 0 : draggedThumb;
                }
                if (draggedThumb == 0) {
                    minValue = Math.min(value, maxValue);
                } else if (draggedThumb == 1) {
                    maxValue = Math.max(value, minValue);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(minValue, maxValue);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedThumb = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
