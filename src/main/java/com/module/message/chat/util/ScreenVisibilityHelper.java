/*
 * Tells whether a view currently shows on screen and logs the result.
 */
package com.module.message.chat.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ScreenUtils;

public class ScreenVisibilityHelper {
    private static final String logTag = ScreenVisibilityHelper.class.getSimpleName();

    /**
     * 当前页面 某个控件是否在可见区域
     *
     */
    public static boolean isViewVisible(Context context, View view) {
        Display display = ScreenUtils.getWindowManager(context).getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        int width = outPoint.x;
        int height = outPoint.y;
        // Starts at the display's full size; getLocalVisibleRect overwrites it with the view's
        // visible part in the view's own coordinates.
        Rect rect = new Rect(0, 0, width, height);
        // True when any part of the view is visible; false when it is fully clipped or off screen.
        if (view.getLocalVisibleRect(rect)) {
            // 控件在可视区域。
            Logger.debug(logTag, "--------控件在屏幕可见区域-----显现-----------------");
            return true;
        } else {
            //控件已不在可视区域（已滑出屏幕
            Logger.debug(logTag, "---------控件已不在屏幕可见区域（已滑出屏幕-----------------");
            return false;
        }
    }
}
