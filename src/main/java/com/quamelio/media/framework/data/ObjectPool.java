/*
 * Process-wide pools of up to 16 Frames and 64 Packets, reached through a lazily created
 * singleton. The acquire methods take a pooled object, or create a new one when the pool is empty.
 * The recycle methods reset the object and put it back, and exceptions from either step are caught
 * so callers never see them.
 */
package com.quamelio.media.framework.data;

import androidx.core.util.Pools;

public final class ObjectPool {

    private Pools.SynchronizedPool<Frame> framePool = new Pools.SynchronizedPool<>(16);
    private Pools.SynchronizedPool<Packet> packetPool = new Pools.SynchronizedPool<>(64);

    private static synchronized ObjectPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ObjectPool() {
    }

    private static final class InstanceHolder {
        private static final ObjectPool INSTANCE = new ObjectPool();
    }

    public static Frame acquireFrame() {
        Frame frame = null;
        try {
            // SynchronizedPool.acquire returns null when the pool is empty; that case gets a fresh
            // instance below.
            frame = getInstance().framePool.acquire();
        } catch (Exception ignored) {
        }
        if (frame == null) {
            frame = new Frame();
        }
        return frame;
    }

    public static void recycleFrame(Frame frame) {
        try {
            frame.reset();
            // The pool throws IllegalStateException if this instance is already pooled and drops
            // it when all 16 slots are full. In either case reset() has already run.
            getInstance().framePool.release(frame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Packet acquirePacket() {
        Packet packet = null;
        try {
            packet = getInstance().packetPool.acquire();
        } catch (Exception ignored) {
        }
        if (packet == null) {
            packet = new Packet();
        }
        return packet;
    }

    public static void recyclePacket(Packet packet) {
        try {
            packet.reset();
            getInstance().packetPool.release(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
