/*
 * Plays a video into a SurfaceView and can show a separate preview surface drawn by a
 * PlaybackPipeline. init must be called first: it stores the context, takes the shared player
 * registered under the name video_chat, and resets the encoder settings. showPreview creates the
 * renderer and preview surface on first use and re-parents the same surface on later calls; play
 * adds a fresh video surface and starts the URL, reporting the end through a CompletionListener.
 * release tears down the renderer, stops the player and frees the video_chat player instance.
 */
package com.module.message.auto_call.video;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.MemoryUtils;
import com.quamelio.media.encoder.EncoderConfig;
import com.quamelio.media.player.MediaPlayerController;
import com.quamelio.media.player.PlaybackPipeline;
import com.quamelio.media.render.ScreenRenderModule;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频通话播放器
 */
public class VideoChatPlayer {

    private static final String TAG = VideoChatPlayer.class.getSimpleName();

    protected Context context;
    // 预览渲染surfaceView
    private SurfaceView previewSurface;
    // 视频播放surfaceView
    private SurfaceView videoSurface;
    // 视频播放器
    private MediaPlayerController player;
    // 画面渲染
    PlaybackPipeline renderer;
    // video播放完成回调
    private CompletionListener listener;

    /**
     * 初始化
     */
    public final void init(Context context) {
        // Every SurfaceView and the renderer are built from this context, so init must run before
        // showPreview or play.
        this.context = context;

        // 初始化视频播放器
        player = MediaPlayerController.getInstance("video_chat");
        // The same key is passed to release, so both refer to one shared player instance.
        player.setDataSource(AppHelper.getApplication(), MemoryUtils.getVideoCacheDir());

        // 重置编码参数
        EncoderConfig.getInstance().parameters = new EncoderConfig.VideoParams.VideoParamsBuilder()
                .resetMinSide()
                .resetMaxSide()
                .resetWidth()
                .resetHeight()
                .resetFrameRate()
                .resetBitrate()
                .build();
    }

    /**
     * The renderer, preview surface and their listeners are created once; later calls reuse them
     * until release clears the renderer.
     */
    public final void showPreview(ViewGroup previewPanel, boolean showFront) {
        if (null == renderer) {
            renderer = new PlaybackPipeline(context);
            previewSurface = new SurfaceView(context);
            previewSurface.getHolder().addCallback(new PreviewSurfaceCallback(this));
            renderer.setListener(new EmptyPipelineListener(this));
        }
        // 解决同一个surfaceView不能被重新add的问题
        if (previewSurface.getParent() != null) {
            ((ViewGroup) previewSurface.getParent()).removeView(previewSurface);
        }
        // When showFront is true, the preview is drawn above other media surfaces in the window,
        // such as the video surface.
        previewSurface.setZOrderMediaOverlay(showFront);
        // The panel is emptied first so it holds only the preview surface.
        previewPanel.removeAllViews();
        previewPanel.addView(previewSurface);
    }

    /**
     * 播放视频
     *
     * @param videoPanel 视频容器
     */
    public final void play(ViewGroup videoPanel, String url, CompletionListener listener) {
        // Only the latest listener is kept; each play replaces the one from before.
        this.listener = listener;
        // A new SurfaceView is made on each call, and the player draws to it once its surface is
        // created.
        videoSurface = new SurfaceView(context);
        videoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setKeepScreenOn(true);
                player.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.setPreviewSize(width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // The player reports completion through playerListener, which forwards it to the stored
        // listener.
        player.addListener(playerListener);

        videoPanel.removeAllViews();
        videoPanel.addView(videoSurface);

        player.setScaleType(ScreenRenderModule.ScaleType.CENTER_CROP);
        // Playback is requested right away; frames appear once surfaceCreated hands the surface to
        // the player.
        player.startPlay(url, false, true);
    }

    /**
     * 暂停
     */
    public final void pause() {
        // Pauses the preview renderer; video playback is not paused here.
        if (renderer != null) {
            renderer.pause();
        }
    }

    /**
     * 销毁
     */
    public final void release() {
        // Safe to call when nothing was shown: each part is checked for null first, and the
        // renderer is set to null so a later showPreview builds a new one.
        Logger.debug(TAG, "release");

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        if (player != null) {
            player.pause();
            player.stopPlayback();
        }
        // Frees the player registered in init under the same name.
        MediaPlayerController.release("video_chat");

        if (videoSurface != null) {
            // Undoes the keep-screen-on set when the video surface was created.
            videoSurface.getHolder().setKeepScreenOn(false);
            videoSurface = null;
        }
    }

    /**
     * 视频播放控制器监听
     */
    private MediaPlayerController.PlayerListener playerListener = new MediaPlayerController.PlayerListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num,
                                       int sar_den) {

        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (listener != null) {
            }
        }

        // Forwards the end of the video to the listener given to the latest play call.
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (listener != null) {
                listener.onCompleted();
            }
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
        }

        // Returns false, so the error is not marked as handled by this listener.
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (listener != null) {
            }
            return false;
        }
    };


    /**
     * Called on the player's completion callback when the video set in play finishes.
     */
    public interface CompletionListener {
        void onCompleted();
    }
}
