package com.sollelix.android.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sollelix.android.common.helper.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers that never throw: a failure is logged and reported by the return value
 * (false, null, 0).
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isExist(String path) {
        return fileExists(path);
    }

    public static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean fileNotEmpty(String path) {
        return getFileLength(path) > 0;
    }

    public static long getFileLength(String path) {
        return isFile(path) ? new File(path).length() : 0;
    }

    /** The last path segment, e.g. "b.mp4" for "/a/b.mp4". */
    public static String getFileName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Deletes what the directory holds and keeps the directory. */
    public static void clearDirectory(String path) {
        File[] children = TextUtils.isEmpty(path) ? null : new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /** True when the directory exists afterwards. */
    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the file and its parent directories when missing; null on failure. */
    public static File createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            Logger.error(TAG, "createFile " + path, e);
            return null;
        }
    }

    /** Replaces the file's content, creating it (and its directories) when missing. */
    public static boolean writeBytes(String path, byte[] data) {
        if (data == null || createFile(path) == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "writeBytes " + path, e);
            return false;
        }
    }

    /** The file's content, or null when it cannot be read. */
    public static byte[] readBytes(String path) {
        if (!isFile(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            Logger.error(TAG, "readBytes " + path, e);
            return null;
        }
    }

    public static byte[] readFileBytes(String path) {
        return readBytes(path);
    }

    /** The file's content as UTF-8 text, or null when it cannot be read. */
    public static String readText(String path) {
        byte[] data = readBytes(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** An asset's content as UTF-8 text, or null when it cannot be read. */
    public static String readAssetText(Context context, String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error(TAG, "readAssetText " + asset, e);
            return null;
        }
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src)) {
            return copy(in, dst);
        } catch (IOException e) {
            Logger.error(TAG, "copyFile " + src, e);
            return false;
        }
    }

    public static boolean copyUriToFile(Context context, Uri uri, File dst) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null && copy(in, dst);
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "copyUriToFile " + uri, e);
            return false;
        }
    }

    private static boolean copy(InputStream in, File dst) throws IOException {
        if (createFile(dst.getPath()) == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
