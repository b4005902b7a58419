/*
 * Reads the version code stored by an earlier run, then stores the current one, so isFirstLaunch
 * can tell whether any version was recorded before.
 */
package com.sollelix.android.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public final class DeviceUtils {

    private static int savedVersionCode;
    private static int currentVersionCode;

    /**
     * Must run before isFirstLaunch; until it does, the saved value is 0 and isFirstLaunch returns
     * true. A second call in the same process reads back the value just written.
     */
    public static void recordVersion(Context context) {
        savedVersionCode = PreferenceManager.getDefaultSharedPreferences(context).getInt("Current_app_version_code", 0);
        currentVersionCode = ScreenUtils.getAppVersionCode(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Current_app_version_code", currentVersionCode).apply();
    }

    public static boolean isFirstLaunch() {
        return savedVersionCode == 0;
    }
}
