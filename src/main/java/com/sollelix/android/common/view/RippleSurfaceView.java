/*
 * Draws expanding ripples on a transparent surface layered above other content, rendering on its
 * own thread instead of in onDraw. A new RenderThread starts each time the surface is created and
 * is told to stop when it is destroyed. Each frame clears the surface and draws every ripple, as a
 * circle when the view is nearly square or as a rounded rectangle otherwise. It then drops ripples
 * past half the width, fades and grows the rest, and adds a new ripple once the newest passes
 * maxRadius.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RippleSurfaceView extends SurfaceView {
    /**
     * 最后一个扩散圆的半径超过此值时新增一个扩散圆，单位dp
     */
    private int maxRadius;
    /**
     * 扩散圆每帧增加的半径，单位dp
     */
    private int speed;
    /**
     * 透明度渐变
     */
    private boolean fade;
    /**
     * 扩散圆的颜色
     */
    private int rippleColor;
    /**
     * 圆形还是空心圆
     */
    private boolean filled;

    private float width, height;

    private Context context;
    private RenderThread renderThread;
    /**
     * 保留一个画笔，优化性能
     */
    private Paint paint;
    /**
     * Starts with one ripple; after construction only the render thread changes the list.
     */
    private List<Ripple> ripples;
    /**
     * 最小透明度
     */
    private int minAlpha;

    public RippleSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.RippleView);
        rippleColor = typedArray.getColor(AppResources.Styleable.RippleView_rippleColor, 0xFF0000FF);
        //最小的透明度
        minAlpha = typedArray.getColor(AppResources.Styleable.RippleView_minAlpha, 0x00);
        //默认1dp
        speed = typedArray.getInt(AppResources.Styleable.RippleView_speed, 1) * ScreenUtils.dpToPx(context, 1);
        //默认10dp
        maxRadius = typedArray.getInt(AppResources.Styleable.RippleView_maxRadius, 10);
        filled = typedArray.getBoolean(AppResources.Styleable.RippleView_filled, false);
        fade = typedArray.getBoolean(AppResources.Styleable.RippleView_fade, false);
        typedArray.recycle();
        this.context = getContext();
        paint = new Paint();
        paint.setColor(rippleColor);
        paint.setStrokeWidth(ScreenUtils.dpToPx(this.context, 1));

        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        //设置笔刷样式
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        //扩散圆半径队列
        ripples = new ArrayList<Ripple>();
        ripples.add(new Ripple());
        // The maxRadius attribute is in dp and becomes pixels here; the speed attribute was
        // multiplied by the pixel size of 1dp, so at 3px per dp a speed of 2 moves 6px per frame.
        maxRadius = ScreenUtils.dpToPx(this.context, maxRadius);

        //透明背景
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A Thread can be started only once, so each new surface gets a new one.
                renderThread = new RenderThread();
                renderThread.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only clears the flag; the loop ends after its current frame, and this call does
                // not wait for it.
                renderThread.stopRendering();
            }
        });
    }

    /**
     * 保存每个扩散圆的半径和透明度
     */
    final class Ripple {
        int radius = 0;
        int alpha = 255;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = ScreenUtils.dpToPx(context, 120);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = ScreenUtils.dpToPx(context, 120);
        }
        setMeasuredDimension((int) width, (int) height);
    }

    final class RenderThread extends Thread {
        final int frameRate = 60;

        /**
         * Volatile so the flag cleared on the UI thread is seen by the render loop.
         */
        volatile boolean running = false;

        int delay = 0;

        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        public synchronized void stopRendering() {
            running = false;
        }

        @Override
        public final void run() {
            super.run();
            SurfaceHolder surfaceHolder = getHolder();
            while (running) {
                //（在此处锁住了 canvas，所以需要在 unlockCanvasAndPost(canvas);之间完成操作）
                Canvas canvas = surfaceHolder.lockCanvas();
                // When no canvas is available the frame is skipped and the loop tries again at
                // once.
                if (canvas == null) {
                    continue;
                }
                //先清理画布
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Iterator<Ripple> it = ripples.iterator();
                while (it.hasNext()) {
                    Ripple ripple = it.next();
                    paint.setAlpha(ripple.alpha);
                    // Sides within 10px of each other count as square and get a circle.
                    if (Math.abs(height - width) < 10) {//圆形
                        canvas.drawCircle(width / 2f, height / 2f, ripple.radius - paint.getStrokeWidth(), paint);
                    } else {
                        // The half-height follows the aspect ratio: in a 200x100 view, a ripple of
                        // radius 40 spans 40px each side horizontally and 20px vertically, with a
                        // corner radius of 40 minus the stroke width.
                        float y = height * 1.0f / width * ripple.radius;
                        float r = ripple.radius - paint.getStrokeWidth();
                        //圆角矩形
                        RectF rectF = new RectF(width / 2f - ripple.radius, height / 2f - y, width / 2f + ripple.radius, height / 2f + y);
                        canvas.drawRoundRect(rectF, r, r, paint);
                    }
                    //当前扩散圆的半径大于控件宽度一半时,移除
                    if (ripple.radius > width / 2f) {
                        it.remove();
                        continue;
                    }
                    //scale为当前半径与宽度一半的比例，透明度按scale在255与最小透明度之间渐变
                    if (fade) {
                        // Alpha falls linearly from 255 at radius 0 to minAlpha at half the width:
                        // with width 240 and minAlpha 55, radius 60 gives 255 minus 100, so 155.
                        // The new value takes effect on the next frame.
                        ripple.alpha = (int) (255 - ripple.radius * (255d / (width / 2d)) * (255 - minAlpha) / 255);
                    }
                    ripple.radius += speed;
                }

                // Spacing between ripples comes from waiting until the newest has grown past
                // maxRadius.
                if (ripples.size() > 0 && ripples.get(ripples.size() - 1).radius > maxRadius) {
                    ripples.add(new Ripple());
                }
                // 解锁画布并提交修改内容
                surfaceHolder.unlockCanvasAndPost(canvas);

                try {
                    // The sleep grows by 5ms per frame (5, 10, 15) and stops at 20, since 1000 /
                    // 60 is 16; after that each frame sleeps 20ms.
                    if (delay < 1000 / 60) {
                        delay += 5;
                    }
                    sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
