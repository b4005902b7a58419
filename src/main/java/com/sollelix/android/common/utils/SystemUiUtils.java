package com.sollelix.android.common.utils;

import android.app.Activity;
import android.view.View;

public final class SystemUiUtils {

    /** Whether the window shows a light status bar (dark icons). */
    public static boolean isLightStatusBar(Activity activity) {
        return activity != null
                && (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }
}
