package com.quamelio.media.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.gles.core.Texture2dProgram;
import com.quamelio.media.framework.gles.core.TextureDrawer;
import com.quamelio.media.framework.gles.egl.EglCore;
import com.quamelio.media.framework.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows textures of a GL thread on a screen surface, placed by the scale type. draw() runs on
 * that GL thread; the first picture drawn on a surface is reported to the frame listeners on the
 * main thread.
 */
public final class ScreenRenderModule {
    public enum ScaleType {
        CENTER_CROP, CENTER_INSIDE, FIT_XY
    }

    public interface FrameListener {
        void onFirstFrame();
    }

    private final GlRenderThread renderThread;
    private final Texture2dProgram.ProgramType programType;
    private final List<FrameListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ScaleType scaleType = ScaleType.CENTER_CROP;
    private volatile int viewWidth;
    private volatile int viewHeight;
    private EglCore windowCore;
    private TextureDrawer drawer;
    private TextureDrawer bitmapDrawer;
    private boolean firstFrameDrawn;

    public ScreenRenderModule(GlRenderThread renderThread, Texture2dProgram.ProgramType programType) {
        this.renderThread = renderThread;
        this.programType = programType;
    }

    /**
     * Draws on this surface from now on; null stops showing.
     */
    public void setSurface(final Surface surface) {
        renderThread.post(new Runnable() {
            @Override
            public void run() {
                releaseWindow();
                if (surface == null || !surface.isValid()) {
                    return;
                }
                try {
                    windowCore = EglCore.create(renderThread.getSharedContext(), EglCore.DEFAULT_CONFIG);
                    windowCore.createWindowSurface(surface);
                } catch (RuntimeException e) {
                    Logger.error("ScreenRenderModule setSurface", e);
                    releaseWindow();
                }
                renderThread.makeCurrent();
            }
        });
    }

    public void setPreviewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void addListener(FrameListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FrameListener listener) {
        listeners.remove(listener);
    }

    public boolean hasSurface() {
        return windowCore != null;
    }

    /**
     * Draws one picture on the screen surface; on the GL thread.
     */
    public void draw(int textureId, float[] transform, int width, int height) {
        if (windowCore == null) {
            return;
        }
        windowCore.makeCurrent();
        if (drawer == null) {
            drawer = new TextureDrawer(new Texture2dProgram(programType));
        }
        float[] mvp = GlUtil.computeMvpMatrix(scaleMode(scaleType), viewWidth, viewHeight, width, height);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawer.drawFrameWithMvp(textureId, transform, mvp);
        windowCore.swapBuffers();
        renderThread.makeCurrent();
        if (!firstFrameDrawn) {
            firstFrameDrawn = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (FrameListener listener : listeners) {
                        listener.onFirstFrame();
                    }
                }
            });
        }
    }

    /**
     * Shows a still picture on the screen surface, placed by the scale type.
     */
    public void drawBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        renderThread.post(new Runnable() {
            @Override
            public void run() {
                if (windowCore == null) {
                    return;
                }
                windowCore.makeCurrent();
                if (bitmapDrawer == null) {
                    bitmapDrawer = new TextureDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
                }
                int texture = GlUtil.loadTexture(bitmap, -1);
                float[] mvp = GlUtil.computeMvpMatrix(scaleMode(scaleType), viewWidth, viewHeight,
                        bitmap.getWidth(), bitmap.getHeight());
                GLES20.glViewport(0, 0, viewWidth, viewHeight);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // Bitmap rows start at the top, texture rows at the bottom: flip t.
                float[] flip = new float[16];
                Matrix.setIdentityM(flip, 0);
                Matrix.translateM(flip, 0, 0f, 1f, 0f);
                Matrix.scaleM(flip, 0, 1f, -1f, 1f);
                bitmapDrawer.drawFrameWithMvp(texture, flip, mvp);
                windowCore.swapBuffers();
                GlUtil.deleteTexture(texture);
                renderThread.makeCurrent();
            }
        });
    }

    static int scaleMode(ScaleType type) {
        switch (type) {
            case CENTER_INSIDE:
                return GlUtil.SCALE_CENTER_INSIDE;
            case FIT_XY:
                return GlUtil.SCALE_FIT_XY;
            default:
                return GlUtil.SCALE_CENTER_CROP;
        }
    }

    private void releaseWindow() {
        if (drawer != null) {
            drawer.release(true);
            drawer = null;
        }
        if (bitmapDrawer != null) {
            bitmapDrawer.release(true);
            bitmapDrawer = null;
        }
        if (windowCore != null) {
            windowCore.release();
            windowCore = null;
        }
        firstFrameDrawn = false;
    }

    /**
     * Drops the screen surface; the GL thread itself belongs to the owner.
     */
    public void release() {
        listeners.clear();
        renderThread.post(new Runnable() {
            @Override
            public void run() {
                releaseWindow();
            }
        });
    }
}
