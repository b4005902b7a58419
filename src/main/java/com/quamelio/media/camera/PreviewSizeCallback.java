/*
 * A preview-frame callback that is also told the preview size and the final size.
 */
package com.quamelio.media.camera;

import android.hardware.Camera;

public interface PreviewSizeCallback extends Camera.PreviewCallback {
    public void onPreviewSizeChanged(int previewWidth, int previewHeight, int finalWidth, int finalHeight);
}
