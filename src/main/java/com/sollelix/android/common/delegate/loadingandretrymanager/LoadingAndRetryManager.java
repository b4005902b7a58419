/*
 * Wraps an activity's content, a fragment's view or a single view in a LoadingAndRetryLayout. The
 * wrapper takes the original's place in its parent, with the same index and layout params. The
 * static layout ids, when non-zero, replace the wrapper's empty, error and loading views, and they
 * are read only during construction. The listener then receives the retry and empty views, and the
 * layout starts in the loading state. The show methods switch between the states afterwards.
 */
package com.sollelix.android.common.delegate.loadingandretrymanager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Loading and Retry View Manager
 */
public final class LoadingAndRetryManager {

    /**
     * Shared by all managers; 0 keeps the layout's own view, and a value set after create does not
     * affect managers already built.
     */
    public static int loadingLayoutId = 0;

    public static int errorLayoutId = 0;

    public static int emptyLayoutId = 0;

    private LoadingAndRetryLayout layout;

    /**
     * Instance field initializers run before the constructor body, so this no-op listener is ready
     * when a null listener is replaced.
     */
    private StateListener defaultListener = new StateListener() {

        @Override
        public void onRetryViewReady(View retryView) {
        }
    };

    private LoadingAndRetryManager(Object target, StateListener listener) {
        if (listener == null) {
            listener = defaultListener;
        }
        ViewGroup parentView;
        Context context;
        View oldContent;
        int index;

        if (target instanceof Activity) {
            parentView = ((ViewGroup) ((Activity) target).findViewById(android.R.id.content));
            context = (Activity) target;
        } else if (target instanceof Fragment) {
            // The fragment's view must already exist, since its parent is used as the container.
            parentView = (ViewGroup) ((Fragment) target).getView().getParent();
            context = ((Fragment) target).getActivity();
        } else if (target instanceof View) {
            parentView = (ViewGroup) ((View) target).getParent();
            context = ((View) target).getContext();
        } else {
            throw new IllegalArgumentException("the argument's type must be Fragment or Activity: init(context)");
        }
        int count = parentView.getChildCount();
        // For a view target the child index is searched so the wrapper goes back in the same slot;
        // if no match is found the index stays 0.
        if (target instanceof View) {
            oldContent = ((View) target);
            index = 0;
            for (int i = 0; i < count; i++) {
                if (parentView.getChildAt(i) == oldContent) {
                    index = i;
                    break;
                }
            }
        } else {
            // For an activity or fragment, the first child of the container is treated as the
            // content to wrap.
            oldContent = parentView.getChildAt(0);
            index = 0;
        }

        // Removing the content before adding the wrapper reuses the content's original layout
        // params, so the wrapper occupies exactly the space the content had.
        parentView.removeView(oldContent);
        LoadingAndRetryLayout loadingAndRetryLayout = new LoadingAndRetryLayout(context);
        ViewGroup.LayoutParams params = oldContent.getLayoutParams();
        parentView.addView(loadingAndRetryLayout, index, params);

        // Inside the wrapper the content fills all of the space, because the wrapper now carries
        // the original sizing.
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        oldContent.setLayoutParams(params1);
        loadingAndRetryLayout.setContentView(oldContent);
        if (emptyLayoutId != 0) {
            loadingAndRetryLayout.setEmptyView(emptyLayoutId);
        }
        if (errorLayoutId != 0) {
            loadingAndRetryLayout.setErrorView(errorLayoutId);
        }
        if (loadingLayoutId != 0) {
            loadingAndRetryLayout.setLoadingView(loadingLayoutId);
        }
        // Called after the custom layouts are applied, so listeners receive the views actually in
        // use and can attach retry or empty handlers.
        listener.onRetryViewReady(loadingAndRetryLayout.getRetryView());
        listener.onEmptyViewReady(loadingAndRetryLayout.getEmptyView());
        // Each new manager starts in the loading state; callers switch with showContent, showError
        // or showEmpty.
        loadingAndRetryLayout.showLoading();
        layout = loadingAndRetryLayout;
    }

    public static LoadingAndRetryManager create(Object activityOrFragmentOrView, StateListener listener) {
        return new LoadingAndRetryManager(activityOrFragmentOrView, listener);
    }

    public final void showLoading() {
        layout.showLoading();
    }

    public final void showError() {
        layout.showError();
    }

    public final void showEmpty() {
        layout.showEmpty();
    }

    public final void showContent() {
        layout.showContent();
    }

    public final View getEmptyView() {
        return layout.getEmptyView();
    }
}
