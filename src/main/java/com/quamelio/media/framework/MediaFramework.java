package com.quamelio.media.framework;

import android.app.Application;
import android.content.Context;

/**
 * Entry of the media library: keeps the application context that its utilities read.
 */
public final class MediaFramework {
    private static Context appContext;

    private MediaFramework() {
    }

    public static void init(Application app) {
        appContext = app.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
