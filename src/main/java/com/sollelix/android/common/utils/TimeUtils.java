package com.sollelix.android.common.utils;

import com.sollelix.android.common.helper.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Local date and time of the millisecond timestamp, "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return formatDate(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /** A count of seconds as "HH:mm:ss". */
    public static String formatSeconds(int seconds) {
        return TimeFormatter.formatHms(seconds);
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
