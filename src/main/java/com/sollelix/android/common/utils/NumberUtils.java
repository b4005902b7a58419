/*
 * Parses integers with a fallback and shortens large counts into K and M forms; the short-named
 * methods forward to these.
 */
package com.sollelix.android.common.utils;

public final class NumberUtils {

    /**
     * Tries an integer parse, then a double parse truncated toward zero: "12.7" gives 12, "3e9"
     * saturates to 2147483647, and null or "abc" gives defaultValue.
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(str);
        } catch (Exception exception) {
            try {
                result = (int) Double.parseDouble(str);
            } catch (Exception ignored) {
                // ignored.
            }
        }
        return result;
    }

    private static String formatDecimal(double number) {
        return NonoDecimalFormat.getInstance("#.#").format(number);
    }

    /**
     * Integer division drops digits past one decimal before formatting. For example, 123,456,789
     * becomes 123.4 followed by "M", and 123,456 becomes 123.4 followed by "K". Values up to
     * 99,999 print in full.
     */
    public static String formatCount(long count) {
        String result;
        if (count > 99999999) {
            result = formatDecimal(count / 100000 * 100000 * 1. / 1000000) + "M";
        } else if (count > 99999) {
            result = formatDecimal(count / 100 * 100 * 1./ 1000) + "K";
        } else {
            result = String.valueOf(count);
        }
        return result;
    }

    /**
     * Unlike the long version, K starts above 999, and the divide-and-multiply steps are
     * floating-point, so nothing is cut before the "#.#" format: 1234 passes 1.234.
     */
    public static String formatCount(double count) {
        String result;
        if (count > 99999999) {
            result = formatDecimal(count / 100000 * 100000 * 1. / 1000000) + "M";
        } else if (count > 999) {
            result = formatDecimal(count / 100 * 100 * 1. / 1000) + "K";
        } else {
            result = String.valueOf(count);
        }
        // Values up to 999 come from String.valueOf(double), so 12.0 becomes "12.0", then "12.",
        // then "12"; 12.5 stays unchanged.
        if (result.indexOf(".") > 0) {
            // 去掉小数点后多余的0
            result = result.replaceAll("0+?$", "");
            result = result.replaceAll("[.]$", "");
        }
        return result;
    }

    // Other names callers use for the methods above.
    public static int parseInt(String str, int defaultValue) {
        return parseIntOrDefault(str, defaultValue);
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    public static String formatCoin(long count) {
        return formatCount(count);
    }
}
