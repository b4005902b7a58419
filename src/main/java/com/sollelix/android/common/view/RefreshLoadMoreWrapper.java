package com.sollelix.android.common.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh on a SwipeRefreshLayout plus load-more when its list is scrolled to the end.
 * {@link #getLoadType()} tells which of the two is running: {@link #LOAD_REFRESH} (256) or
 * {@link #LOAD_MORE} (257).
 */
public class RefreshLoadMoreWrapper {
    public static final int LOAD_REFRESH = 256;
    public static final int LOAD_MORE = 257;

    public interface SwipeRefreshListener {
        void onRefresh();
    }

    public interface OnRefreshListener extends SwipeRefreshListener {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Asked to show its prompt when the list is pulled past its end with nothing more to load. */
    public interface PromptDialogListener {
        void showPromptDialog();
    }

    /** Asked to confirm before a load-more starts: set, it is asked at the list's end and no load-more starts unconfirmed. */
    public interface ConfirmDialogHandler {
        void showConfirmDialog();
    }

    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private PromptDialogListener promptListener;
    private ConfirmDialogHandler confirmDialogHandler;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private boolean loading;
    private int loadType = LOAD_REFRESH;

    public void init(Context context, SwipeRefreshLayout layout) {
        refreshLayout = layout;
        layout.setOnRefreshListener(this::startLoad);
    }

    public void bind(Context context, SwipeRefreshLayout layout) {
        init(context, layout);
    }

    public void attach(Context context, SwipeRefreshLayout layout) {
        init(context, layout);
    }

    public void setup(Context context, SwipeRefreshLayout layout) {
        init(context, layout);
    }

    public void bindRefreshLayout(Context context, SwipeRefreshLayout layout) {
        init(context, layout);
    }

    /** Watches the list for its end; scrollListener, if any, gets the list's scroll events too. */
    public void bindRecyclerView(RecyclerView recyclerView, RecyclerView.OnScrollListener scrollListener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(rv, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(rv, dx, dy);
                }
                if ((dy > 0 && !rv.canScrollVertically(1)) || (dx > 0 && !rv.canScrollHorizontally(1))) {
                    onEndReached();
                }
            }
        });
    }

    public void bind(RecyclerView recyclerView, RecyclerView.OnScrollListener scrollListener) {
        bindRecyclerView(recyclerView, scrollListener);
    }

    public void attach(RecyclerView recyclerView, RecyclerView.OnScrollListener scrollListener) {
        bindRecyclerView(recyclerView, scrollListener);
    }

    public void attachRecycler(RecyclerView recyclerView, RecyclerView.OnScrollListener scrollListener) {
        bindRecyclerView(recyclerView, scrollListener);
    }

    public void attachRecyclerView(RecyclerView recyclerView, RecyclerView.OnScrollListener scrollListener) {
        bindRecyclerView(recyclerView, scrollListener);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        bindRecyclerView(recyclerView, null);
    }

    public void setRecyclerView(RecyclerView recyclerView, RecyclerView.OnScrollListener scrollListener) {
        bindRecyclerView(recyclerView, scrollListener);
    }

    public void bindScrollListener(RecyclerView recyclerView, RecyclerView.OnScrollListener scrollListener) {
        bindRecyclerView(recyclerView, scrollListener);
    }

    public void setScrollListener(RecyclerView recyclerView, RecyclerView.OnScrollListener scrollListener) {
        bindRecyclerView(recyclerView, scrollListener);
    }

    /** The list reached its end: load the next page, prompt when there is none, or ask the confirm handler instead. */
    void onEndReached() {
        if (loading || !loadMoreEnabled || loadMoreListener == null) {
            return;
        }
        if (noMoreData) {
            if (promptListener != null) {
                promptListener.showPromptDialog();
            }
            return;
        }
        if (confirmDialogHandler != null) {
            confirmDialogHandler.showConfirmDialog();
            return;
        }
        loading = true;
        loadType = LOAD_MORE;
        loadMoreListener.onLoadMore();
    }

    private void startLoad() {
        loading = true;
        loadType = LOAD_REFRESH;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Shows the refresh spinner and loads the first page. */
    public void refresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        startLoad();
    }

    public void autoRefresh() {
        refresh();
    }

    public void startRefresh() {
        refresh();
    }

    public void loadFirstPage() {
        refresh();
    }

    public void loadInitial() {
        refresh();
    }

    public void showLoading() {
        refresh();
    }

    public void finishRefresh() {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void stopRefresh() {
        finishRefresh();
    }

    public void onLoadComplete() {
        finishRefresh();
    }

    public void finishLoadMore() {
        loading = false;
    }

    public void stopLoadMore() {
        finishLoadMore();
    }

    public void finishLoading() {
        finishRefresh();
    }

    public int getLoadType() {
        return loadType;
    }

    public int getMode() {
        return loadType;
    }

    public int getStatus() {
        return loadType;
    }

    public int getState() {
        return loadType;
    }

    public int getLoadingState() {
        return loadType;
    }

    public int getFootState() {
        return loadType;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    public boolean isRefreshEnabled() {
        return refreshLayout != null && refreshLayout.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        setRefreshEnabled(enabled);
        setLoadMoreEnabled(enabled);
    }

    /** Back to the first page: more data may come again. */
    public void reset() {
        noMoreData = false;
        loading = false;
        loadType = LOAD_REFRESH;
    }

    public void setRefreshListener(SwipeRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshListener(SwipeRefreshListener listener) {
        refreshListener = listener;
    }

    public void setSwipeRefreshListener(SwipeRefreshListener listener) {
        refreshListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPromptListener(PromptDialogListener listener) {
        promptListener = listener;
    }

    public void setConfirmDialogHandler(ConfirmDialogHandler handler) {
        confirmDialogHandler = handler;
    }
}
