/*
 * Linear layout manager that catches IndexOutOfBoundsException and IllegalStateException from
 * layout and vertical scrolling and prints them instead of letting them propagate. It also turns
 * off predictive item animations. Smooth scrolls take their speed from a static value shared by
 * every instance.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Shared by all instances; it is set back to 25 whenever any instance's scroll goes idle.
     */
    private static float smoothScrollSpeed = 25f;

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    // Vertical, not reversed; the byte parameter only distinguishes this constructor
    public WrapContentLinearLayoutManager(Context context, byte ignored) {
        super(context, VERTICAL, false);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // A swallowed failure reports zero pixels scrolled.
        return 0;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to the manager so the scroller knows which direction leads to
                        // the target.
                        return WrapContentLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    // Milliseconds needed to scroll one pixel
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Gives milliseconds per pixel: with 25 on a 480 dpi screen each pixel
                        // takes about 0.052 ms, so 1000 px take roughly 52 ms at this rate.
                        return smoothScrollSpeed / displayMetrics.densityDpi;

                    }
                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);

    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            smoothScrollSpeed = 25f;
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, RecyclerView runs simple appear and disappear animations instead of
        // predictive ones.
        return false;
    }

}
