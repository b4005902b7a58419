package com.quamelio.media.ffmpegcmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quamelio.media.ffmpegcmd.command.SimpleCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FFmpegBoxTest.ShadowFFmpegBox.class,
        instrumentedPackages = "com.quamelio.media.ffmpegcmd")
public class FFmpegBoxTest {

    /** Stands in for the native ffmpeg entry: records the arguments, answers the set exit code. */
    @Implements(FFmpegBox.class)
    public static class ShadowFFmpegBox {
        static String[] lastArgv;
        static int lastArgc;
        static int exitCode;

        @Implementation
        protected int ffexecute(int argc, String[] argv) {
            lastArgc = argc;
            lastArgv = argv;
            return exitCode;
        }
    }

    @Before
    public void reset() {
        ShadowFFmpegBox.lastArgv = null;
        ShadowFFmpegBox.lastArgc = 0;
        ShadowFFmpegBox.exitCode = 0;
    }

    /**
     * Chat video compression: the re-encode command reaches ffmpeg as its arguments, and exit
     * code 0 is success.
     */
    @Test
    public void compressionCommandReachesFfmpegAsArguments() {
        String cmd = String.format(Locale.getDefault(),
                "ffmpeg -i %s -b:v 600k -c:v libx264 -preset superfast -y %s",
                "/tmp/rec/1temp.mp4", "/tmp/out/2.mp4");

        assertTrue(FFmpegBox.getInstance().execute(new SimpleCommand(cmd)));

        assertEquals(11, ShadowFFmpegBox.lastArgc);
        assertArrayEquals(new String[]{"ffmpeg", "-i", "/tmp/rec/1temp.mp4", "-b:v", "600k",
                "-c:v", "libx264", "-preset", "superfast", "-y", "/tmp/out/2.mp4"}, ShadowFFmpegBox.lastArgv);
    }

    @Test
    public void failedRunOrEmptyCommandIsFalse() {
        ShadowFFmpegBox.exitCode = 1;
        assertFalse(FFmpegBox.getInstance().execute(new SimpleCommand("ffmpeg -i a.mp4 b.mp4")));

        ShadowFFmpegBox.lastArgv = null;
        ShadowFFmpegBox.exitCode = 0;
        assertFalse(FFmpegBox.getInstance().execute(new SimpleCommand("")));
        assertNull(ShadowFFmpegBox.lastArgv);
        // The failed run left no command marked running: the next one runs.
        assertTrue(FFmpegBox.getInstance().execute(new SimpleCommand("ffmpeg -version")));
    }
}
