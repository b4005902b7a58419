/*
 * Decompresses gzip byte arrays. Failures surface in one of three ways: gunzip throws IOException,
 * decrypt returns null, and gunzipToString and its alias decodeToString return an empty string.
 */
package com.sollelix.android.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class CodecUtils {
    /**
     * Null or empty input is returned unchanged. Input without a gzip header fails in the
     * GZIPInputStream constructor. Output is copied in 256-byte chunks until read returns -1.
     */
    public static byte[] gunzip(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return data;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final ByteArrayInputStream in = new ByteArrayInputStream(data);
        final GZIPInputStream ungzip = new GZIPInputStream(in);
        final byte[] buffer = new byte[256];
        int n;
        while ((n = ungzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        ungzip.close();
        in.close();
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every
        // collected byte.
        out.close();
        return out.toByteArray();
    }

    /**
     * A failed decompression leaves result as the empty array, and null input passes through as
     * null; both give "". Bytes are decoded with the platform default charset.
     */
    public static String gunzipToString(byte[] data) {
        byte[] result = new byte[0];
        try {
            result = gunzip(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result == null ? "" : new String(result);
    }

    /**
     * Payload of a socket frame whose flag bit 0 is set: gzip, unpacked here; null if it is not.
     */
    public static byte[] decrypt(byte[] data) {
        // Only an IOException becomes null; null or empty input is still returned as is.
        try {
            return gunzip(data);
        } catch (IOException e) {
            return null;
        }
    }

    public static String decodeToString(byte[] data) {
        return gunzipToString(data);
    }
}
