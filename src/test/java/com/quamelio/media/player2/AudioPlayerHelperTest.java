package com.quamelio.media.player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerHelperTest {
    private static final String VOICE_A = "/data/voice/a.amr";
    private static final String VOICE_B = "/data/voice/b.amr";

    private final List<String> events = new ArrayList<>();

    /**
     * Voice messages: one clip plays at a time; starting another stops the first (stopped before
     * its end), and a clip that plays out tells its player and its bubble it ended.
     */
    @Test
    public void oneClipAtATimeAndEndsAreReported() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE_A), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE_B), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();

        AudioPlayerHelper.play(context, VOICE_A, (path, stopFlag) -> events.add("a " + path + " " + stopFlag));
        assertTrue(AudioPlayerHelper.isPlaying(VOICE_A));
        assertFalse(AudioPlayerHelper.isPlaying(VOICE_B));

        AudioPlayerHelper.setPlayListener(VOICE_B, (path, stopFlag) -> events.add("bubble " + path + " " + stopFlag));
        AudioPlayerHelper.play(context, VOICE_B, (path, stopFlag) -> events.add("b " + path + " " + stopFlag));
        assertEquals(Arrays.asList("a " + VOICE_A + " true"), events);
        assertFalse(AudioPlayerHelper.isPlaying(VOICE_A));
        assertTrue(AudioPlayerHelper.isPlaying(VOICE_B));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(AudioPlayerHelper.isPlaying(VOICE_B));
        assertEquals(Arrays.asList("a " + VOICE_A + " true", "b " + VOICE_B + " false",
                "bubble " + VOICE_B + " false"), events);
    }

    /**
     * A file the player cannot open ends at once and is not reported as playing.
     */
    @Test
    public void unreadableClipEndsAtOnce() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(VOICE_A), new java.io.IOException("bad file"));

        AudioPlayerHelper.play(RuntimeEnvironment.getApplication(), VOICE_A,
                (path, stopFlag) -> events.add(path + " " + stopFlag));

        assertFalse(AudioPlayerHelper.isPlaying(VOICE_A));
        assertEquals(Arrays.asList(VOICE_A + " false"), events);
    }
}
