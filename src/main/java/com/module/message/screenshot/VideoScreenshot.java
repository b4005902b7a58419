/*
 * Takes one-shot screenshots from the video frames of an Agora call. The constructor wires the
 * shared MediaDataObserverPlugin into MediaPreProcessing and registers this object as a video
 * observer; release2 undoes that. A caller sets a ScreenshotCallback, the next captured frame is
 * converted to a Bitmap and handed to it, and the callback is then cleared, so each request yields
 * one image. Remote users' decode buffers are added and removed on the main thread as those users
 * appear and leave.
 */
package com.module.message.screenshot;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.BitmapUtils;

import io.agora.advancedvideo.rawdata.MediaDataObserverPlugin;
import io.agora.advancedvideo.rawdata.MediaDataVideoObserver;
import io.agora.advancedvideo.rawdata.MediaPreProcessing;

/**
 * @ClassName: VideoScreenshot
 * @Description: 视频截图！
 */

public class VideoScreenshot implements MediaDataVideoObserver {
    private final String logTag = VideoScreenshot.class.getSimpleName();
    private MediaDataObserverPlugin observerPlugin;

    /**
     * Guards pendingCallback, which the caller's thread sets and the frame thread reads and
     * clears.
     */
    private final Object lock = new Object();
    private ScreenshotCallback pendingCallback;
    /**
     * Bound to the main looper, so buffer changes run on the UI thread whichever thread reports
     * the event.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ScreenshotCallback {
        void onScreenshot(Bitmap bitmap);
    }

    public VideoScreenshot() {
        //视频数据监听插件
        observerPlugin = MediaDataObserverPlugin.the();
        // Registers the plugin with native preprocessing and hands it the plugin's capture buffer.
        MediaPreProcessing.setCallback(observerPlugin);
        MediaPreProcessing.setVideoCaptureByteBuffer(observerPlugin.byteBufferCapture);
        observerPlugin.addVideoObserver(this);

        Logger.debug(logTag, "AgoraVideoShot->init");
    }

    /**
     * Removing pending main-thread tasks keeps a queued add or remove of a decode buffer from
     * running after release.
     */
    public final void release2() {
        if (null != observerPlugin) {
            observerPlugin.removeVideoObserver(this);
            observerPlugin.removeAllBuffer();
        }
        MediaPreProcessing.releasePoint();
        mainHandler.removeCallbacksAndMessages(null);
        Logger.debug(logTag, "AgoraVideoShot->release()");
    }

    /**
     * uid is captured by the posted task; the buffer is added later on the main thread.
     */
    public final void onRemoteVideoDecoded(final int uid) {
        Logger.debug(logTag, "onFirstRemoteVideoDecoded->uid:" + uid);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (null != observerPlugin) {
                    observerPlugin.addDecodeBuffer(uid);
                }
            }
        });
    }

    public final void onRemoteUserOffline(final int uid) {
        Logger.debug(logTag, "onUserOffline->uid:" + uid);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (null != observerPlugin) {
                    observerPlugin.removeDecodeBuffer(uid);
                }
            }
        });
    }

    /**
     * 设置截图回调，获取到截图后，会在回调内自动置空
     */
    public final void setScreenshotCallback(ScreenshotCallback callback) {
        synchronized (lock) {
            // Replaces any request not yet served; setting null cancels the pending request.
            this.pendingCallback = callback;
        }
    }

    @Override
    public void onCaptureVideoFrame(byte[] data, int frameType, int width, int height, int bufferLength, int yStride, int uStride, int vStride, int rotation, long renderTimeMs) {
        Logger.debug(logTag, "onCaptureVideoFrame->renderTimeMs:" + renderTimeMs);

        // The unlocked read lets frames with no pending request skip the lock; the second check
        // under the lock stops two frames from serving the same request.
        if (pendingCallback != null) {
            synchronized (lock) {
                if (pendingCallback != null) {
                    // The bitmap is built and the callback is called on the frame thread while
                    // holding the lock, so a slow callback delays the return of this frame.
                    Bitmap bitmap = BitmapUtils.frameToBitmap(width, height, rotation, bufferLength, data, yStride);
                    pendingCallback.onScreenshot(bitmap);
                    // Cleared after the callback returns, which also clears any new request the
                    // callback itself set.
                    pendingCallback = null;
                }
            }
        }
    }

    /**
     * Rendered frames are ignored; only captured frames serve screenshots.
     */
    @Override
    public void onRenderVideoFrame(int uid, byte[] data, int frameType, int width, int height, int bufferLength, int yStride, int uStride, int vStride, int rotation, long renderTimeMs) {
    }

    private void postToMain(Runnable task) {
        mainHandler.post(task);
    }
}
