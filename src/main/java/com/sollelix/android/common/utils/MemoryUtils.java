package com.sollelix.android.common.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;

import java.io.File;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's storage places. Files that should survive go under the app's external files directory
 * (internal files when there is no external storage), caches under the matching cache directory.
 * No storage permission is needed for either.
 */
public final class MemoryUtils {

    private static Context context() {
        return AppHelper.getContext();
    }

    /** Root of the app's own files. */
    public static String getRootDir() {
        File dir = context().getExternalFilesDir(null);
        return (dir != null ? dir : context().getFilesDir()).getAbsolutePath();
    }

    public static String getStorageRoot() {
        return getRootDir();
    }

    /** Root of the app's caches. */
    public static String getCacheRoot() {
        File dir = context().getExternalCacheDir();
        return (dir != null ? dir : context().getCacheDir()).getAbsolutePath();
    }

    public static String getCacheDirPath() {
        return dir(getCacheRoot() + "/voice");
    }

    /** Cache of the media player. */
    public static String getCachePath() {
        return dir(getCacheRoot() + "/media");
    }

    public static String getVideoCacheDir() {
        return dir(getCacheRoot() + "/video");
    }

    /** Glide's disk cache. */
    public static String getDiskCacheDir() {
        return dir(getCacheRoot() + "/image");
    }

    public static File getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static String getVoiceDir() {
        return dir(getRootDir() + "/voice");
    }

    public static String getPicDirectory() {
        return dir(getRootDir() + "/pics");
    }

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    /**
     * A content Uri, served by the FileProvider of the given authority, for a new picture file the
     * camera writes to; null when the provider does not serve that place.
     */
    public static Uri createOutputUri(Context context, String authority) {
        File dir = new File(getDiskCacheDir(context), "camera");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            return FileProvider.getUriForFile(context, authority, file);
        } catch (IllegalArgumentException e) {
            Logger.error("MemoryUtils", "createOutputUri " + file, e);
            return null;
        }
    }

    private static String dir(String path) {
        new File(path).mkdirs();
        return path;
    }
}
