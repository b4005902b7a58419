package com.quamelio.media.player2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.quamelio.media.framework.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays one voice clip at a time. Whoever started a clip, and the listener kept for its path,
 * hear when it stops: stopFlag is true when it was stopped before its end (stop(), or another
 * clip started), false when it ended by itself or failed.
 */
public final class AudioPlayerHelper {
    private static final String TAG = "AudioPlayerHelper";
    private static final Map<String, OnAudioStopListener> pathListeners = new HashMap<>();
    private static MediaPlayer player;
    private static String currentPath;
    private static OnAudioStopListener currentListener;
    private static boolean playing;

    private AudioPlayerHelper() {
    }

    public static synchronized void play(Context context, String path, OnAudioStopListener listener) {
        stop();
        release();
        currentPath = path;
        currentListener = listener;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mp.setDataSource(path);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer finished) {
                    onEnded(finished);
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer failed, int what, int extra) {
                    Logger.error(TAG, "onError what=" + what + ",extra=" + extra);
                    onEnded(failed);
                    return true;
                }
            });
            mp.prepare();
            mp.start();
            playing = true;
        } catch (Exception e) {
            Logger.error(TAG + " play " + path, e);
            onEnded(mp);
        }
    }

    public static synchronized boolean isPlaying(String path) {
        return playing && path != null && path.equals(currentPath);
    }

    /**
     * Stops the clip that plays, if any, and tells its listeners it was stopped.
     */
    public static synchronized void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        try {
            player.stop();
        } catch (IllegalStateException e) {
            Logger.error(TAG + " stop", e);
        }
        notifyStopped(currentPath, currentListener, true);
    }

    /**
     * Frees the player; the state of the last clip is kept until the next play.
     */
    public static synchronized void release() {
        if (player != null) {
            if (playing) {
                stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * Listener for the clip of this path, for views that are rebound (a path has one).
     */
    public static synchronized void setPlayListener(String path, OnAudioStopListener listener) {
        if (path == null) {
            return;
        }
        if (listener == null) {
            pathListeners.remove(path);
        } else {
            pathListeners.put(path, listener);
        }
    }

    private static synchronized void onEnded(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        playing = false;
        player.release();
        player = null;
        notifyStopped(currentPath, currentListener, false);
    }

    private static void notifyStopped(String path, OnAudioStopListener listener, boolean stopFlag) {
        if (listener != null) {
            listener.onAudioStop(path, stopFlag);
        }
        OnAudioStopListener forPath = pathListeners.get(path);
        if (forPath != null && forPath != listener) {
            forPath.onAudioStop(path, stopFlag);
        }
    }

    public interface OnAudioStopListener {
        void onAudioStop(String path, boolean stopFlag);
    }
}
