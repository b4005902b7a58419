/*
 * Computes the on-screen size of a chat image from a bitmap's pixel dimensions. The fitted side is
 * capped at 400, and the other side is raised to at least 150 where possible. It returns null for
 * a null or recycled bitmap.
 */
package com.module.message.chat.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ImageSizeCalculator {
    public static ImageSize computeSize(Bitmap bitmap) {
        ImageSize size = new ImageSize();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // The width and height are read back by decoding only the bounds of a full-quality JPEG
        // encoding of the bitmap; no pixel data is allocated by that decode.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapByte = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e1) {
            e1.printStackTrace( );
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length, options);

        int width = options.outWidth;
        int height = options.outHeight;
        // These two limits bound every result to between 150 and 400 on each side once the minimum
        // step has run, except where the scaled side would already lie below 150.
        int maxDimenSize = 400;
        int minDimenSize = 150;

        // A landscape image is fitted by its width and any other by its height. For example,
        // 800x500 becomes 400x250, 1000x800 becomes 400x320, and 300x200 stays unchanged.
        if (width > height) {
            if (width >= maxDimenSize) {
                size.setWidth(maxDimenSize);
                size.setHeight(height * maxDimenSize / width);
            } else {
                size.setWidth(width);
                size.setHeight(height);
            }
            // A very flat image is raised to a height of 150, and its width follows the same ratio
            // but is capped. For example, 1000x100 first becomes 400x40, then the height is set to
            // 150 and 1000*150/100 = 1500 is capped, giving 400x150.
            if (height < minDimenSize) {
                size.setHeight(minDimenSize);

                int imageWidth = width * minDimenSize / height;
                if (imageWidth > maxDimenSize) {
                    size.setWidth(maxDimenSize);
                } else {
                    size.setWidth(imageWidth);
                }
            }
        } else {
            // Square images also take this branch. For example, 100x100 stays 100x100 here and
            // then becomes 150x150 through the minimum-width step.
            if (height >= maxDimenSize) {
                size.setHeight(maxDimenSize);
                size.setWidth(width * maxDimenSize / height);
            } else {
                size.setHeight(height);
                size.setWidth(width);
            }
            // This mirrors the landscape case. For example, 100x1000 first becomes 40x400, then
            // the width is set to 150 and 1000*150/100 = 1500 is capped, giving 150x400.
            if (width < minDimenSize) {
                size.setWidth(minDimenSize);

                int imageHeight = height * minDimenSize / width;
                if (imageHeight > maxDimenSize) {
                    size.setHeight(maxDimenSize);
                } else {
                    size.setHeight(imageHeight);
                }
            }
        }

        return size;
    }
}
