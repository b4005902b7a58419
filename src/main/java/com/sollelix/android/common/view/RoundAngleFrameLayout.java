/*
 * Clips a frame layout's children to rounded corners. The children are drawn into an offscreen
 * layer, then a wedge is erased from that layer at each corner whose radius is positive, and the
 * layer is composited back. All four radii come from one XML dimension, so they share one value
 * when set from XML and stay zero when no attributes are given.
 */
package com.sollelix.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sollelix.android.R;

public class RoundAngleFrameLayout extends FrameLayout {

  private float topLeftRadius;
  private float topRightRadius;
  private float bottomLeftRadius;
  private float bottomRightRadius;

  private Paint cornerPaint;
  private Paint layerPaint;

  public RoundAngleFrameLayout(Context context) {
    this(context, null);
  }

  public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Without attrs all four radii stay 0, so no corner is cut.
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
      float radius = a.getDimension(R.styleable.RoundAngleFrameLayout_raf_layout_angle, 0.f);
      this.topLeftRadius = radius;
      this.topRightRadius = this.bottomLeftRadius = this.bottomRightRadius = radius;
      a.recycle();
    }

    cornerPaint = new Paint();
    cornerPaint.setColor(0xFFFFFFFF);
    cornerPaint.setAntiAlias(true);
    cornerPaint.setStyle(Paint.Style.FILL);
    // DST_OUT clears the layer wherever this paint draws, whatever its white colour, so only the
    // shape of each path matters.
    cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    layerPaint = new Paint();
    layerPaint.setXfermode(null);


  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    int w = canvas.getWidth();
    int h = canvas.getHeight();
    // The offscreen layer lets DST_OUT erase only the children's pixels, not what the parent
    // already drew underneath.
    canvas.saveLayer(new RectF(0, 0, w, h), layerPaint, Canvas.ALL_SAVE_FLAG);
    super.dispatchDraw(canvas);

    // Cut out the top-left corner
    if (this.topLeftRadius > 0) {
      // The wedge runs from (0, r) up to the corner, across to (r, 0), then back along the quarter
      // arc of the 2r by 2r oval, so it fills the area outside the arc; with r = 10 the oval spans
      // 0 to 20 and the arc sweeps from -90 to -180 degrees, ending at (0, 10).
      Path pathLeftTop = new Path();
      pathLeftTop.moveTo(0, this.topLeftRadius);
      pathLeftTop.lineTo(0, 0);
      pathLeftTop.lineTo(this.topLeftRadius, 0);
      RectF rectLeftTop = new RectF(0, 0, this.topLeftRadius * 2, this.topLeftRadius * 2);
      pathLeftTop.arcTo(rectLeftTop, -90, -90);
      pathLeftTop.close();
      canvas.drawPath(pathLeftTop, cornerPaint);
    }

    // Cut out the top-right corner
    if (this.topRightRadius > 0){
      w = this.getWidth();
      float radius = this.topRightRadius;
      Path pathRightTop = new Path();
      pathRightTop.moveTo(w - radius, 0);
      pathRightTop.lineTo(w, 0);
      pathRightTop.lineTo(w, radius);
      RectF rectRightTop = new RectF(w - radius * 2, 0, w, radius * 2);
      pathRightTop.arcTo(rectRightTop, 0f, -90f);
      pathRightTop.close();
      canvas.drawPath(pathRightTop, cornerPaint);
    }

    if (this.bottomLeftRadius > 0){
      h = this.getHeight();
      float radius = this.bottomLeftRadius;
      Path pathLeftBottom = new Path();
      pathLeftBottom.moveTo(0, h - radius);
      pathLeftBottom.lineTo(0, h);
      pathLeftBottom.lineTo(radius, h);
      RectF rectLeftBottom = new RectF(0, h - radius * 2, radius * 2, h);
      pathLeftBottom.arcTo(rectLeftBottom, 90f, 90f);
      pathLeftBottom.close();
      canvas.drawPath(pathLeftBottom, cornerPaint);
    }

    if (this.bottomRightRadius > 0){
      w = this.getWidth();
      h = this.getHeight();
      float radius = this.bottomRightRadius;
      Path pathRightBottom = new Path();
      pathRightBottom.moveTo(w - radius, h);
      pathRightBottom.lineTo(w, h);
      pathRightBottom.lineTo(w, h - radius);
      RectF rectRightBottom = new RectF(w - radius * 2, h - radius * 2, w, h);
      pathRightBottom.arcTo(rectRightBottom, 0f, 90f);
      pathRightBottom.close();
      canvas.drawPath(pathRightBottom, cornerPaint);
    }

    // Composites the layer back and pairs with the saveLayer call above.
    canvas.restore();

  }

}
