package com.sollelix.android.common.utils;

import android.os.Build;

public final class HardwareAccelerationUtils {

    /** Hardware-accelerated window drawing exists from Android 3.0 on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
