package com.quamelio.media.framework.util;

import android.os.SystemClock;

/**
 * Measures the output bitrate from the bytes recorded while started, once per second.
 */
public final class BitrateEstimator {
    private boolean running;
    private long windowStart;
    private long bytes;
    private volatile int bitrate;
    private BitrateListener listener;

    public synchronized void start() {
        running = true;
        reset();
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized void reset() {
        windowStart = SystemClock.elapsedRealtime();
        bytes = 0;
        bitrate = 0;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setListener(BitrateListener listener) {
        this.listener = listener;
    }

    public void recordBytes(int size) {
        BitrateListener l = null;
        int measured = 0;
        synchronized (this) {
            if (!running) {
                return;
            }
            bytes += size;
            long elapsed = SystemClock.elapsedRealtime() - windowStart;
            if (elapsed >= 1000) {
                bitrate = (int) (bytes * 8 * 1000 / elapsed);
                measured = bitrate;
                bytes = 0;
                windowStart += elapsed;
                l = listener;
            }
        }
        if (l != null) {
            l.onBitrateChanged(measured);
        }
    }

    public interface BitrateListener {
        void onBitrateChanged(int measuredBps);
    }
}
