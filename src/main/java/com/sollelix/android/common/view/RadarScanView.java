/*
 * Draws a radar display: three concentric rings at decreasing alpha, plus a filled circle painted
 * with a sweep gradient that spins about the center. A handler runnable adds 3 degrees every 10
 * ms, rebuilds the rotation matrix and requests a redraw; it starts when the view is attached and
 * is removed on detach. The center and gradient are recomputed on each measure and size change,
 * and the ring size comes from the smaller side. With fading on, each draw lowers the sweep's
 * alpha until it vanishes.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.utils.ScreenUtils;

public class RadarScanView extends View {

    private Paint ringPaint;
    private Paint sweepPaint;
    private Shader sweepShader;

    private int radius;
    private int centerX;
    private int centerY;

    /**
     * 是否渐隐
     */
    private boolean fading = false;

    /**
     * Defaults for the ring and sweep colors; XML attributes can replace them in loadAttributes.
     */
    private int ringColor = Color.parseColor("#99502EA1");
    private int sweepEndColor = Color.parseColor("#99502EA1");
    private int sweepStartColor = Color.parseColor("#00502EA1");
    private int rotationAngle;
    private Matrix rotationMatrix;

    public RadarScanView(Context context) {
        super(context);
        loadAttributes(null, context);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, context);
    }

    public RadarScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, context);
    }

    public RadarScanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(attrs, context);
    }

    /**
     * 设置是否渐隐
     *
     * @param fading 是否渐隐
     */
    public final void setFading(boolean fading) {
        this.fading = fading;
        // Turning fading off restores full opacity; turning it on lets onDraw lower alpha by 16
        // per frame, so from 255 the sweep reaches 0 after 16 frames.
        if (sweepPaint != null && !this.fading) {
            sweepPaint.setAlpha(255); // Reset alpha for the sweep paint
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 控件宽高变化时，更新中心点坐标
        this.centerX = w / 2;
        this.centerY = h / 2;

        // 宽高的较小值作为圆环半径的基准
        this.radius = Math.min(w, h);
        sweepShader = new SweepGradient(centerX, centerY, sweepStartColor, sweepEndColor);
    }

    /**
     * 加载自定义 XML 属性，如颜色
     *
     */
    private void loadAttributes(AttributeSet attrs, Context context) {
        if (attrs != null) {
            // attrs is null only for the single-argument constructor, which keeps the default
            // colors.
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.RadarScanView);
            ringColor = a.getColor(AppResources.Styleable.RadarScanView_ringColor, ringColor);
            sweepEndColor = a.getColor(AppResources.Styleable.RadarScanView_sweepEndColor, sweepEndColor);
            sweepStartColor = a.getColor(AppResources.Styleable.RadarScanView_sweepStartColor, sweepStartColor);
            a.recycle();
        }
        // Paints are built after the colors are read so they pick up the XML values.
        initPaints();

        // 默认尺寸为300dp
        defaultWidth = dpToPx(context);
        defaultHeight = dpToPx(context);

        // 初始化旋转矩阵。
        rotationMatrix = new Matrix();
        // Rotation starts when the view is attached to a window and stops when it is detached.
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 1));

        sweepPaint = new Paint();
        // Only the paint's alpha matters once onDraw sets the shader; the gradient supplies the
        // colors.
        sweepPaint.setColor(sweepEndColor);
        sweepPaint.setAntiAlias(true);
    }

    private int defaultWidth;
    private int defaultHeight;
    /**
     * Bound to the looper of the thread that builds the view, so the ticks run there.
     */
    private Handler handler = new Handler();
    private Runnable rotateRunnable = new Runnable() {
        @Override
        public final void run() {
            rotationAngle += 3;
            // A fresh matrix each tick rotates from identity by the full angle about the current
            // center, rather than adding onto the last rotation.
            rotationMatrix = new Matrix();
            rotationMatrix.postRotate(rotationAngle, centerX, centerY);
            postInvalidate();
            // Reposting itself keeps the rotation going until a removeCallbacks call; at 3 degrees
            // per 10 ms a turn takes about 1.2 s.
            handler.postDelayed(rotateRunnable, 10);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a re-attach from running a second chain.
        handler.removeCallbacks(rotateRunnable);
        handler.post(rotateRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(rotateRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthSize;
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = defaultWidth;
        // EXACTLY takes the given size, AT_MOST caps the 300dp default (for example, 400px allowed
        // with a 600px default gives 400), and UNSPECIFIED keeps the default.
        if (specWidthMode == MeasureSpec.EXACTLY) {//明确指定了
            width = specWidthSize;
        } else if (specWidthMode == MeasureSpec.AT_MOST) {//大部分情况下为WRAP_CONTENT
            //取小值
            width = Math.min(width, specWidthSize);
        }

        int specHeightSize;
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = defaultHeight;
        if (specHeightMode == MeasureSpec.EXACTLY) {//明确指定了
            height = specHeightSize;
        } else if (specHeightMode == MeasureSpec.AT_MOST) {//大部分情况下为WRAP_CONTENT
            //取小值
            height = Math.min(height, specHeightSize);
        }

        // 获取控件宽度的中心点作为圆心的 X 坐标
        centerX = width / 2;
        // 获取控件高度的中心点作为圆心的 Y 坐标
        centerY = height / 2;

        setMeasuredDimension(width, height);
        // The shader uses the center of this pass and is rebuilt on every measure.
        sweepShader = new SweepGradient(centerX, centerY, sweepStartColor, sweepEndColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the concentric rings
        // Set the alpha for the first (most inner) ring
        ringPaint.setAlpha(0xBF); // 75%
        canvas.drawCircle(centerX, centerY, radius / 4, ringPaint);

        // Set the alpha for the second ring
        ringPaint.setAlpha(0x7F); // 50%
        canvas.drawCircle(centerX, centerY, radius / 3, ringPaint);

        // Set the alpha for the third (most outer) ring
        ringPaint.setAlpha(0x3F); // 25%
        canvas.drawCircle(centerX, centerY, radius * 3 / 7, ringPaint);

        // Draw the sweep arc
        if (sweepPaint.getAlpha() >= 0) {
            // Alpha drops 16 per draw and is clamped at 0, after which the sweep is drawn fully
            // transparent until fading is turned off.
            if (fading) {
                // If fading is enabled, gradually decrease the alpha of the sweep paint
                int newAlpha = sweepPaint.getAlpha() - 16;
                sweepPaint.setAlpha(Math.max(newAlpha, 0)); // Ensure alpha doesn't go below 0
                sweepPaint.setShader(sweepShader);
                // Rotating the canvas here turns only the sweep circle drawn after it; the rings
                // are already drawn.
                canvas.concat(rotationMatrix);
                canvas.drawCircle(centerX, centerY, radius * 3 / 7, sweepPaint);
            } else {
                // If fading is disabled, draw the sweep without changing its alpha
                sweepPaint.setShader(sweepShader);
                canvas.concat(rotationMatrix);
                canvas.drawCircle(centerX, centerY, radius * 3 / 7, sweepPaint);
            }
        }
    }

    private static int dpToPx(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 300dp to pixels, with the 0.5 rounding to the nearest pixel.
        return (int) (300 * density + 0.5f);
    }
}
