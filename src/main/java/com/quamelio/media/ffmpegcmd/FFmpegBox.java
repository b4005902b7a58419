/*
 * Runs an ffmpeg-style command line in native code through one lazily created instance. The
 * command text is split on single spaces into argv and passed with its count to ffexecute, and a
 * return of 0 counts as success. Both entry points synchronize on the instance, so commands run
 * one at a time.
 */
package com.quamelio.media.ffmpegcmd;

import android.text.TextUtils;

import com.quamelio.media.ffmpegcmd.command.Command;
import com.quamelio.media.framework.util.NativeLibLoader;

public class FFmpegBox {
    static {
        NativeLibLoader.loadLibrary("x264");
        NativeLibLoader.loadLibrary("ijkffmpeg");
        NativeLibLoader.loadLibrary("ffmpegbox");
    }

    private static final class Holder {
        private static final FFmpegBox INSTANCE = new FFmpegBox();
    }

    public static FFmpegBox getInstance() {
        return Holder.INSTANCE;
    }

    private FFmpegBox() {
    }

    private static volatile  boolean running=false;

    private native int ffexecute(int argc, String[] argv);

    public final synchronized boolean execute(Command command) {
        String text = command.getCommand();
        if (TextUtils.isEmpty(text) || running) {
            return false;
        }

        return runCommand(text);
    }

    private boolean runCommand(String command) {
        synchronized (this){
            if (TextUtils.isEmpty(command)||running) {
                return false;
            }
            running = true;
            // For example, "-i in.mp4 out.mp3" becomes three arguments and argc 3; every space
            // separates, so two spaces in a row yield an empty argument.
            String[] split = command.split(" ");
            int execute = ffexecute(split.length, split);
            running=false;
            return execute == 0;
        }
    }
}
