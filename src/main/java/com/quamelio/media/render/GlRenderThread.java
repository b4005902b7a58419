package com.quamelio.media.render;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.quamelio.media.framework.gles.egl.EglCore;
import com.quamelio.media.framework.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The GL thread of a pipeline: a looper thread that owns an EGL context (on a 1x1 pbuffer) and
 * runs the registered render tasks each time a new frame is announced while rendering.
 */
public final class GlRenderThread {
    private final HandlerThread thread;
    private final Handler handler;
    private final List<GlTask> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean rendering;
    private volatile boolean stopped;
    private volatile EglCore eglCore;
    private int envUsers;

    private final Runnable renderPass = new Runnable() {
        @Override
        public void run() {
            if (!rendering || eglCore == null) {
                return;
            }
            eglCore.makeCurrent();
            for (GlTask task : callbacks) {
                task.execute();
            }
        }
    };

    public GlRenderThread(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable runnable) {
        if (!stopped) {
            handler.post(runnable);
        }
    }

    public void addCallback(GlTask task) {
        if (!callbacks.contains(task)) {
            callbacks.add(task);
        }
    }

    public void removeCallback(GlTask task) {
        callbacks.remove(task);
    }

    public void startRendering() {
        rendering = true;
    }

    public void stopRendering() {
        rendering = false;
        handler.removeCallbacks(renderPass);
    }

    /**
     * A new frame is waiting: runs the render tasks once on the GL thread.
     */
    public void notifyCallbacks() {
        if (rendering && !stopped) {
            handler.post(renderPass);
        }
    }

    /**
     * Creates the EGL context on the GL thread and makes it current there; waits for it when
     * called from another thread.
     */
    public void initGlState() {
        runAndWait(new Runnable() {
            @Override
            public void run() {
                if (eglCore != null) {
                    return;
                }
                try {
                    EglCore core = EglCore.create(null, EglCore.FLAG_RECORDABLE);
                    core.createOffscreenSurface(1, 1);
                    core.makeCurrent();
                    eglCore = core;
                } catch (RuntimeException e) {
                    Logger.error("GlRenderThread initGlState", e);
                }
            }
        });
    }

    /**
     * Makes the thread's own context current again after another surface was drawn.
     */
    public void makeCurrent() {
        EglCore core = eglCore;
        if (core != null) {
            core.makeCurrent();
        }
    }

    /**
     * A user of the context (an encoder) takes it; the context exists from then on.
     */
    public void acquireEnv() {
        initGlState();
        synchronized (this) {
            envUsers++;
        }
    }

    public synchronized void detach() {
        if (envUsers > 0) {
            envUsers--;
        }
    }

    /**
     * @return the handle that lets another context share this one's textures, or null before
     * initGlState
     */
    public EglCore.EglWindow getSharedContext() {
        EglCore core = eglCore;
        return core == null ? null : core.getSharedContext();
    }

    /**
     * Runs what is queued, releases the context and ends the thread.
     */
    public void stop() {
        if (stopped) {
            return;
        }
        rendering = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.clear();
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
            }
        });
        stopped = true;
        thread.quitSafely();
    }

    private void runAndWait(Runnable runnable) {
        if (Looper.myLooper() == thread.getLooper()) {
            runnable.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final Runnable task = runnable;
        boolean posted = handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    done.countDown();
                }
            }
        });
        if (!posted) {
            return;
        }
        try {
            done.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public interface GlTask {
        void execute();
    }
}
