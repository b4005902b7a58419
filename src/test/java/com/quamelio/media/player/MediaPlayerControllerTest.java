package com.quamelio.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerControllerTest {

    /**
     * The feed prepares a video without starting it; the play tap starts it, a second tap stops
     * it, and the video call's player starts as soon as it is prepared.
     */
    @Test
    public void feedVideoWaitsForTheTapWhileCallVideoStartsAtOnce() {
        final List<String> prepared = new ArrayList<>();
        MediaPlayerController feed = MediaPlayerController.getInstance();
        feed.addListener(new RecordingListener(prepared));

        feed.play("/data/video/1.mp4", true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prepared.size());
        assertEquals("/data/video/1.mp4", prepared.get(0));
        assertFalse(feed.isPlaying());

        feed.resume();
        assertTrue(feed.isPlaying());
        feed.stop();
        assertFalse(feed.isPlaying());
        feed.release();

        MediaPlayerController call = MediaPlayerController.getInstance("video_chat");
        call.startPlay("/data/video/2.mp4", false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.isPlaying());
        MediaPlayerController.release("video_chat");
        assertFalse(call.isPlaying());
    }

    private static final class RecordingListener implements MediaPlayerController.PlayerListener {
        private final List<String> prepared;

        RecordingListener(List<String> prepared) {
            this.prepared = prepared;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            prepared.add(mp.getDataSource());
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            return false;
        }
    }
}
