package com.sollelix.android.common.utils;

import android.app.Activity;
import android.os.Build;

public final class RomUtils {

    /** True where the status bar cannot take dark icons: before Android 6. */
    public static boolean isStatusBarUnsupported(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
