package com.sollelix.android.okhttp.log;

/**
 * Request log without the response bodies.
 */
public class LogInterceptor extends LoggingInterceptor {

    public LogInterceptor(String tag) {
        super(tag, false);
    }
}
