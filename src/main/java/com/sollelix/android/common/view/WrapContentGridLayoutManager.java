package com.sollelix.android.common.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Two-column grid that, like WrapContentLinearLayoutManager, skips a frame instead of crashing
 * when the adapter changed under a layout pass.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {
    private static final int SPAN_COUNT = 2;

    public WrapContentGridLayoutManager(Context context) {
        super(context, SPAN_COUNT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException | IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
