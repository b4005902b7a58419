package com.sollelix.android.common.manager;

import android.os.Handler;
import android.os.Looper;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.manager.downloader.DownloadCallback;
import com.sollelix.android.common.manager.downloader.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL to a file on a worker thread. The file appears complete or not at all (the body
 * goes to "path.tmp" first); the callback runs on the main thread.
 */
public final class DownloadManager2 {
    private static final String TAG = "DownloadManager2";
    private static final DownloadManager2 INSTANCE = new DownloadManager2();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Call> running = ConcurrentHashMap.newKeySet();

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    public void download(final String url, final String path, final DownloadCallback callback) {
        final DownloadTask task = new DownloadTask(url, path);
        TaskManager.getInstance().execute(() -> {
            Call call = null;
            try {
                call = client.newCall(new Request.Builder().url(url).build());
                running.add(call);
                save(call, new File(path));
                Logger.debug(TAG, "downloaded " + url + " to " + path);
                if (callback != null) {
                    main.post(() -> callback.onSuccess(task));
                }
            } catch (IOException | RuntimeException e) {
                Logger.error(TAG, "download failed " + url, e);
                if (callback != null) {
                    main.post(() -> callback.onError(task, e));
                }
            } finally {
                if (call != null) {
                    running.remove(call);
                }
            }
        });
    }

    private static void save(Call call, File file) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot move " + tmp + " to " + file);
        }
    }

    /** Stops the downloads under way; their callbacks report an error. */
    public void release() {
        for (Call call : running) {
            call.cancel();
        }
    }
}
