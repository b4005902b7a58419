/*
 * Links the preview SurfaceView's lifecycle to the owning VideoChatPlayer's renderer, starting a
 * center-cropped preview when the surface appears and updating its size when the surface changes.
 * Each callback reads owner.renderer at the moment it fires and does nothing if release has
 * already set it to null.
 */
package com.module.message.auto_call.video;

import android.view.SurfaceHolder;

import com.quamelio.media.render.ScreenRenderModule;

final class PreviewSurfaceCallback implements SurfaceHolder.Callback {

    final VideoChatPlayer owner;

    PreviewSurfaceCallback(VideoChatPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null != owner.renderer) {
            owner.renderer.startPreview(holder.getSurface(), ScreenRenderModule.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (null != owner.renderer) {
            owner.renderer.setPreviewSize(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}
}
