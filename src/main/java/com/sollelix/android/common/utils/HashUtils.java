/*
 * Produces lowercase hexadecimal MD5 digests of strings; hash and hashString forward to md5.
 */
package com.sollelix.android.common.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public final class HashUtils {

    /**
     * Each digest byte becomes two hex digits, with a leading zero for values below 16 (0x0a
     * becomes "0a"), giving 32 characters. Any exception gives "".
     */
    private static String toMd5Hex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] digest = md.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                byte b = digest[i];
                String hexString = Integer.toHexString(b & 0xff);
                if (hexString.length() == 1)
                    builder.append('0');
                builder.append(hexString);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Null or empty input gives "" without hashing. Otherwise the bytes come from the platform
     * default charset.
     */
    public static String md5(String source) {
        if (!TextUtils.isEmpty(source)) {
            return toMd5Hex(source.getBytes());
        } else {
            return "";
        }
    }

    // Other names callers use for md5.
    public static String hash(String source) {
        return md5(source);
    }

    public static String hashString(String source) {
        return md5(source);
    }
}
