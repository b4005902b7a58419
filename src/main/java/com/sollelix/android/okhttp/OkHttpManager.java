package com.sollelix.android.okhttp;

import okhttp3.OkHttpClient;

/**
 * Holds the client every request of {@link HttpRequests} goes through.
 */
public final class OkHttpManager {

    private static OkHttpClient client;

    private OkHttpManager() {
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
