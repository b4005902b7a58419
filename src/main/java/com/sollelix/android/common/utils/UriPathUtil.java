package com.sollelix.android.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

public final class UriPathUtil {

    /**
     * A file path for the Uri: the Uri's own path for file Uris, the media store's path where it
     * gives one, else a copy of the content in the cache directory.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // the provider has no such column
        }
        File copy = new File(new File(context.getCacheDir(), "picked"), System.currentTimeMillis() + "." + extension(context, uri));
        return FileUtils.copyUriToFile(context, uri, copy) ? copy.getPath() : null;
    }

    /** A file Uri in the cache directory for an edited copy of source (same kind of image). */
    public static Uri createImageUri(Context context, Uri source) {
        File dir = new File(context.getCacheDir(), "crop");
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + "." + extension(context, source)));
    }

    private static String extension(Context context, Uri uri) {
        String ext = null;
        if (uri != null) {
            String type = context.getContentResolver().getType(uri);
            ext = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                    : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        return ext == null || ext.isEmpty() ? "jpg" : ext;
    }
}
