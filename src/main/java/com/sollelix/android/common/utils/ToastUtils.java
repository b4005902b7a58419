package com.sollelix.android.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/**
 * Toasts from any thread: a call off the main thread is posted to it.
 */
public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void makeToast(final Context context, final String text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (ScreenUtils.isMainThread()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, text, duration).show());
        }
    }

    public static void makeToast(Context context, int resId, int duration) {
        if (context != null) {
            makeToast(context, context.getString(resId), duration);
        }
    }

    public static void makeShortToast(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void makeShortToast(Context context, int resId) {
        makeToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void makeLongToast(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_LONG);
    }

    public static void makeLongToast(Context context, int resId) {
        makeToast(context, resId, Toast.LENGTH_LONG);
    }

    /** A long snackbar whose action only closes it. */
    public static void showSnackbar(View view, String text, String action) {
        final Snackbar bar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        bar.setAction(action, v -> bar.dismiss());
        bar.show();
    }
}
