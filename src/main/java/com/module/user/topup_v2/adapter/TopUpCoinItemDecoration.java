package com.module.user.topup_v2.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.utils.ScreenUtils;

/** Spaces the coin cells of the two-column top-up grid; the header and marquee rows span it edge to edge. */
public class TopUpCoinItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public TopUpCoinItemDecoration(Context context) {
        spacing = ScreenUtils.dpToPx(context, 6f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null
                || parent.getAdapter().getItemViewType(position) != TopUpCoinAdapterV2.ListItem.COIN) {
            return;
        }
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
