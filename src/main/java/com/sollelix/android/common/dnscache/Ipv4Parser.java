/*
 * Parses a dotted-decimal IPv4 string into four bytes, or returns null when the text is malformed.
 * Before the last dot each part must fit one byte. The final part fills all remaining bytes, so
 * shorthand like "10.1" gives 10.0.0.1.
 */
package com.sollelix.android.common.dnscache;

/**
 * ipv4parse
 */
public final class Ipv4Parser {

    public static byte[] parse(String address) {
        byte[] bytes = new byte[4];
        // Capping the length at 15 characters keeps val below 10^15, so the long accumulator
        // cannot overflow.
        if (address.length() == 0 || address.length() > 15) {
            return null;
        }
        /*
         * Parse the octets.
         */
        long val = 0;
        int c = 0;
        int cp = 0;
        int len = address.length();

        for (; cp < len; cp++) {
            char ch = address.charAt(cp);
            if (ch == '.') {
                /*
                 * Isolate octet value.
                 */
                if (val < 0 || val > 0xff || c == 3) {
                    return null;
                }
                bytes[c++] = (byte) (val & 0xff);
                /*
                 * Begin a new octet.  Assumes leading zeros are
                 * allowed.
                 */
                val = 0;
            } else {
                int digit = Character.digit(ch, 10);
                if (digit < 0) {
                    return null;
                }
                val *= 10;
                val += digit;
            }
        }
        // The trailing part must fit the bytes left: for "10.1", c is 1, so val must be below
        // 2^24, and 1 passes.
        if (val < 0 || val >= (1l << ((4 - c) * 8))) {
            return null;
        }
        // The cases fall through on purpose: starting at byte c, each remaining byte takes its
        // slice of val, so "10.1" writes 0, 0 and 1 into bytes 1 to 3.
        switch (c) {
            case 0:
                bytes[0] = (byte) ((val >> 24) & 0xff);
            case 1:
                bytes[1] = (byte) ((val >> 16) & 0xff);
            case 2:
                bytes[2] = (byte) ((val >> 8) & 0xff);
            case 3:
                bytes[3] = (byte) ((val >> 0) & 0xff);
        }
        return bytes;
    }
}
