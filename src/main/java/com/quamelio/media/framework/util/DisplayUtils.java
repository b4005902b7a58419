package com.quamelio.media.framework.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.quamelio.media.framework.MediaFramework;

/**
 * Screen size of the device, read once at init() from the context MediaFramework keeps.
 */
public final class DisplayUtils {
    private static final Point portraitSize = new Point();

    private DisplayUtils() {
    }

    public static void init() {
        Context context = MediaFramework.getContext();
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        portraitSize.set(Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels));
    }

    /**
     * @return the screen size with x the short side and y the long side; 0 x 0 before init()
     */
    public static Point getPortraitScreenSize() {
        return new Point(portraitSize);
    }

    /**
     * @return the short side of the screen in pixels
     */
    public static int getDisplayDimension(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
