package com.sollelix.android.common.view.footer.internal;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sollelix.android.common.view.footer.FooterHelper;

/**
 * Load-more for a RecyclerView: wraps its adapter so a loading footer follows the items, and asks
 * the callback for the next page when the list is scrolled to its end.
 */
public final class FooterHelperImpl {
    private FooterHelperImpl() {
    }

    public static class Helper extends FooterHelper {
        /** How many items before the end a load starts. */
        private static final int LOADING_TRIGGER_THRESHOLD = 5;

        private final RecyclerView recyclerView;
        private final FooterCallback callback;
        private final FooterAdapter footerAdapter;

        private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                checkEndReached();
            }
        };

        public Helper(RecyclerView recyclerView, FooterCallback callback) {
            this.recyclerView = recyclerView;
            this.callback = callback;
            footerAdapter = new FooterAdapter(recyclerView.getAdapter(), SpanHolderFactory.DEFAULT);
            recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    footerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    footerAdapter.notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    footerAdapter.notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    footerAdapter.notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    footerAdapter.notifyItemMoved(fromPosition, toPosition);
                }
            });
            recyclerView.setAdapter(footerAdapter);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) layoutManager;
                grid.setSpanSizeLookup(new FooterSpanSizeLookup(grid.getSpanSizeLookup(), new FixedSpanCount(grid), footerAdapter));
            }
            recyclerView.addOnScrollListener(scrollListener);
            setFooterShown(callback.canLoadMore());
        }

        @Override
        public void setFooterShown(boolean show) {
            footerAdapter.setFooterShown(show);
        }

        void checkEndReached() {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int lastVisible;
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                lastVisible = positions.length == 0 ? -1 : positions[0];
                for (int p : positions) {
                    lastVisible = Math.max(lastVisible, p);
                }
            } else {
                return;
            }
            int total = layoutManager.getItemCount();
            if (total - lastVisible - 1 <= LOADING_TRIGGER_THRESHOLD && !callback.isLoading() && callback.canLoadMore()) {
                callback.onLoadMore();
            }
        }
    }
}
