/*
 * Animates expanding ripple circles from the view's center in onDraw. Each draw paints every
 * ripple at its alpha; then, while animating, it drops ripples wider than half the view, fades and
 * grows the rest, adds one when the newest passes maxRadius, and calls invalidate to request the
 * next frame.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扩散波纹view，支持渐变和空心填充效果
 */
public class RippleView extends View {
    /**
     * 是否展示动画
     */
    private boolean animating = true;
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

    /**
     * Set by onMeasure; ripples are centered on them and removed once past half the width.
     */
    private float width, height;

    /**
     * 保留一个画笔，优化性能
     */
    private Paint paint;
    private Context context;
    private List<Ripple> ripples;
    /**
     * 最小透明度
     */
    private int minAlpha;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        ripples = new ArrayList<>();
        ripples.add(new Ripple());
        // maxRadius is read in dp and converted to pixels here, while speed was already scaled by
        // the pixel size of 1dp.
        maxRadius = ScreenUtils.dpToPx(this.context, maxRadius);
        //透明背景
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        Iterator<Ripple> it = ripples.iterator();
        while (it.hasNext()) {
            Ripple ripple = it.next();
            paint.setAlpha(ripple.alpha);
            // Each ripple is drawn before it is updated, so the changes made below show on the
            // next frame.
            canvas.drawCircle(width / 2f, height / 2f, ripple.radius - paint.getStrokeWidth(), paint);
            // With animating off, ripples are drawn where they stand and no further redraw is
            // requested.
            if (animating) {
                //当前扩散圆的半径大于控件宽度一半时,移除
                if (ripple.radius > width / 2f) {
                    it.remove();
                    continue;
                }
                //scale为当前半径与宽度一半的比例，透明度按scale在255与最小透明度之间渐变
                if (fade) {
                    // Alpha falls linearly from 255 toward minAlpha as the radius nears half the
                    // width: with width 240 and minAlpha 0, radius 60 gives 255 - 127.5, truncated
                    // to 127.
                    ripple.alpha = (int) (255 - ripple.radius * (255d / (width / 2d)) * (255 - minAlpha) / 255);
                }
                // Growth is per frame, so the speed on screen depends on how often frames are
                // drawn.
                ripple.radius += speed;
            }
        }

        if (animating) {
            // Ripples are spaced by waiting until the newest has grown beyond maxRadius before
            // adding another.
            if (ripples.size() > 0 && ripples.get(ripples.size() - 1).radius > maxRadius) {
                ripples.add(new Ripple());
            }
            // Requesting a redraw from onDraw keeps the animation running for as long as animating
            // stays true.
            invalidate();
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the given size; any other mode falls back to 120dp in pixels.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }else {
            width = ScreenUtils.dpToPx(context, 120);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }else {
            height = ScreenUtils.dpToPx(context, 120);
        }
        setMeasuredDimension((int) width, (int) height);
    }

    /**
     * 保存每个扩散圆的半径和透明度
     */
    final class Ripple {
        int radius = 0;
        int alpha = 255;
    }
}
