/*
 * Holds a command state that starts at NONE and a handler bound to the main looper, created in the
 * constructor; an eager static instance is built when the class loads.
 */
package com.quamelio.media.ffmpegcmd.helper;

import android.os.Handler;
import android.os.Looper;

public class CommandHelper {
    private static final String TAG = CommandHelper.class.getSimpleName();

    public enum CMD_STATE {
        NONE,
        RUNNING,
    }

    private static final CommandHelper INSTANCE = new CommandHelper();

    public CommandHelper() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private Handler mainHandler;
    private CMD_STATE state = CMD_STATE.NONE;

}
