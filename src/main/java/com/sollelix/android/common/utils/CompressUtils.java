/*
 * encode masks bytes with the 8-byte KEY repeated across the input and appends two check bytes.
 * decode removes the mask and verifies the check bytes, so with the same KEY, decode exactly
 * reverses encode.
 */
package com.sollelix.android.common.utils;

public final class CompressUtils {
    public static final byte[] KEY = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Output is two bytes longer than the input. The check value is the XOR of all original bytes,
     * stored masked with KEY[0] and again with KEY[1]. For example, input {1, 2} gives check 3, so
     * the tail holds KEY[0]^3 and KEY[1]^3.
     */
    public static byte[] encode(byte[] info) {
        if (info == null) {
            return null;
        }
        final byte[] result = new byte[info.length + 2];
        byte md5Check = 0;
        for (int i = 0; i < info.length; i++) {
            result[i] = (byte) (info[i] ^ KEY[i % KEY.length]);
            md5Check ^= info[i];
        }
        result[info.length] = (byte) (KEY[0] ^ md5Check);
        result[info.length + 1] = (byte) (KEY[1] ^ md5Check);
        return result;
    }

    /**
     * Returns null for null input, input under two bytes, or a check mismatch. A two-byte input
     * whose checks match decodes to an empty array.
     */
    public static byte[] decode(byte[] infoAndMd5) {
        if (infoAndMd5 == null || infoAndMd5.length < 2) {
            return null;
        }
        final byte[] result = new byte[infoAndMd5.length - 2];
        byte md5Calc = 0;
        for (int i = 0; i < infoAndMd5.length - 2; i++) {
            result[i] = (byte) (infoAndMd5[i] ^ KEY[i % KEY.length]);
            md5Calc ^= result[i];
        }
        // verify the two trailing checksum bytes.
        if (infoAndMd5[infoAndMd5.length - 2] == (md5Calc ^ KEY[0]) && infoAndMd5[infoAndMd5.length - 1] == (md5Calc ^ KEY[1])) {
            return result;
        } else {
            return null;
        }
    }
}
