package com.sollelix.android.okhttp.callback;

import okhttp3.Call;

/**
 * Result of one request from {@link com.sollelix.android.okhttp.HttpRequests}, delivered on the main
 * thread: the response body as a String, or the failed call and its cause.
 */
public abstract class HttpCallback {

    public void onError(Call call, Exception e) {
    }

    public void onResponse(Object body) {
    }
}
