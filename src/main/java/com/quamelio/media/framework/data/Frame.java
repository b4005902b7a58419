/*
 * Pooled video frame holding pixel bytes or GL texture and framebuffer ids, plus size, rotation
 * and a transform matrix. Frames come from ObjectPool through acquire() or obtain(). retain() adds
 * references, and release() resets the frame and returns it to the pool once the count drops to
 * zero.
 */
package com.quamelio.media.framework.data;

import android.opengl.Matrix;

import java.util.concurrent.atomic.AtomicInteger;

public final class Frame extends Recyclable {

    /**
     * Static and shared by every Frame; construction and reset() set it back to identity and point
     * transform at it.
     */
    private static final float[] identityMatrix = new float[16];

    public byte[] pixels;

    public float[] transform;

    public int width;
    public int height;
    public int format;
    public int target;
    public int rotation = 0;
    public int textureId;
    public int framebufferId;
    public int frontFacing;

    private AtomicInteger refs = new AtomicInteger(0);

    public Frame() {
        Matrix.setIdentityM(identityMatrix, 0);
        transform = identityMatrix;
        this.type = 2;
    }

    public static Frame acquire() {
        return ObjectPool.acquireFrame();
    }

    public static Frame obtain() {
        return acquire();
    }

    @Override
    public void reset() {
        super.reset();

        Matrix.setIdentityM(identityMatrix, 0);
        transform = identityMatrix;

        height = 0;
        rotation = 0;
        pixels = null;
    }

    /**
     * A non-positive count is treated as 1, so retain(0) still adds one reference.
     */
    public int retain(int count) {
        if (count <= 0) {
            count = 1;
        }
        return refs.addAndGet(count);
    }

    /**
     * Decrement the reference count by 1 and recycle the frame if it reaches 0.
     */
    public int release() {
        // Only an exact zero recycles. A new frame starts at 0, so release() without a prior
        // retain() gives -1 and the frame is not recycled.
        int count = refs.decrementAndGet();
        if (count == 0) {
            ObjectPool.recycleFrame(this);
            count = 0;
        }
        return count;
    }
}
