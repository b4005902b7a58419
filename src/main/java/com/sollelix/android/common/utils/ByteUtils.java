package com.sollelix.android.common.utils;

/**
 * Big-endian conversions for the chat socket frame header (2-byte version, 4-byte length).
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] toBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Copies src into the start of dst, as far as both reach.
     */
    public static void copyInto(byte[] dst, byte[] src) {
        System.arraycopy(src, 0, dst, 0, Math.min(dst.length, src.length));
    }

    /**
     * The first two bytes of a frame (its version).
     */
    public static byte[] readBytes(byte[] frame) {
        return new byte[]{frame[0], frame[1]};
    }

    /**
     * The four bytes starting at offset.
     */
    public static byte[] slice(byte[] data, int offset) {
        byte[] out = new byte[4];
        System.arraycopy(data, offset, out, 0, 4);
        return out;
    }

    public static short toShort(byte[] b) {
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }

    public static int toInt(byte[] b) {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }
}
