// Replacement for the toast-compat library's ToastCompat (no registry serves it): a plain Toast on the application context.
package com.toast.compat;

import android.content.Context;
import android.widget.Toast;

public final class ToastCompat {

    private ToastCompat() {
    }

    /** A Toast bound to the application context, so it outlives the screen that made it. */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return Toast.makeText(app, text, duration);
    }
}
