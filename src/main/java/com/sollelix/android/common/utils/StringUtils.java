package com.sollelix.android.common.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Compares dotted version strings part by part as numbers: "2.1.0" against "2.0.9" gives a
     * positive value, "1.2" against "1.10" a negative one; a missing part counts as 0.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = isEmpty(a) ? new String[0] : a.trim().split("\\.");
        String[] pb = isEmpty(b) ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parseIntOrZero(pa[i]) : 0;
            int vb = i < pb.length ? parseIntOrZero(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /** Splits on the literal separator (not a pattern) and drops empty pieces; null gives none. */
    public static String[] split(String s, String separator) {
        if (isEmpty(s)) {
            return new String[0];
        }
        List<String> out = new ArrayList<>();
        for (String part : TextUtils.split(s, java.util.regex.Pattern.quote(separator))) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out.toArray(new String[0]);
    }

    public static int parseIntOrZero(String s) {
        if (isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void runIfEqual(String a, String b, Runnable action) {
        if (TextUtils.equals(a, b) && action != null) {
            action.run();
        }
    }
}
