package com.sollelix.android.common.manager.downloader;

/**
 * The end of a download, reported on the main thread. Callers override the names they know:
 * onSuccess hands on to onDownloadSuccess; onError to onFailure, which hands on to onDownloadFailed.
 */
public abstract class DownloadCallback {

    public void onSuccess(DownloadTask task) {
        onDownloadSuccess(task);
    }

    public void onDownloadSuccess(DownloadTask task) {
    }

    public void onError(DownloadTask task, Throwable error) {
        onFailure(task, error);
    }

    public void onFailure(DownloadTask task, Throwable error) {
        onDownloadFailed(task, error);
    }

    public void onDownloadFailed(DownloadTask task, Throwable error) {
    }
}
