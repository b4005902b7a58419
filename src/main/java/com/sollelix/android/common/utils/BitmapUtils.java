/*
 * Converts drawables, image files and raw video frames into bitmaps, and writes bitmaps to disk.
 * drawableToBitmap relies on createBitmapSafely, so it gets a non-null bitmap even when the
 * requested allocation fails. decodeSampledBitmap first reads only the image bounds, then decodes
 * with a power-of-two sample size. frameToBitmap turns planar YUV bytes into ARGB pixels and then
 * rotates them if asked. All saving goes through saveBitmapWithQuality, and the short-named
 * methods forward to the longer ones; no state is kept between calls.
 */
package com.sollelix.android.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapUtils {

    /**
     * Draws the drawable at its intrinsic size. A drawable with no intrinsic size reports -1, so
     * it gets the 1x1 fallback from createBitmapSafely. Opaque drawables get RGB_565, which has no
     * alpha channel and uses half the memory; anything else gets ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() == PixelFormat.OPAQUE ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = createBitmapSafely(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // This overwrites the caller's drawable bounds, and they are not restored afterwards.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a 1x1 ALPHA_8 placeholder rather than null. On OutOfMemoryError it requests a
     * garbage collection and retries once. Other exceptions, such as the IllegalArgumentException
     * that createBitmap raises for a zero or negative size, go straight to the placeholder.
     */
    private static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError error) {
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError exception) {
                // ignored.
            }
        } catch (Exception ignored) {
            // ignored.
        }
        return bitmap == null ? Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8) : bitmap;
    }

    /**
     * Returns null when the file is missing or when decoding fails or throws; Errors such as
     * OutOfMemoryError are caught too. Subsampling happens only when both width and height are
     * positive; otherwise the image is decoded at full size.
     */
    public static Bitmap decodeSampledBitmap(final File imageFile, int width, int height) {
        Bitmap bitmap = null;
        if (imageFile.exists()) {
            final String imagePath = imageFile.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int outW = options.outWidth;
                int outH = options.outHeight;
                int inSampleSize = 1;
                // Only images larger than the target on some side are subsampled, and the larger
                // of the two ratios is used. For example, 500x3000 into 1000x1000 gives sw 0, sh 3
                // and power 3.
                if (outW > width || outH > height) {
                    // Integer division happens before the float conversion: 4000x3000 into
                    // 1000x1000 gives sw 4, power 4, inSampleSize 4.
                    float sw = outW / width;
                    float sh = outH / height;
                    float size = sw > sh ? sw : sh;
                    int power = (int) size;
                    // highestOneBit rounds down to a power of two (3 becomes 2), so the decoded
                    // image can stay larger than the target. A truncated ratio of 1, as with 1500
                    // into 1000, means no subsampling.
                    inSampleSize = Integer.highestOneBit(power);
                }
                options.inSampleSize = inSampleSize;
                // Bounds-only mode must be switched off here, or the second decodeFile would again
                // return null and only fill in the size fields.
                options.inJustDecodeBounds = false;
            }
            try {
                bitmap = BitmapFactory.decodeFile(imagePath, options);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Uses quality 98; PNG is lossless and ignores the quality value.
     */
    public static boolean saveBitmap(Bitmap bitmap, String dest, Bitmap.CompressFormat format) {
        return saveBitmapWithQuality(bitmap, dest, format, 98);
    }

    /**
     * Returns false for a null bitmap, an empty path, or any exception up to and including
     * compress. A missing parent directory and file are created, and an existing file is
     * overwritten. The stream is closed on every path.
     */
    public static boolean saveBitmapWithQuality(Bitmap bitmap, String dest, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || TextUtils.isEmpty(dest)) {
            return false;
        }
        boolean save = false;
        FileOutputStream outputStream = null;
        try {
            File file = new File(dest);
            if (!file.exists()) {
                final String parentPath = file.getParent();
                File parentFile = new File(parentPath);
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            bitmap.compress(format, quality, outputStream);
            save = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        return save;
    }

    /**
     * Reads only the image header, so no pixel memory is allocated, and drops the first six
     * characters of the MIME type: "image/jpeg" becomes "jpeg". Returns "" when no type is
     * reported.
     */
    public static String getImageType(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        String mimeType = options.outMimeType;
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        } else {
            return mimeType.substring(6, mimeType.length());
        }
    }

    // Other names callers use for the methods above.
    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static String getExtension(String imagePath) {
        return getImageType(imagePath);
    }

    public static boolean saveBitmap(Bitmap bitmap, String dest, Bitmap.CompressFormat format, int quality) {
        return saveBitmapWithQuality(bitmap, dest, format, quality);
    }

    /**
     * A video frame in I420 (a Y plane of yStride bytes a row, then U and V planes of half the
     * stride and half the rows) as a bitmap, turned by rotation degrees. Null when the buffer is
     * shorter than the frame.
     */
    public static Bitmap frameToBitmap(int width, int height, int rotation, int bufferLength, byte[] data, int yStride) {
        // The frame needs the full Y plane plus both chroma planes. For width 4, height 2 and
        // yStride 4: uvStride is 2, uOffset 8, vOffset 10, and 12 bytes are required.
        int uvStride = yStride / 2;
        int uOffset = yStride * height;
        int vOffset = uOffset + uvStride * (height / 2);
        // The check uses the smaller of bufferLength and the array length, so neither can
        // overstate the available data.
        if (data == null || width <= 0 || height <= 0 || Math.min(bufferLength, data.length) < vOffset + uvStride * (height / 2)) {
            return null;
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each chroma sample covers a 2x2 block of pixels, hence y/2 and x/2. Luma loses
                // its offset of 16, and chroma is centred on zero by subtracting 128, as in
                // limited-range YUV.
                int lum = (data[y * yStride + x] & 0xff) - 16;
                int u = (data[uOffset + (y / 2) * uvStride + x / 2] & 0xff) - 128;
                int v = (data[vOffset + (y / 2) * uvStride + x / 2] & 0xff) - 128;
                // Fixed-point arithmetic: the coefficients are scaled by 1024, and >> 10 scales
                // back. Y 235 with neutral chroma gives 219*1192 = 261048, which >> 10 makes 254
                // on every channel. clamp keeps each channel within 0..255.
                int c = Math.max(lum, 0) * 1192;
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                // Alpha is always fully opaque.
                argb[y * width + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        // Any multiple of 360, including 0 and -360, returns the unrotated bitmap. Other angles
        // build a filtered copy sized to the rotated bounds, so 90 degrees swaps width and height.
        if (rotation % 360 == 0) {
            return bitmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
