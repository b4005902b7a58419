/*
 * Sets per-item spacing for a two-column RecyclerView grid, giving the outer edges their own left,
 * right and top margins and splitting the inner gap evenly between neighbours. The four-argument
 * constructor turns on header mode, where item 0 takes both edge margins and the top margin and
 * later items have their columns shifted by one. The five-argument constructor leaves header mode
 * off.
 */
package com.module.recommend.recommend_host.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecommendItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount = 2;
    private int topSpace;
    private int leftSpace;
    private int rightSpace;
    private int gapSpace;
    private boolean isHeaderEnabled;

    /**
     * The byte argument only selects this overload and is never read; isHeaderEnabled keeps its
     * default of false.
     */
    public RecommendItemDecoration(int topSpace, int leftSpace, int rightSpace, int gap, byte reserved) {
        this.topSpace = topSpace;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.gapSpace = gap;
    }

    public RecommendItemDecoration(int topSpace, int leftSpace, int rightSpace, int gapSpace) {
        this(topSpace, leftSpace, rightSpace, gapSpace, (byte) 0);
        this.isHeaderEnabled = true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // RecyclerView clears outRect before each call, so any side not set below stays 0.
        int position = parent.getChildAdapterPosition(view);
        int count = spanCount;
        // Example: position 5 gives column 1 and position 4 gives column 0; a position of -1 gives
        // column -1 and falls to the last branch.
        int column = position % count;

        if (isHeaderEnabled) {
            // the first item is a header, so the columns of the following items are shifted by one
            if (position == 0) {
                outRect.left = leftSpace;
                outRect.right = rightSpace;
                outRect.top = topSpace;
            } else if (column == 0) {
                // With the header at 0, even positions 2, 4 and so on sit in the right column, so
                // they take the right edge margin and half the gap toward their neighbour.
                outRect.left = gapSpace / 2;
                outRect.right = rightSpace;
            } else if (column == --count) {
                outRect.left = leftSpace;
                outRect.right = gapSpace / 2;
                outRect.top = 0;
            } else {
                outRect.left = gapSpace / 2;
                outRect.right = gapSpace / 2;
                outRect.top = 0;
            }
            // Example: gapSpace 20 gives 10 on each inner side, so adjacent items are 20 apart,
            // and each row is followed by 20.
            outRect.bottom = gapSpace;
        } else {
            if (column == 0) {
                outRect.left = leftSpace;
                outRect.right = gapSpace / 2;
            } else if (column == --count) {
                outRect.left = gapSpace / 2;
                outRect.right = rightSpace;
            } else {
                outRect.left = gapSpace / 2;
                outRect.right = gapSpace / 2;
            }
            // Only the first row, positions 0 and 1, gets the top margin.
            if (position < spanCount) {
                outRect.top = topSpace;
            } else {
                outRect.top = 0;
            }
            outRect.bottom = gapSpace;
        }
    }
}
