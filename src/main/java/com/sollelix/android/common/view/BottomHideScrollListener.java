package com.sollelix.android.common.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells when a bottom bar should hide (list scrolled down past a small distance) or show again
 * (scrolled up); scroll events also go on to the listener it wraps, if any.
 */
public abstract class BottomHideScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;

    private final RecyclerView.OnScrollListener delegate;
    private int scrolledDistance;
    private boolean barVisible = true;

    public BottomHideScrollListener() {
        this(null);
    }

    public BottomHideScrollListener(RecyclerView.OnScrollListener delegate) {
        this.delegate = delegate;
    }

    protected abstract void onHide();

    protected abstract void onShow();

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
        if (barVisible && scrolledDistance > THRESHOLD) {
            barVisible = false;
            scrolledDistance = 0;
            onHide();
        } else if (!barVisible && scrolledDistance < -THRESHOLD) {
            barVisible = true;
            scrolledDistance = 0;
            onShow();
        }
        if ((barVisible && dy > 0) || (!barVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }
}
