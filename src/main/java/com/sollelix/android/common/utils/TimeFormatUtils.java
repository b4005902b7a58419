package com.sollelix.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's time format: "yyyy-MM-dd HH:mm:ss", local time.
 */
public final class TimeFormatUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format() {
        return new SimpleDateFormat(PATTERN, Locale.US);
    }

    public static String format(long millis) {
        return format().format(new Date(millis));
    }

    /** Milliseconds of the time text, or 0 when it is empty or not in the format. */
    public static long parse(String text) {
        if (StringUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return format().parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
