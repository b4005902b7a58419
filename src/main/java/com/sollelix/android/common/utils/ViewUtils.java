package com.sollelix.android.common.utils;

import android.app.Activity;
import android.view.View;

public final class ViewUtils {

    /** Adds the status bar's height to the view's top padding, for a view drawn under the bar. */
    public static void addStatusBarPadding(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + ScreenUtils.getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
