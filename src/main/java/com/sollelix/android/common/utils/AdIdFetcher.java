package com.sollelix.android.common.utils;

import android.content.Context;

import com.sollelix.android.common.manager.TaskManager;

/**
 * Stand-in for the Google advertising-id lookup: this build carries no ad service, so the callback
 * always gets "" (no id), on a worker thread as a real lookup would.
 */
public final class AdIdFetcher {

    public interface AdIdCallback {
        void onAdIdReceived(String advertisingId);
    }

    public static void fetch(Context context, final AdIdCallback callback) {
        TaskManager.getInstance().execute(() -> callback.onAdIdReceived(""));
    }
}
