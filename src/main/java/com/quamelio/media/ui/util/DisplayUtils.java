package com.quamelio.media.ui.util;

import android.content.Context;

/**
 * Screen sizes for the views of other modules.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
