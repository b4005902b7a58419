package com.sollelix.android.common.view.recycleviewindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page indicator for a horizontally paged RecyclerView: one page is the list's width, and the
 * current page follows the list when it settles.
 */
public abstract class BasePageIndicator extends View {
    protected RecyclerView recyclerView;
    protected int currentPage;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getWidth() > 0) {
                setCurrentPage(Math.round(rv.computeHorizontalScrollOffset() / (float) rv.getWidth()));
            }
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public BasePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void attachRecyclerView(RecyclerView view) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
            }
        }
        recyclerView = view;
        view.addOnScrollListener(scrollListener);
        if (view.getAdapter() != null) {
            view.getAdapter().registerAdapterDataObserver(dataObserver);
        }
        requestLayout();
        invalidate();
    }

    /** Number of list widths the content spans; 0 before the list is laid out. */
    public int getPageCount() {
        if (recyclerView == null || recyclerView.getWidth() <= 0) {
            return 0;
        }
        int range = recyclerView.computeHorizontalScrollRange();
        return (range + recyclerView.getWidth() - 1) / recyclerView.getWidth();
    }

    /** Shows the page and scrolls the list to it. */
    public void setCurrentItem(int page) {
        setCurrentPage(page);
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(page * recyclerView.getWidth() - recyclerView.computeHorizontalScrollOffset(), 0);
        }
    }

    /** Shows the page without scrolling the list. */
    public void setCurrentPage(int page) {
        currentPage = Math.max(page, 0);
        invalidate();
    }

    public void reset() {
        currentPage = 0;
        invalidate();
    }
}
