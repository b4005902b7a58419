/*
 * Implemented by the embedding app to supply AppHelper's context, application and raw message
 * handling.
 */
package com.sollelix.android.common.helper.app;

import android.app.Application;
import android.content.Context;

public interface AppHost {
    Context getContext();
    Application getApplication();
    void handleMessage(String rawMsg);
}
