// Replacement for the toast-compat library's CustomToast (no registry serves it): shows its text as a plain Toast.
package com.toast.widget;

import android.content.Context;
import android.widget.Toast;

public final class CustomToast {
    private final Toast toast;

    private CustomToast(Toast toast) {
        this.toast = toast;
    }

    public static CustomToast makeText(Context context, String text, int duration) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new CustomToast(Toast.makeText(app, text, duration));
    }

    public void show() {
        toast.show();
    }
}
