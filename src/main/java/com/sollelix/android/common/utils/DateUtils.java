package com.sollelix.android.common.utils;

/**
 * Name under which some callers reach {@link TimeUtils}.
 */
public final class DateUtils extends TimeUtils {
    private DateUtils() {
    }
}
