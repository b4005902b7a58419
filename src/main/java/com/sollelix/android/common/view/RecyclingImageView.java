/*
 * Tracks whether RecyclableBitmapDrawable images are shown: every drawable change marks the new
 * one in use and the old one not, looking inside layer drawables as well. Detaching clears the
 * image so its drawable is released.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 类描述：recycle可回收图片控件
 */
public class RecyclingImageView extends AppCompatImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Goes through setImageDrawable so the current drawable is marked not in use; after a
        // re-attach the view shows nothing until an image is set again.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Read before super replaces it, since afterwards getDrawable returns the new one.
        Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        markRecycled(drawable, true);
        markRecycled(previousDrawable, false);
    }

    private static void markRecycled(Drawable drawable, boolean state) {
        if (drawable instanceof RecyclableBitmapDrawable) {
            ((RecyclableBitmapDrawable) drawable).setInUse(state);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int n = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < n; i++) {
                markRecycled(layerDrawable.getDrawable(i), state);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            canvas.drawColor(0);
        }
    }
}
