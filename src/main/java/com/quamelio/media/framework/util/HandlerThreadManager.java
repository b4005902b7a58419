package com.quamelio.media.framework.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Named handler threads shared by the media parts: obtainThread starts a thread once per name and
 * hands the running one to later callers until it is released.
 */
public final class HandlerThreadManager {
    private static final long RELEASE_DELAY_MS = 3000;
    private static final Map<String, HandlerThread> threads = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HandlerThreadManager() {
    }

    public static synchronized HandlerThread obtainThread(String name, int priority) {
        mainHandler.removeCallbacksAndMessages(name);
        HandlerThread thread = threads.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name, priority);
            thread.start();
            threads.put(name, thread);
        }
        return thread;
    }

    /**
     * Quits the thread after a delay unless it is obtained again meanwhile.
     */
    public static void releaseDelayed(final String name) {
        mainHandler.removeCallbacksAndMessages(name);
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                releaseThread(name);
            }
        }, name, android.os.SystemClock.uptimeMillis() + RELEASE_DELAY_MS);
    }

    public static synchronized void releaseThread(String name) {
        HandlerThread thread = threads.remove(name);
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
