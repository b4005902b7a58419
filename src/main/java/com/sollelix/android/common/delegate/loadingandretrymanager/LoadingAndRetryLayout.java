package com.sollelix.android.common.delegate.loadingandretrymanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a content view beside loading, error (retry) and empty views, and shows one of them at a time.
 */
public class LoadingAndRetryLayout extends FrameLayout {
    private View loadingView;
    private View errorView;
    private View emptyView;
    private View contentView;

    public LoadingAndRetryLayout(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        contentView = replace(contentView, view);
    }

    public void setLoadingView(int layoutId) {
        loadingView = replace(loadingView, inflate(layoutId));
    }

    public void setErrorView(int layoutId) {
        errorView = replace(errorView, inflate(layoutId));
    }

    public void setEmptyView(int layoutId) {
        emptyView = replace(emptyView, inflate(layoutId));
    }

    public View getRetryView() {
        return errorView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showError() {
        show(errorView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showContent() {
        show(contentView);
    }

    private View inflate(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        addView(view);
        view.setVisibility(GONE);
        return view;
    }

    // A state whose view was never set leaves every view hidden.
    private void show(View shown) {
        for (View v : new View[]{loadingView, errorView, emptyView, contentView}) {
            if (v != null) {
                v.setVisibility(v == shown ? VISIBLE : GONE);
            }
        }
    }
}
