/*
 * Builds the footer's view holder and marks it full width in staggered grids. DEFAULT inflates one
 * layout when the RecyclerView sits inside a ViewPager2 and another otherwise. In a staggered grid
 * bindFullSpan sets full span on the layout params, while plain grids get their width from
 * FooterSpanSizeLookup and other layouts are left as they are.
 */
package com.sollelix.android.common.view.footer.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.sollelix.android.AppResources;

public interface SpanHolderFactory {
	SpanHolderFactory DEFAULT = new SpanHolderFactory() {
		@Override
		public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					parent.getParent() instanceof ViewPager2 ? AppResources.Layout.footerInPager : AppResources.Layout.footer, parent, false);
			// ViewHolder is abstract, so an empty anonymous subclass is created.
			return new RecyclerView.ViewHolder(itemView) {
			};
		}

		@Override
		public void bindFullSpan(RecyclerView.ViewHolder holder) {
			if (holder.itemView != null) {
				ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
				// Only staggered-grid params are changed, and setLayoutParams is called again so
				// the change takes effect.
				if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
					StaggeredGridLayoutManager.LayoutParams p =
							(StaggeredGridLayoutManager.LayoutParams) layoutParams;
					p.setFullSpan(true);
					holder.itemView.setLayoutParams(p);
				}
			}
		}
	};

	RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

	void bindFullSpan(RecyclerView.ViewHolder holder);
}
