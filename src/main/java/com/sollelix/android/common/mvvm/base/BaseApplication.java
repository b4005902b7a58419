/*
 * Application subclass holding the session token and device id as process-wide static strings.
 */
package com.sollelix.android.common.mvvm.base;

import android.app.Application;

public class BaseApplication extends Application {
    public static String sessionToken = "";
    public static String deviceId = "";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
