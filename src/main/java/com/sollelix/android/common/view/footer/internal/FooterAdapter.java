/*
 * Wraps another adapter and appends one footer row after its items while showFooter is true. Every
 * other position is passed to the inner adapter unchanged, because the footer comes last and does
 * not shift their indexes. FooterSpanSizeLookup asks isFooterPosition to find the footer's span.
 */
package com.sollelix.android.common.view.footer.internal;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Reserved type for the footer row. The inner adapter must not use this value, or its rows
	 * would be built by the footer factory.
	 */
	private static final int FOOTER_VIEW_TYPE = 2147483597;

	private final RecyclerView.Adapter innerAdapter;
	private final SpanHolderFactory footerFactory;
	private boolean showFooter = true;

	public FooterAdapter(RecyclerView.Adapter innerAdapter, SpanHolderFactory footerFactory) {
		this.innerAdapter = innerAdapter;
		this.footerFactory = footerFactory;
		// Mirrors the inner adapter's stable-id setting. The footer reports NO_ID.
		setHasStableIds(innerAdapter.hasStableIds());
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == FOOTER_VIEW_TYPE) {
			return footerFactory.createViewHolder(parent);
		}
		return innerAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (isFooterPosition(position)) {
			footerFactory.bindFullSpan(holder);
			return;
		}
		//noinspection unchecked
		innerAdapter.onBindViewHolder(holder, position);
	}

	@Override
	public int getItemCount() {
		// With 10 inner items and the footer shown this gives 11, and the footer sits at position
		// 10.
		return showFooter ? innerAdapter.getItemCount() + 1 : innerAdapter.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (isFooterPosition(position)) {
			return FOOTER_VIEW_TYPE;
		}
		return innerAdapter.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		if (isFooterPosition(position)) return RecyclerView.NO_ID;
		return innerAdapter.getItemId(position);
	}

	@Override
	public void setHasStableIds(boolean hasStableIds) {
		super.setHasStableIds(hasStableIds);
		// RecyclerView.Adapter throws IllegalStateException when stable ids are changed while it
		// has observers, so a failure on the inner adapter is swallowed and only this adapter's
		// setting is changed.
		try {
			innerAdapter.setHasStableIds(hasStableIds);
		} catch (Exception ignore) {
		}
	}

	void setFooterShown(boolean show) {
		if (showFooter == show) return;
		showFooter = show;
		// Redraws the whole list because the row count changed by one at the end.
		notifyDataSetChanged();
	}

	boolean isFooterPosition(int position) {
		return showFooter && position == getFooterPosition();
	}

	private int getFooterPosition() {
		return showFooter ? getItemCount() - 1 : -1;
	}
}
