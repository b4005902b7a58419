package com.quamelio.media.framework.util;

import android.os.SystemClock;

/**
 * Counts ticks and gives the rate over the last full second.
 */
public final class FrameRateCounter {
    private long windowStart = -1;
    private int count;
    private volatile float fps;

    public synchronized void tick() {
        long now = SystemClock.elapsedRealtime();
        if (windowStart < 0) {
            windowStart = now;
        }
        count++;
        long elapsed = now - windowStart;
        if (elapsed >= 1000) {
            fps = count * 1000f / elapsed;
            count = 0;
            windowStart = now;
        }
    }

    public float getFps() {
        return fps;
    }
}
