package com.sollelix.android.common.manager.downloader;

/**
 * One download: the remote URL and the local file it is saved to.
 */
public class DownloadTask {
    private final String url;
    private final String path;

    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
