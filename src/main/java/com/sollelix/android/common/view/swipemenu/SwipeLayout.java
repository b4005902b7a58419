package com.sollelix.android.common.view.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Row that slides its front view (second child) left to uncover the menu (first child) at its
 * end, and snaps open or closed when released.
 */
public class SwipeLayout extends FrameLayout implements SwipeStatusListener {
    public enum Status {
        Open, Close, Swiping
    }

    private final ViewDragHelper dragHelper;
    private View menuView;
    private View frontView;
    private Status status = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = getChildAt(0);
        frontView = getChildAt(1);
        if (frontView instanceof FrontLayout) {
            ((FrontLayout) frontView).setListener(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (menuView == null || frontView == null) {
            return;
        }
        int menuWidth = menuView.getMeasuredWidth();
        menuView.layout(getWidth() - menuWidth, 0, getWidth(), menuView.getMeasuredHeight());
        int offset = status == Status.Open ? -menuWidth : 0;
        frontView.layout(offset, 0, offset + frontView.getMeasuredWidth(), frontView.getMeasuredHeight());
    }

    private int range() {
        return menuView == null ? 0 : menuView.getMeasuredWidth();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public void open() {
        settle(-range());
    }

    public void close() {
        settle(0);
    }

    /** Finishes a swipe at the nearer end. */
    @Override
    public void onTouchUp() {
        if (frontView != null) {
            settle(frontView.getLeft() < -range() / 2 ? -range() : 0);
        }
    }

    private void settle(int left) {
        if (frontView == null) {
            return;
        }
        if (dragHelper.smoothSlideViewTo(frontView, left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            updateStatus(left);
        }
    }

    private void updateStatus(int left) {
        status = left == 0 ? Status.Close : left == -range() ? Status.Open : Status.Swiping;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == frontView;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return range();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.max(-range(), Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            updateStatus(left);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (xvel < 0) {
                open();
            } else if (xvel > 0) {
                close();
            } else {
                onTouchUp();
            }
        }
    }
}
