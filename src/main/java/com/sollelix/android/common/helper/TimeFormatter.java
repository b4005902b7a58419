/*
 * Formats counts of seconds or milliseconds as zero-padded clock strings in Locale.US; zero or
 * negative input gives an all-zero string.
 */
package com.sollelix.android.common.helper;

import java.util.Locale;

/**
 * Time formatter
 */
public final class TimeFormatter {

    /**
     * 获取给定时间的时分秒
     */
    public static String formatHms(long seconds) {
        if (seconds <= 0)
            return "00:00:00";
        // Hours are not capped: 3725 s gives 1 h, (3725 - 3600) / 60 = 1 min and 5 s, so
        // "01:01:05", while 360000 s prints as "100:00:00".
        long hours = seconds / 3600;
        long minutes = (seconds - hours * 3600) / 60;
        seconds = seconds - hours * 3600 - minutes * 60;
        return String.format(Locale.US,"%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * 获取给定时间的分秒
     */
    public static String formatMs(long seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        // Hours are computed only to strip them: 3725 s prints as "01:05", with the hour dropped.
        long hours = seconds / 3600;
        long minutes = (seconds - hours * 3600) / 60;
        seconds = seconds - hours * 3600 - minutes * 60;
        return String.format(Locale.US,"%02d:%02d", minutes, seconds);
    }

    /**
     * 获取给定毫秒时间的分秒，超过一小时时带上小时
     */
    public static String formatSmart(long milliseconds) {
        if (milliseconds <= 0) {
            return "00:00";
        }
        long hours = milliseconds / 3600000;
        long minutes = (milliseconds - hours * 3600000) / 60000;
        // Seconds are rounded to the nearest second by Math.round. For example, 59600 ms
        // becomes 60 s and carries to 01:00.
        long second = (milliseconds - hours * 3600000 - minutes * 60000);
        double secondDouble = second * 1.0 / 1000;
        second = Math.round(secondDouble);
        if (second == 60) {
            minutes += 1;
            second = 0;
        }
        // Rounding can carry twice: 3599600 ms gives 59 min and 59600 ms, which rounds to 60 s,
        // then carries to 60 min, then to 1 h, so "01:00:00".
        if (minutes == 60) {
            hours += 1;
            minutes = 0;
        }
        // Under one hour the hour field is left out, so 61000 ms gives "01:01".
        if (hours > 0) {
            return String.format(Locale.US,"%02d:%02d:%02d", hours, minutes, second);
        } else {
            return String.format(Locale.US,"%02d:%02d", minutes, second);
        }
    }

    /** Other name callers use for formatSmart (elapsed milliseconds). */
    public static String formatDuration(long milliseconds) {
        return formatSmart(milliseconds);
    }
}
