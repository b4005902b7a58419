package com.sollelix.android.common.utils;

import java.util.Arrays;

/**
 * Big-endian (network order) conversions for the chat socket's frame header.
 */
public final class ByteUtils {

    public static byte[] toBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** Copies src to the start of dst, as much as fits. */
    public static void copyInto(byte[] dst, byte[] src) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    /** The first two bytes (the header's version field). */
    public static byte[] readBytes(byte[] data) {
        return Arrays.copyOf(data, 2);
    }

    /** The bytes from offset to the end. */
    public static byte[] slice(byte[] data, int offset) {
        return Arrays.copyOfRange(data, offset, data.length);
    }

    /** The int in the first four bytes. */
    public static int toInt(byte[] data) {
        return (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff);
    }

    /** The short in the first two bytes. */
    public static short toShort(byte[] data) {
        return (short) ((data[0] & 0xff) << 8 | (data[1] & 0xff));
    }
}
