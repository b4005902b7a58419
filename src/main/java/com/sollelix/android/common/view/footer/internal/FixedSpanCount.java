/*
 * Gives the footer a span size fixed at construction: the grid's span count for a
 * GridLayoutManager, otherwise 1. Later span-count changes are not seen.
 */
package com.sollelix.android.common.view.footer.internal;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class FixedSpanCount implements SpanSizeProvider {
	private final int spanCount;

	public FixedSpanCount(RecyclerView.LayoutManager layoutManager) {
		if (layoutManager instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
		} else {
			spanCount = 1;
		}
	}

	@Override
	public int getSpanSize() {
		return spanCount;
	}
}
