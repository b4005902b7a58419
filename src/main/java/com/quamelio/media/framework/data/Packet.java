/*
 * Pooled, reference-counted unit of encoded data with its size, key-frame flag and presentation
 * timestamp. At zero references it goes back through ObjectPool.recyclePacket.
 */
package com.quamelio.media.framework.data;

import java.util.concurrent.atomic.AtomicInteger;

public final class Packet extends Recyclable {

    public byte[] data;
    public int size;
    public boolean keyFrame;
    public long pts;
    private AtomicInteger refs = new AtomicInteger(0);

    @Override
    public void reset() {
        // The base reset() clears type, flags, version and timestamp before the packet fields are
        // cleared.
        super.reset();

        keyFrame = false;
        pts = 0;
        data = null;
        size = 0;
    }

    /**
     * A count below 1 becomes 1. For example, retain(-3) on a fresh packet returns 1.
     */
    public int retain(int count) {
        if (count <= 0) {
            count = 1;
        }
        return refs.addAndGet(count);
    }

    /**
     * Decrement the reference count by 1 and recycle the packet if it reaches 0.
     */
    public int release() {
        int count = refs.decrementAndGet();
        if (count == 0) {
            ObjectPool.recyclePacket(this);
            count = 0;
        }
        return count;
    }
}
