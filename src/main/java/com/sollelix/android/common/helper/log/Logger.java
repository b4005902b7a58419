package com.sollelix.android.common.helper.log;

import android.util.Log;

/**
 * The app's logger over android.util.Log. A call without a tag logs under the calling class's name;
 * the "WithCaller" forms add the calling method and line.
 */
public class Logger {
    private static final String DEFAULT_TAG = "Sollelix";
    private static final boolean DEBUG = true;

    protected Logger() {
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void verbose(String msg) {
        if (DEBUG) Log.v(callerTag(), String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (DEBUG) Log.d(callerTag(), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (DEBUG) Log.d(tag(tag), String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        Log.i(callerTag(), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(callerTag(), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(callerTag(), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }

    public static void errorWithCaller(String msg) {
        Log.e(callerTag(), caller() + " " + msg);
    }

    public static void errorWithCaller(String tag, Throwable tr) {
        Log.e(tag(tag), caller(), tr);
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    /** The first stack frame outside the logging classes. */
    private static StackTraceElement callerFrame() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String c = e.getClassName();
            if (!c.startsWith(Logger.class.getPackage().getName()) && !c.equals("com.sollelix.android.common.helper.LogHelper")
                    && !c.startsWith("com.sollelix.android.common.helper.LogHelper$")) {
                return e;
            }
        }
        return null;
    }

    private static String callerTag() {
        StackTraceElement e = callerFrame();
        if (e == null) return DEFAULT_TAG;
        String c = e.getClassName();
        c = c.substring(c.lastIndexOf('.') + 1);
        int inner = c.indexOf('$');
        return inner > 0 ? c.substring(0, inner) : c;
    }

    private static String caller() {
        StackTraceElement e = callerFrame();
        return e == null ? "" : e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }
}
