package com.quamelio.media.framework.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads shader sources from raw resources and bitmaps from assets.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String readRawResource(Resources resources, int rawId) {
        try (InputStream in = resources.openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException | Resources.NotFoundException e) {
            Logger.error("readRawResource " + rawId, e);
            return null;
        }
    }

    public static String loadShaderSource(Resources resources, int rawId) {
        return readRawResource(resources, rawId);
    }

    public static Bitmap loadAssetBitmap(Resources resources, String assetName) {
        try (InputStream in = resources.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.error("loadAssetBitmap " + assetName, e);
            return null;
        }
    }
}
