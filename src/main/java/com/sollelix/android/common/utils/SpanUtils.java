/*
 * Builds square EmoticonSpan image spans from drawable resources, returning null instead of
 * throwing on failure.
 */
package com.sollelix.android.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.sollelix.android.common.view.emoticon.EmoticonSpan;

public final class SpanUtils {

    /**
     * The drawable is sized to size x size pixels. A missing resource throws inside the try and
     * yields null.
     */
    public static ImageSpan createImageSpan(Context context, int drawableRes, int size) {
        try {
            Drawable drawable = context.getResources().getDrawable(drawableRes);
            return createScaledImageSpan(drawable, size, size);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Setting the bounds before wrapping fixes the span's drawn size. A null drawable fails at
     * setBounds and yields null.
     */
    private static ImageSpan createScaledImageSpan(Drawable drawable, int width, int height) {
        ImageSpan span = null;
        try {
            drawable.setBounds(0, 0, width, height);
            span = new EmoticonSpan(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return span;
    }
}
