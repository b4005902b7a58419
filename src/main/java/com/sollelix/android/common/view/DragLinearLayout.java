package com.sollelix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout the user can drag around inside its parent; a tap still reaches its click listener.
 */
public class DragLinearLayout extends LinearLayout {
    private float lastX;
    private float lastY;
    private boolean dragged;

    public DragLinearLayout(Context context) {
        super(context);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_UP) {
            onTouchEvent(ev);
        }
        return dragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                if (!dragged && Math.hypot(dx, dy) < 8 * getResources().getDisplayMetrics().density) {
                    return true;
                }
                dragged = true;
                moveBy(dx, dy);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        float maxX = parent == null ? 0 : parent.getWidth() - getWidth() - getLeft();
        float maxY = parent == null ? 0 : parent.getHeight() - getHeight() - getTop();
        setTranslationX(Math.max(-getLeft(), Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-getTop(), Math.min(maxY, getTranslationY() + dy)));
    }
}
