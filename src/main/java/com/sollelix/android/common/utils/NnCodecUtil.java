package com.sollelix.android.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * Keyed byte scrambling for the locally stored session, and the key that request signatures start with.
 * encode and decode are each other's inverse for the same key; an empty key leaves the bytes as they are.
 */
public final class NnCodecUtil {
    private static final String PROTOCOL_KEY = "sollelix-protocol";

    public static String getProtocolKey() {
        return PROTOCOL_KEY;
    }

    public static byte[] encode(String key, byte[] data) {
        return xor(key, data);
    }

    public static byte[] decode(String key, byte[] data) {
        return xor(key, data);
    }

    private static byte[] xor(String key, byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = data.clone();
        if (key == null || key.isEmpty()) {
            return out;
        }
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < out.length; i++) {
            out[i] ^= k[i % k.length];
        }
        return out;
    }
}
