package com.sollelix.android.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.sollelix.android.okhttp.callback.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builders for the GET, form/multipart POST and string POST requests of the protocols; each runs
 * on {@link OkHttpManager}'s client and answers its {@link HttpCallback} on the main thread.
 */
public final class HttpRequests {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private String url;
    private Map<String, String> params;
    private final List<String[]> files = new ArrayList<>();
    private final List<File> fileBodies = new ArrayList<>();
    private boolean multipart;
    private String content;
    private MediaType mediaType;

    private HttpRequests(String method) {
        this.method = method;
    }

    public static HttpRequests get() {
        return new HttpRequests("GET");
    }

    public static HttpRequests post() {
        return new HttpRequests("POST");
    }

    public static HttpRequests postString() {
        return new HttpRequests("STRING");
    }

    public HttpRequests url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequests params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequests addFile(String key, String fileName, File file) {
        files.add(new String[]{key, fileName});
        fileBodies.add(file);
        return this;
    }

    public HttpRequests multipart() {
        multipart = true;
        return this;
    }

    public HttpRequests content(String content) {
        this.content = content;
        return this;
    }

    public HttpRequests mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public HttpRequests build() {
        return this;
    }

    public void execute(final HttpCallback callback) {
        final Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliverError(callback, null, e);
            return;
        }
        OkHttpManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("HTTP " + response.code() + " " + body));
                        return;
                    }
                    if (callback != null) {
                        MAIN.post(() -> callback.onResponse(body));
                    }
                } catch (IOException e) {
                    deliverError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final HttpCallback callback, final Call call, final Exception e) {
        if (callback != null) {
            MAIN.post(() -> callback.onError(call, e));
        }
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        RequestBody body;
        if ("STRING".equals(method)) {
            body = RequestBody.create(mediaType, content == null ? "" : content);
        } else if (multipart || !files.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) mb.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (int i = 0; i < files.size(); i++) {
                mb.addFormDataPart(files.get(i)[0], files.get(i)[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), fileBodies.get(i)));
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) fb.add(e.getKey(), e.getValue());
                }
            }
            body = fb.build();
        }
        return builder.url(url).post(body).build();
    }
}
