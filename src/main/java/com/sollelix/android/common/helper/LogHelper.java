package com.sollelix.android.common.helper;

/**
 * Older name of {@link com.sollelix.android.common.helper.log.Logger}; {@code LogHelper.Logger} is the
 * logger itself.
 */
public final class LogHelper extends com.sollelix.android.common.helper.log.Logger {
    private LogHelper() {
    }

    public static final class Logger extends com.sollelix.android.common.helper.log.Logger {
        private Logger() {
        }
    }
}
