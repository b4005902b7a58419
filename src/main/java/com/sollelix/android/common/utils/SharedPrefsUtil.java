package com.sollelix.android.common.utils;

import android.content.Context;

import com.sollelix.android.common.settings.PrefsBase;

/**
 * The app's general settings store, read and written as in {@link PrefsBase}.
 */
public final class SharedPrefsUtil {

    private static final PrefsBase PREFS = new PrefsBase() {
        @Override
        public String getSpName() {
            return "SharedPrefsUtil";
        }
    };

    public static Object getValue(Context context, String key, Object defaultObject) {
        return PREFS.getValue(context, key, defaultObject);
    }

    public static void putValue(Context context, String key, Object value) {
        PREFS.putValue(context, key, value);
    }
}
