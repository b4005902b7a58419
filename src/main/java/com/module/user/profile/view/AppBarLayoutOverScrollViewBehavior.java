package com.module.user.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * App bar behavior that reports a downward pull past the fully expanded header as a rate of the
 * header's height, and the release of that pull, so the screen can drive its refresh spinner.
 */
public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {
    /** offset: the pull as a rate of the header height; isRefreshing: true once the pull is released. */
    public interface OverScrollListener {
        void onOverScroll(float offset, boolean isRefreshing);
    }

    private OverScrollListener listener;
    private float pulled;

    public AppBarLayoutOverScrollViewBehavior() {
    }

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static AppBarLayoutOverScrollViewBehavior of(AppBarLayout appBar) {
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof AppBarLayoutOverScrollViewBehavior) {
            return (AppBarLayoutOverScrollViewBehavior) ((CoordinatorLayout.LayoutParams) params).getBehavior();
        }
        return null;
    }

    public static void setOverScrollListener(AppBarLayout appBar, OverScrollListener listener) {
        AppBarLayoutOverScrollViewBehavior behavior = of(appBar);
        if (behavior != null) behavior.listener = listener;
    }

    /** Forgets a pull in progress. */
    public static void reset(AppBarLayout appBar) {
        AppBarLayoutOverScrollViewBehavior behavior = of(appBar);
        if (behavior != null) behavior.pulled = 0;
    }

    /** Lays the header out again after its content changed. */
    public static void requestUpdate(AppBarLayout appBar) {
        appBar.requestLayout();
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH && listener != null && child.getHeight() > 0
                && ((dy < 0 && getTopAndBottomOffset() == 0 && !target.canScrollVertically(-1)) || (dy > 0 && pulled > 0))) {
            pulled = Math.max(0, pulled - dy);
            consumed[1] = dy;
            listener.onOverScroll(pulled / child.getHeight(), false);
            return;
        }
        super.onNestedPreScroll(parent, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View target, int type) {
        if (pulled > 0 && listener != null && child.getHeight() > 0) {
            listener.onOverScroll(pulled / child.getHeight(), true);
        }
        pulled = 0;
        super.onStopNestedScroll(parent, child, target, type);
    }
}
