/*
 * Adds spacing around RecyclerView rows. The row at adapter position 0 is treated as a header and
 * spans the full width with only a gap below it. Every other row gets equal left and right insets
 * plus a gap below.
 */
package com.module.user.topup.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.utils.ScreenUtils;

public class TopupMainItemDecoration extends RecyclerView.ItemDecoration {
	private int sideSpacing;
	private int itemSpacing;
	private int headerSpacing;

	public TopupMainItemDecoration(Context context) {
		this(context, 15);
	}

	/**
	 * The dp argument sets only the side inset. Both vertical gaps are fixed at 10 dp, and all
	 * three values are converted to pixels once, here.
	 */
	public TopupMainItemDecoration(Context context, int dp) {
		sideSpacing = ScreenUtils.dpToPx(context, dp);
		itemSpacing = ScreenUtils.dpToPx(context, 10.0F);
		headerSpacing = ScreenUtils.dpToPx(context, 10.0F);
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == 0) { // header
			outRect.left = outRect.right = 0;
			outRect.top = 0;
			outRect.bottom = headerSpacing;
		} else {
			outRect.top = 0;
			outRect.bottom = itemSpacing;
			outRect.left = outRect.right = sideSpacing;
		}
	}
}
