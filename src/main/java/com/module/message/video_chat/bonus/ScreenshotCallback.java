/*
 * Receives the Bitmap captured by a ChatEngine's takeScreenshot.
 */
package com.module.message.video_chat.bonus;

import android.graphics.Bitmap;

public interface ScreenshotCallback {
    void onBitmapCaptured(Bitmap bitmap);
}
