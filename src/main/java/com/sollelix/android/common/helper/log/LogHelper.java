package com.sollelix.android.common.helper.log;

/**
 * Second name of {@link Logger}: same methods, same output.
 */
public final class LogHelper extends Logger {
    private LogHelper() {
    }
}
