package com.quamelio.media.framework.data;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * onZero runs once when the count goes from 1 to 0; counts below zero never trigger it.
 */
public class RefCounted {

    private AtomicInteger refs = new AtomicInteger(0);

    public int retain() {
        return refs.addAndGet(1);
    }

    /**
     * Decrement the reference count by 1 and call onZero() if it reaches 0.
     */
    public int release() {
        int count = refs.decrementAndGet();
        if (count == 0) {
            onZero();
            count = 0;
        }
        return count;
    }

    public void onZero() {
    }
}
