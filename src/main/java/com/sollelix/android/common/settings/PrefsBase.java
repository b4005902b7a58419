/*
 * Typed read and write helpers over a private SharedPreferences file named by the subclass's
 * getSpName. On write the value's runtime type picks the editor method; on read the default
 * value's type picks the getter, so callers must pass a default of the stored type.
 */
package com.sollelix.android.common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * @desctiption SharedPreference管理器，所有的基础的读写操作都应该在其派生类中实现
 */
public abstract class PrefsBase {

    public abstract String getSpName();

    public final void putValue(Context context, String key, Object value) {
        // A null context, an empty key or a null value writes nothing.
        if (context == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(getSpName(), Context.MODE_PRIVATE).edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString, so reading it back needs a String default.
            editor.putString(key, value.toString());
        }

        // apply commits asynchronously and reports no failure to the caller.
        editor.apply();
    }

    public final Object getValue(Context context, String key, Object defaultObject) {
        // With a null default there is no type to read by, so null is returned.
        if (context == null || TextUtils.isEmpty(key) || defaultObject == null) {
            return defaultObject;
        }

        SharedPreferences sp = context.getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Defaults of any other type, such as Double, are returned without reading the file.
        return defaultObject;
    }
}
