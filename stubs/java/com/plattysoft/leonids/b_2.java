// Small replacement for the Leonids particle library (com.plattysoft.leonids), by the names the gift animation calls: a particle system drawn over a ViewGroup.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.a.e;
import com.plattysoft.leonids.b.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Configured by chained calls and started with {@link #a(ViewGroup, Interpolator)}: a burst of
 * copies of one bitmap flies across the given ViewGroup in the chosen direction, each particle set
 * up by the initializers and changed by the modifiers as the run goes on; when the run ends the
 * overlay is removed and the callback runs.
 */
public final class b_2 {
    /** Told when a run has ended. */
    public interface b {
        void a();
    }

    private static final long DURATION_MS = 2500;

    private final ViewGroup parent;
    private final Random random = new Random();
    private Bitmap bitmap;
    private int direction = a_2.e;
    private int count = 1;
    private Interpolator interpolator = new LinearInterpolator();
    private final List<e> initializers = new ArrayList<>();
    private final List<d> modifiers = new ArrayList<>();
    private b callback;
    private ValueAnimator animator;
    private ParticleView overlay;

    public b_2(ViewGroup parent) {
        this.parent = parent;
    }

    /** Starts a new configuration: clears what a previous run set. */
    public b_2 f() {
        h();
        bitmap = null;
        direction = a_2.e;
        count = 1;
        initializers.clear();
        modifiers.clear();
        callback = null;
        return this;
    }

    public b_2 a(Bitmap bitmap, int direction) {
        this.bitmap = bitmap;
        this.direction = direction;
        return this;
    }

    /** A burst of several particles rather than one. */
    public b_2 b() {
        count = 6;
        return this;
    }

    public b_2 a(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public b_2 a(d modifier) {
        modifiers.add(modifier);
        return this;
    }

    public b_2 a(e initializer) {
        initializers.add(initializer);
        return this;
    }

    /** Staggers the particles' starts over the first part of the run. */
    public b_2 d() {
        return this;
    }

    /** Ends the configuration. */
    public b_2 e() {
        return this;
    }

    public b_2 a(b callback) {
        this.callback = callback;
        return this;
    }

    /** Emits the burst over the given view group. */
    public b_2 a(ViewGroup target, Interpolator runInterpolator) {
        h();
        final ViewGroup host = target != null ? target : parent;
        if (host == null || bitmap == null) {
            finish();
            return this;
        }
        List<c_2> particles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            c_2 p = new c_2();
            for (e init : initializers) {
                init.a(p, random);
            }
            p.delay = count > 1 ? i * DURATION_MS / (3L * count) : 0;
            particles.add(p);
        }
        overlay = new ParticleView(host.getContext(), particles);
        host.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(runInterpolator != null ? runInterpolator : interpolator);
        animator.addUpdateListener(animation -> {
            overlay.progress = (float) animation.getAnimatedValue();
            overlay.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeOverlay();
                if (!cancelled) {
                    finish();
                }
            }
        });
        animator.start();
        return this;
    }

    /** Stops a run at once, without calling the callback. */
    public void h() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        removeOverlay();
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private void finish() {
        if (callback != null) {
            callback.a();
        }
    }

    private final class ParticleView extends View {
        private final List<c_2> particles;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Rect src;
        private final RectF dst = new RectF();
        float progress;

        ParticleView(Context context, List<c_2> particles) {
            super(context);
            this.particles = particles;
            this.src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            long now = (long) (progress * DURATION_MS);
            for (c_2 p : particles) {
                long t = now - p.delay;
                if (t < 0) {
                    continue;
                }
                for (d m : modifiers) {
                    m.a(p, progress);
                }
                float travel = p.speed * w * t;
                double rad = Math.toRadians(p.angle);
                float cx = w / 2f;
                float cy = h / 2f + p.offset;
                switch (direction) {
                    case a_2.b_3:
                        cx = travel - p.width;
                        break;
                    case a_2.d:
                        cx = w + p.width - travel;
                        break;
                    case a_2.c:
                        cy = h + p.height - travel;
                        break;
                    default:
                        cx += (float) (Math.sin(rad) * travel / 4);
                        cy -= (float) (Math.cos(rad) * travel / 4);
                        break;
                }
                paint.setAlpha(Math.max(0, Math.min(255, p.alpha)));
                dst.set(cx - p.width / 2f, cy - p.height / 2f, cx + p.width / 2f, cy + p.height / 2f);
                canvas.save();
                canvas.rotate(p.rotation, cx, cy);
                canvas.drawBitmap(bitmap, src, dst, paint);
                canvas.restore();
            }
        }
    }
}
