/*
 * Gives each grid cell left and right offsets that add up to the same spacing between neighbouring
 * columns, mirrored for right-to-left layouts. With includeEdge the outer edges also get the full
 * spacing and every cell gets a bottom gap. Without it the outer edges get none and rows after the
 * first get a top gap.
 */
package com.module.user.profile.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.utils.ScreenUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    private int spanCount;

    private int spacing;//间距

    private boolean includeEdge;//是否计算边距

    private int headerCount;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {

        int position = parent.getChildAdapterPosition(view); // item position

        if (headerCount > 0 && position > 0 && position < headerCount)
        {
            // header 占一行 不参与间距计算
            return;
        }

        int column = (position - headerCount) % spanCount; // item column position - headerCount

        // Also catches NO_POSITION (−1), which getChildAdapterPosition returns for views no longer
        // in the adapter.
        if (position - headerCount < 0)
        {
            return;
        }

        if (includeEdge)
        {

            if (ScreenUtils.isRtl())
            {
                outRect.left = (column + 1) * spacing/ spanCount;

                outRect.right = spacing - column * spacing / spanCount;
            }
            else
            {
                // With spanCount 4 and spacing 16, columns 0..3 get left 16, 12, 8, 4 and right 4,
                // 8, 12, 16, so each inner gap is 16, e.g. 4 + 12.
                outRect.left = spacing - column * spacing / spanCount;


                outRect.right = (column + 1) * spacing / spanCount;
            }

            outRect.bottom = spacing;

        }
        else
        {

            if (ScreenUtils.isRtl())
            {
                outRect.left = spacing - (column + 1) * spacing / spanCount;

                outRect.right = column * spacing / spanCount;
            }
            else
            {
                // Same example without edges: lefts 0, 4, 8, 12 and rights 12, 8, 4, 0.
                outRect.left = column * spacing / spanCount;

                outRect.right = spacing - (column + 1) * spacing / spanCount;
            }

            if (position - headerCount >= spanCount)
            {
                outRect.top = spacing;
            }
        }
    }


}
