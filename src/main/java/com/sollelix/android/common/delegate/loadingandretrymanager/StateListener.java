package com.sollelix.android.common.delegate.loadingandretrymanager;

import android.view.View;

/**
 * Receives the retry and empty views once they are created.
 */
public abstract class StateListener {
    /**
     * Called with the retry view.
     * @param retryView
     */
    public abstract void onRetryViewReady(View retryView);

    /**
     * Called with the empty view.
     * @param emptyView
     */
    public void onEmptyViewReady(View emptyView) {
    }
}
