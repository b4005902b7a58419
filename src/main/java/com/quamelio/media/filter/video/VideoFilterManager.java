/*
 * Runs on the GL render thread. Each incoming frame's texture is copied into an offscreen
 * framebuffer, the active filter (if any) draws that copy into a second framebuffer, and a new
 * Frame pointing at the result is dispatched to the output hub. setFilter may be called from any
 * thread; it only records a pending filter under lock, and the frame path swaps that filter in on
 * a later frame if it gets the lock within 3 ms, releasing the previous one. The width, height and
 * filterSizeStale fields track frame size, so both framebuffers are reallocated and the filter
 * resized when the size changes. release posts framebuffer teardown to the render thread and then
 * stops it.
 */
package com.quamelio.media.filter.video;

import android.opengl.GLES20;

import com.quamelio.media.filter.video.videofilter.BaseHardVideoFilter;
import com.quamelio.media.filter.video.videofilter.gl.BufferFactory;
import com.quamelio.media.framework.data.Frame;
import com.quamelio.media.framework.data.Recyclable;
import com.quamelio.media.framework.pipeline.Hub;
import com.quamelio.media.framework.pipeline.Sink;
import com.quamelio.media.framework.gles.core.FramebufferDrawer;
import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.gles.core.Texture2dProgram;
import com.quamelio.media.framework.util.Logger;
import com.quamelio.media.render.GlRenderThread;

import java.nio.FloatBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 视频滤镜管理
 */
public final class VideoFilterManager {
    /**
     * The filter requested by setFilter. The frame path reads it only while holding lock.
     */
    private BaseHardVideoFilter pendingFilter;
    /**
     * The filter currently drawing; read and changed only in the frame path.
     */
    private BaseHardVideoFilter activeFilter;
    /**
     * Receives each input texture through a TEXTURE_EXT program and is allocated at frame size.
     */
    private FramebufferDrawer primaryTarget;
    /**
     * Target for the filter's output. It is created lazily, only once a filter is active.
     */
    private FramebufferDrawer secondaryTarget;
    private GlRenderThread renderer;
    private int width;
    private int height;
    /**
     * Set on a size change so that a filter which stays active gets setSize before its next draw.
     */
    private boolean filterSizeStale;
    /**
     * Non-fair lock that guards pendingFilter between setFilter and the frame path.
     */
    private Lock lock = new ReentrantLock(false);
    private final Object syncLock = new Object();
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private Sink<Frame> frameHandler;
    private Hub<Frame> outputQueue;

    /**
     * 构建视频滤镜管理对象
     */
    public VideoFilterManager(GlRenderThread renderer) {
        this.renderer = renderer;

        this.frameHandler = new FrameHandler();
        this.outputQueue = new Hub<>();

        this.renderer.initGlState();
        this.vertexBuffer = BufferFactory.createVertexBuffer();
        this.texCoordBuffer = BufferFactory.createTexCoordBuffer();
    }

    public final Hub<Frame> getOutputQueue() {
        return outputQueue;
    }

    public final Sink<Frame> getFrameHandler() {
        return frameHandler;
    }

    /**
     * Returns true only when a filter is pending and the lock was taken; the caller must then
     * unlock. With no pending filter nothing is swapped or drawn, so frames go out unfiltered. The
     * 3 ms limit bounds how long a frame can stall.
     */
    private boolean tryAcquireFilterLock() {
        try {
            return pendingFilter != null && lock.tryLock(3, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    public final void release() {
        GlRenderThread renderer = this.renderer;
        if (renderer == null) return;

        // The framebuffers are released on the render thread, the same thread that uses them in
        // onItem.
        renderer.post(new Runnable() {
            @Override
            public final void run() {
                Logger.debug("VideoFilterMgr queue release start");
                if (primaryTarget != null) {
                    try {
                        primaryTarget.release(true);
                    } catch (Exception e) {
                        Logger.error("VideoFilterMgr", e);
                    }
                    primaryTarget = null;
                }
                if (secondaryTarget != null) {
                    try {
                        secondaryTarget.release(true);
                    } catch (Exception e) {
                        Logger.error("VideoFilterMgr", e);
                    }
                    secondaryTarget = null;
                }
                Logger.debug("VideoFilterMgr queue release end");
            }
        });

        this.renderer.stop();
        // Cleared so that a second release returns at the null check above.
        this.renderer = null;
    }

    public final void setFilter(BaseHardVideoFilter filter) {
        // Only records the filter. Releasing the old filter and sizing the new one happen on the
        // next frame that takes the lock.
        lock.lock();
        pendingFilter = filter;
        lock.unlock();
    }

    /**
     * Sink for input frames; onItem is the per-frame entry point on the render thread.
     */
    private final class FrameHandler extends Sink {

        @Override
        public final void onItem(Recyclable item) {
            Frame frame = (Frame) item;
            final int frameWidth = frame.width;
            final int frameHeight = frame.height;

            boolean resized = false;

            // A size change forces both framebuffers to be reallocated and the active filter to be
            // resized.
            if (width != frameWidth || height != frameHeight) {
                width = frameWidth;
                height = frameHeight;
                resized = true;
            }

            // Both targets are dropped here and recreated at the new size further down.
            if (resized) {
                FramebufferDrawer drawer = primaryTarget;
                if (drawer != null) {
                    drawer.release(true);
                    primaryTarget = null;
                }
                if (secondaryTarget != null) {
                    secondaryTarget.release(true);
                    secondaryTarget = null;
                }
                filterSizeStale = true;
            }

            // The first frame after construction or a resize only allocates primaryTarget; nothing
            // is drawn or dispatched for that frame.
            if (primaryTarget == null) {
                primaryTarget = new FramebufferDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
                primaryTarget.allocate(frameWidth, frameHeight);
            } else {
                GLES20.glClear(16640);
                GLES20.glViewport(0, 0, frameWidth, frameHeight);

                // The copied frame's texture and framebuffer are the output if no filter draws.
                int textureId = primaryTarget.drawOffscreen(frame.textureId, frame.transform, frameWidth, frameHeight);
                int framebufferId = primaryTarget.getFramebufferId();

                if (tryAcquireFilterLock()) {
                    BaseHardVideoFilter activeFilter = VideoFilterManager.this.activeFilter;
                    BaseHardVideoFilter pendingFilter = VideoFilterManager.this.pendingFilter;

                    // The old filter is released before the switch, and a newly activated filter
                    // gets setSize; a reused filter is resized below after a size change.
                    if (pendingFilter != activeFilter) {
                        if (activeFilter != null) {
                            activeFilter.release();
                        }
                        VideoFilterManager.this.activeFilter = VideoFilterManager.this.pendingFilter;
                        activeFilter = VideoFilterManager.this.activeFilter;
                        if (activeFilter != null) {
                            activeFilter.setSize(frameWidth, frameHeight);
                        }
                        // Cleared because the new filter has just been sized to the current frame.
                        filterSizeStale = false;
                    }
                    activeFilter = VideoFilterManager.this.activeFilter;
                    if (activeFilter != null) {
                        if (filterSizeStale) {
                            activeFilter.setSize(frameWidth, frameHeight);
                            filterSizeStale = false;
                        }
                        // Null after a resize or before the first filter, so it is allocated here
                        // at the current frame size.
                        if (secondaryTarget == null) {
                            secondaryTarget = new FramebufferDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
                            secondaryTarget.allocate(frameWidth, frameHeight);
                        }

                        synchronized (syncLock) {
                            // The filter reads the copy from primaryTarget and writes into
                            // secondaryTarget, which then becomes the output.
                            activeFilter.draw(textureId, secondaryTarget.getFramebufferId(), vertexBuffer, texCoordBuffer);
                            textureId = secondaryTarget.getTextureId();
                            framebufferId = secondaryTarget.getFramebufferId();
                        }
                    }
                    // Reached only when tryAcquireFilterLock returned true, so the lock is held
                    // here.
                    lock.unlock();
                }

                Hub<Frame> queue = VideoFilterManager.this.outputQueue;
                Frame obtained = Frame.obtain();
                // The retain count is taken from the hub's count before the frame is dispatched.
                obtained.retain(queue.count());
                obtained.type = 2;
                obtained.textureId = textureId;
                obtained.framebufferId = framebufferId;
                obtained.width = frameWidth;
                obtained.height = frameHeight;
                // Identity, because frame.transform was already applied by drawOffscreen.
                obtained.transform = GlUtil.identityMatrix;
                obtained.timestamp = frame.timestamp;
                obtained.format = frame.format;
                queue.dispatch(obtained);
                // The input frame is released after its texture has been copied into
                // primaryTarget.
                frame.release();
            }
        }

        @Override
        public final void onValue(Object value) {
        }
    }
}
