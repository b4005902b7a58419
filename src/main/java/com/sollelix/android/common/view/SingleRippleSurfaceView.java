/*
 * Animates circles that expand from the centre of a translucent surface, drawing them on a
 * background thread. startRipple seeds one ripple and starts a RippleThread, which locks the
 * surface canvas on each frame, draws every ripple and grows it by rippleSpeed. A ripple that
 * passes half the view width is either reset to zero or dropped, and the thread ends once the list
 * is empty. The surface callbacks stop the thread when the surface is destroyed and restart it on
 * creation if a ripple was requested; the animating flag carries that request across.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sollelix.android.R;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SingleRippleSurfaceView extends SurfaceView {

    private float viewWidth;
    private float viewHeight;

    private Context context;
    private RippleThread rippleThread;
    private List<Ripple> ripples;
    private Paint ripplePaint;
    private volatile boolean repeat;
    private boolean animating = false;

    private int rippleColor;
    private int minAlpha;
    private int rippleSpeed;
    private int rippleInterval;
    private boolean filled;
    private boolean fadeOut;
    private int ringOffset;

    public SingleRippleSurfaceView(Context context) {
        this(context, null);
    }

    public SingleRippleSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleRippleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleRippleView);
        rippleColor = a.getColor(R.styleable.SingleRippleView_srv_rippleColor, Color.BLUE);
        minAlpha = a.getColor(R.styleable.SingleRippleView_srv_rippleMinAlpha, 0);
        // The speed is the number of pixels added to the radius per frame: the attribute times
        // ScreenUtils.dpToPx(context, 1). With an attribute of 2 and a factor of 3, the radius
        // grows by 6 px per frame.
        rippleSpeed = a.getInt(R.styleable.SingleRippleView_srv_rippleSpeed, 1) * ScreenUtils.dpToPx(context, 1);
        rippleInterval = a.getInt(R.styleable.SingleRippleView_srv_rippleInterval, 10);
        filled = a.getBoolean(R.styleable.SingleRippleView_srv_rippleFilled, false);
        fadeOut = a.getBoolean(R.styleable.SingleRippleView_srv_rippleFadeOut, false);
        ringOffset = a.getDimensionPixelOffset(R.styleable.SingleRippleView_srv_ringOffset, 15);
        repeat = a.getBoolean(R.styleable.SingleRippleView_srv_rippleRepeat, false);
        a.recycle();

        this.context = getContext();
        ripplePaint = new Paint();
        ripplePaint.setColor(rippleColor);
        ripplePaint.setStrokeWidth(ScreenUtils.dpToPx(this.context, 1));

        if(filled) {
            ripplePaint.setStyle(Paint.Style.FILL);
        }
        else {
            ripplePaint.setStyle(Paint.Style.STROKE);
        }
        ripplePaint.setStrokeCap(Paint.Cap.ROUND);
        ripplePaint.setAntiAlias(true);

        ripples = Collections.synchronizedList(new ArrayList<Ripple>());
        rippleInterval = ScreenUtils.dpToPx(this.context, rippleInterval);

        // Drawing on top with a translucent format lets the cleared frames show the content behind
        // this view.
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (animating) {
                    startRipple();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // stopRipple clears animating, so the flag is saved and restored here;
                // surfaceCreated then restarts the ripple if it was running.
                boolean wasAnimating = animating;
                stopRipple();
                animating = wasAnimating;
            }
        });
    }

    /**
     * Starts the ripple after 500 ms; removing the pending runnable first keeps only one start
     * queued, so repeated calls push the start back.
     */
    public void scheduleRipple() {
        removeCallbacks(startRippleRunnable);
        postDelayed(startRippleRunnable, 500);
    }

    private Runnable startRippleRunnable = new Runnable() {
        @Override
        public void run() {
            startRipple();
        }
    };

    /**
     * animating is set before the early returns so that, if the surface is not valid yet,
     * surfaceCreated starts the ripple later; a call while the thread is alive does nothing more.
     */
    public void startRipple() {
        animating = true;
        if(rippleThread != null && rippleThread.isAlive())
            return;

        if(!getHolder().getSurface().isValid())
            return;

        // Each start begins again from a single ripple at radius 0.
        ripples.clear();
        ripples.add(new Ripple());

        rippleThread = new RippleThread();
        rippleThread.start();

    }

    /**
     * Only asks the thread to leave its loop and does not wait for it, so the current frame and
     * the final clear may still be drawn after this returns.
     */
    public void stopRipple() {
        removeCallbacks(startRippleRunnable);
        animating = false;
        if(rippleThread != null) {
            rippleThread.requestStop();
            rippleThread = null;
        }

    }

    /**
     * Ripples that pass the edge are then removed instead of reset, so the thread ends once all of
     * them have left.
     */
    public void stopRepeat() {
        repeat = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, AT_MOST included, falls back to the 120 size; viewWidth and
        // viewHeight also give the drawing thread its centre and edge test.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;

        } else {
            // Default size when not given exactly
            viewWidth = ScreenUtils.dpToPx(context, 120);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            // Default size when not given exactly
            viewHeight = ScreenUtils.dpToPx(context, 120);
        }

        setMeasuredDimension((int)viewWidth, (int)viewHeight);
    }

    final class RippleThread extends Thread {

        final int frameRate = 60;
        volatile boolean running = false;
        int sleepDelay = 0;

        /**
         * running is set before the thread starts, so the loop cannot see false on its first
         * check.
         */
        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        public synchronized void requestStop() {
            running = false;
        }

        @Override
        public void run() {
            super.run();

            try {

                SurfaceHolder holder = getHolder();

                while(running) {
                    // A null canvas means the surface is not available, which ends the loop.
                    Canvas canvas = holder.lockCanvas();
                    if(canvas == null)
                        break;

                    // Clear the previous frame
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // flag stays true only when the list was empty this frame; that frame is
                    // posted blank and the thread exits.
                    boolean flag = true;
                    // The list lock is held for the whole pass because iterating a synchronized
                    // list needs the caller to hold its lock.
                    synchronized (ripples) {
                        for (Iterator<Ripple> iterator = ripples.iterator(); iterator.hasNext();) {
                            Ripple ripple = iterator.next();
                            flag = false;
                            ripplePaint.setAlpha(ripple.alpha);

                            // Outer circle of the ring
                            ripplePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                            canvas.drawCircle(viewWidth/2, viewHeight/2, ripple.radius - ripplePaint.getStrokeWidth(), ripplePaint);

                            // Inner circle of the ring
                            ripplePaint.setAlpha(0);
                            ripplePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            // SRC_IN with alpha 0 clears the pixels the outer circle just drew
                            // inside this circle, whose radius is 15 px smaller, leaving a ring.
                            canvas.drawCircle(viewWidth/2, viewHeight/2, ripple.radius - ripplePaint.getStrokeWidth() - 15.0f, ripplePaint);

                            if(ripple.radius > viewWidth/2) {
                                if (repeat) {
                                    ripple.radius = 0;
                                } else {
                                    iterator.remove();
                                }
                            } else {
                                if(fadeOut) {
                                    // Alpha falls linearly from 255 at the centre to minAlpha at
                                    // half the width; with width 200, minAlpha 0 and radius 50 it
                                    // is 255 - 50 * 2.55 = 127.
                                    ripple.alpha = (int) (255.0 - ripple.radius * (255.0/(viewWidth/2.0)) * (255-minAlpha)/255.0);
                                }
                                ripple.radius += rippleSpeed;
                            }
                        }
                    }

                    if(flag) {
                        holder.unlockCanvasAndPost(canvas);
                        break;
                    }

                    holder.unlockCanvasAndPost(canvas);

                    // The delay ramps up by 5 ms per frame while it is below 1000 / 60 = 16
                    // (integer division), so it goes 5, 10, 15, 20 and then stays at 20 ms.
                    try {
                        if(sleepDelay < (1000/frameRate)) {
                            sleepDelay += 5;
                        }
                        sleep(sleepDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // After the loop, one more clear leaves the surface transparent.
                Canvas canvas = holder.lockCanvas();
                if(canvas != null)
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                holder.unlockCanvasAndPost(canvas);

            } catch (Exception e) {
                Logger.errorWithCaller("SingleRippleSurfaceView", e);
            }

        }
    }

    /**
     * Its fields are changed only by the drawing thread, while it holds the list lock.
     */
    final class Ripple {
        int radius = 0;
        int alpha = 255;
    }

}
