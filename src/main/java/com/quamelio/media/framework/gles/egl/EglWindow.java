package com.quamelio.media.framework.gles.egl;

import android.view.Surface;

/**
 * A window surface with its own context shared with another one; swapBuffers stamps each picture
 * with its time.
 */
public final class EglWindow {
    public static final int DEFAULT_FLAGS = EglCore.FLAG_RECORDABLE;

    private EglCore core;

    private EglWindow(EglCore core) {
        this.core = core;
    }

    public static EglWindow create(EglCore.EglWindow sharedContext, int flags) {
        return new EglWindow(EglCore.create(sharedContext, flags));
    }

    public void createSurface(Surface surface) {
        core.createWindowSurface(surface);
    }

    public void makeCurrent() {
        core.makeCurrent();
    }

    public boolean swapBuffers(long timestampNs) {
        core.setPresentationTime(timestampNs);
        return core.swapBuffers();
    }

    public void release() {
        if (core != null) {
            core.release();
            core = null;
        }
    }

    public void destroy() {
        release();
    }
}
