/*
 * One-way flag that records the time at which it was signalled.
 */
package com.quamelio.media.framework.data;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定时信号。
 */
public final class TimedSignal {

    private AtomicBoolean ready = new AtomicBoolean();
    private long timestamp;

    public TimedSignal() {
        ready.set(false);
        timestamp = 0;
    }

    public boolean isReady() {
        return ready.get();
    }

    /**
     * 记录时间并标记为已触发。
     *
     * @param now 现在的时间
     */
    public void signal(long now) {
        // timestamp is written before the atomic set, so a thread that sees isReady() return true
        // also sees the stored time.
        timestamp = now;
        ready.set(true);
    }

    public long getTimestamp() {
        return timestamp;
    }
}
