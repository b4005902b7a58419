package com.quamelio.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.quamelio.media.framework.gles.core.Texture2dProgram;
import com.quamelio.media.framework.source.SurfaceTextureSource;
import com.quamelio.media.framework.util.Logger;
import com.quamelio.media.render.GlRenderThread;
import com.quamelio.media.render.ScreenRenderModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Named video players (one per name): ijkplayer decodes into a surface texture of a GL thread,
 * which shows each picture on the screen surface placed by the scale type.
 */
public final class MediaPlayerController {
    private static final String DEFAULT_NAME = "default";
    private static final Map<String, MediaPlayerController> instances = new HashMap<>();

    private final List<PlayerListener> playerListeners = new CopyOnWriteArrayList<>();
    private final List<ScreenRenderModule.FrameListener> frameListeners = new CopyOnWriteArrayList<>();
    private final float[] transform = new float[16];
    private IjkMediaPlayer player;
    private GlRenderThread glThread;
    private ScreenRenderModule screen;
    private SurfaceTextureSource videoTexture;
    private Surface screenSurface;
    private int previewWidth;
    private int previewHeight;
    private ScreenRenderModule.ScaleType scaleType = ScreenRenderModule.ScaleType.CENTER_CROP;
    private volatile int videoWidth;
    private volatile int videoHeight;
    private Context context;
    private String cacheDir;
    private List<String> preloadList = new ArrayList<>();
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean muted;
    private boolean previewing;

    public static MediaPlayerController getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static synchronized MediaPlayerController getInstance(String name) {
        MediaPlayerController controller = instances.get(name);
        if (controller == null) {
            controller = new MediaPlayerController();
            instances.put(name, controller);
        }
        return controller;
    }

    public static void release(String name) {
        MediaPlayerController controller;
        synchronized (MediaPlayerController.class) {
            controller = instances.remove(name);
        }
        if (controller != null) {
            controller.release();
        }
    }

    /**
     * Keeps the context and the directory that caches played videos.
     */
    public void setDataSource(Context context, String cacheDir) {
        this.context = context.getApplicationContext();
        this.cacheDir = cacheDir;
    }

    public void setSurface(Surface surface) {
        screenSurface = surface;
        if (screen != null) {
            screen.setSurface(surface);
        }
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        if (screen != null) {
            screen.setPreviewSize(width, height);
        }
    }

    public void setScaleType(ScreenRenderModule.ScaleType scaleType) {
        this.scaleType = scaleType;
        if (screen != null) {
            screen.setScaleType(scaleType);
        }
    }

    public ScreenRenderModule.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * The next videos to play, current first.
     */
    public void setPreloadList(List<String> urls) {
        preloadList = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
    }

    public void startPlay(String url, boolean looping, boolean autoStart) {
        play(url, looping, autoStart);
    }

    /**
     * Plays url from its start; without autoStart it waits, prepared, for resume().
     */
    public void play(String url, boolean looping, boolean autoStart) {
        ensureRenderer();
        previewing = false;
        IjkMediaPlayer p = ensurePlayer();
        p.reset();
        prepared = false;
        startWhenPrepared = autoStart;
        videoWidth = 0;
        videoHeight = 0;
        p.setLooping(looping);
        p.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        p.setDataSource(url);
        p.prepareAsync();
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        pause();
    }

    /**
     * Starts or resumes the current video (the feed's play tap).
     */
    public void resume() {
        previewing = false;
        if (player == null) {
            return;
        }
        if (prepared) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    /**
     * Leaves the video: playback ends and the screen keeps the still picture.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        prepared = false;
        startWhenPrepared = false;
        previewing = true;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setMuted() {
        muted = true;
        if (player != null) {
            player.setVolume(0f, 0f);
        }
    }

    /**
     * Shows a picture (the video's cover) until the first video frame.
     */
    public void setBitmap(Bitmap bitmap) {
        ensureRenderer();
        screen.drawBitmap(bitmap);
    }

    /**
     * The feed starts moving to another video: the current one stops.
     */
    public void onDragStart() {
        pause();
    }

    public void addListener(PlayerListener listener) {
        if (listener != null && !playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        playerListeners.remove(listener);
    }

    public void addListener(ScreenRenderModule.FrameListener listener) {
        if (listener != null && !frameListeners.contains(listener)) {
            frameListeners.add(listener);
        }
        if (screen != null) {
            screen.addListener(listener);
        }
    }

    public void removeListener(ScreenRenderModule.FrameListener listener) {
        frameListeners.remove(listener);
        if (screen != null) {
            screen.removeListener(listener);
        }
    }

    /**
     * Frees the player and its GL thread; a later play() builds them again.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
        if (glThread != null) {
            final SurfaceTextureSource texture = videoTexture;
            glThread.post(new Runnable() {
                @Override
                public void run() {
                    if (texture != null) {
                        texture.release();
                    }
                }
            });
            screen.release();
            glThread.stop();
            glThread = null;
            screen = null;
            videoTexture = null;
        }
    }

    private void ensureRenderer() {
        if (glThread != null) {
            return;
        }
        glThread = new GlRenderThread("MediaPlayer");
        glThread.initGlState();
        screen = new ScreenRenderModule(glThread, Texture2dProgram.ProgramType.TEXTURE_EXT);
        screen.setScaleType(scaleType);
        screen.setPreviewSize(previewWidth, previewHeight);
        for (ScreenRenderModule.FrameListener l : frameListeners) {
            screen.addListener(l);
        }
        if (screenSurface != null) {
            screen.setSurface(screenSurface);
        }
        final GlRenderThread thread = glThread;
        final ScreenRenderModule target = screen;
        thread.post(new Runnable() {
            @Override
            public void run() {
                final SurfaceTextureSource source = new SurfaceTextureSource();
                source.create();
                source.setFrameListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        thread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (source.updateFrame(transform) != -1) {
                                    target.draw(source.getTextureId(), transform, videoWidth, videoHeight);
                                }
                            }
                        });
                    }
                });
                synchronized (MediaPlayerController.this) {
                    videoTexture = source;
                    IjkMediaPlayer p = player;
                    if (p != null) {
                        p.setSurface(source.getSurface());
                    }
                }
            }
        });
    }

    private IjkMediaPlayer ensurePlayer() {
        if (player != null) {
            return player;
        }
        final IjkMediaPlayer p = new IjkMediaPlayer();
        p.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        p.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (startWhenPrepared) {
                    mp.start();
                }
                for (PlayerListener l : playerListeners) {
                    l.onPrepared(mp);
                }
            }
        });
        p.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                for (PlayerListener l : playerListeners) {
                    l.onCompletion(mp);
                }
            }
        });
        p.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                for (PlayerListener l : playerListeners) {
                    l.onBufferingUpdate(mp, percent);
                }
            }
        });
        p.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                for (PlayerListener l : playerListeners) {
                    l.onSeekComplete(mp);
                }
            }
        });
        p.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                videoWidth = width;
                videoHeight = height;
                for (PlayerListener l : playerListeners) {
                    l.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
                }
            }
        });
        p.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Logger.error("MediaPlayerController onError what=" + what + ",extra=" + extra);
                boolean handled = false;
                for (PlayerListener l : playerListeners) {
                    handled |= l.onError(mp, what, extra);
                }
                return handled;
            }
        });
        p.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                boolean handled = false;
                for (PlayerListener l : playerListeners) {
                    handled |= l.onInfo(mp, what, extra);
                }
                return handled;
            }
        });
        synchronized (this) {
            if (videoTexture != null) {
                p.setSurface(videoTexture.getSurface());
            }
            player = p;
        }
        return p;
    }

    public interface PlayerListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);

        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);

        void onPrepared(IMediaPlayer mp);

        void onCompletion(IMediaPlayer mp);

        void onBufferingUpdate(IMediaPlayer mp, int percent);

        void onSeekComplete(IMediaPlayer mp);

        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
