/*
 * Reports whether the screen has a notch, using vendor-specific checks on API 26 and above.
 */
package com.sollelix.android.common.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public final class NotchUtils {

    /**
     * Only the two SystemPropertyUtil checks are consulted. Other devices, API levels below 26,
     * and any logged exception all give false.
     */
    public static boolean hasNotch(Context context) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                if (SystemPropertyUtil.isOppoRom()) {
                    // This vendor advertises the notch as a package-manager system feature.
                    result = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                } else if (SystemPropertyUtil.isHuawei()) {
                    result = hasHuaweiNotch(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads the vendor's helper class by name and calls its static no-argument method; the target
     * passed to invoke is ignored for a static method. A missing class or method, or a null result
     * that fails to unbox, leaves the result false.
     */
    private static boolean hasHuaweiNotch(Context context) {
        boolean result = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class hwNotchSizeUtilClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtilClass.getMethod("hasNotchInScreen");
            result = (Boolean) get.invoke(hwNotchSizeUtilClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
