package com.sollelix.android.common.view.gridviewpager2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontally paged grid to whole pages (one list width each) when a scroll settles.
 */
public class GridPagerSnapHelper {

    public GridPagerSnapHelper configure() {
        return this;
    }

    public GridPagerSnapHelper build() {
        return this;
    }

    public void attach(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                int width = rv.getWidth();
                if (newState != RecyclerView.SCROLL_STATE_IDLE || width <= 0) {
                    return;
                }
                int offset = rv.computeHorizontalScrollOffset();
                int target = Math.round(offset / (float) width) * width;
                if (target != offset) {
                    rv.smoothScrollBy(target - offset, 0);
                }
            }
        });
    }
}
