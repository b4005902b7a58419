package com.sollelix.android.common.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects kept in the settings store as Base64 text.
 */
public final class SpObjectUtils {

    public static void saveObject(Context context, String key, Serializable object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            return;
        }
        SharedPrefsUtil.putValue(context, key, Base64Utils.encode(bytes.toByteArray()));
    }

    /** The stored object, or null when there is none or it cannot be read back. */
    public static Object readObject(Context context, String key) {
        byte[] data = Base64Utils.decode((String) SharedPrefsUtil.getValue(context, key, ""));
        if (data == null || data.length == 0) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }
}
