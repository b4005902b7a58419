package com.module.message.gift.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The negative value makes neighbouring items overlap by 5 pixels rather than spacing them
     * apart.
     */
    private int spacing = -5; // Spacing in pixels

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing; // Add spacing to the bottom of each item

        // Only the first item gets spacing at the top
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}
