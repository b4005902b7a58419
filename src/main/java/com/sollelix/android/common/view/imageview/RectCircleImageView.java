/*
 * Draws the drawable, or the XML placeholder when there is none, masked to a circle or a rounded
 * rectangle, with an optional border on top. onDraw does not call super, so ImageView's own
 * scale-type drawing never happens here; the image is instead stretched to fill the view.
 * onSizeChanged records the view size that onDraw uses for the layer and shape bounds.
 */
package com.sollelix.android.common.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sollelix.android.R;
import com.sollelix.android.common.utils.BitmapUtils;

public class RectCircleImageView extends AppCompatImageView {
    private int borderColor;
    private int borderWidth;
    private int cornerRadius;
    private Drawable placeholder;
    private int shapeType;
    private int viewHeight;
    private int viewWidth;

    public RectCircleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public RectCircleImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initAttributes(context, attributeSet);
    }

    /**
     * Defaults are a 10px radius, shapeType 1 and no border; XML attributes override them. onDraw
     * treats shapeType 0 as a circle and any other value as a rounded rectangle.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        this.cornerRadius = 10;
        this.shapeType = 1;
        this.borderWidth = 0;
        this.borderColor = getResources().getColor(R.color.default_border);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.RectCircleImageView);
            this.cornerRadius = (int) obtainStyledAttributes.getDimension(R.styleable.RectCircleImageView_cornerRadius, this.cornerRadius);
            this.shapeType = obtainStyledAttributes.getInteger(R.styleable.RectCircleImageView_shapeType, this.shapeType);
            this.borderWidth = (int) obtainStyledAttributes.getDimension(R.styleable.RectCircleImageView_borderWidth, this.borderWidth);
            this.borderColor = obtainStyledAttributes.getColor(R.styleable.RectCircleImageView_borderColor, this.borderColor);
            this.placeholder = obtainStyledAttributes.getDrawable(R.styleable.RectCircleImageView_placeholder);
            obtainStyledAttributes.recycle();
        }
        setDrawingCacheEnabled(false);
        // Without this the view system may skip onDraw.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                drawable = this.placeholder;
            }
            // Nothing is drawn while the view has no size.
            if (drawable != null && getWidth() != 0 && getHeight() != 0) {
                Bitmap bitmap = BitmapUtils.toBitmap(drawable);
                Paint paint = new Paint();
                paint.setColor(-1);
                paint.setAntiAlias(true);
                PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                // An offscreen layer lets SRC_IN blend the bitmap only with the mask shape drawn
                // just before, not with what is already on the canvas.
                canvas.saveLayer(0.0f, 0.0f, this.viewWidth, this.viewHeight, null, 31);
                if (this.shapeType == 0) {
                    canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, Math.min(this.viewWidth, this.viewHeight) / 2, paint);
                } else {
                    canvas.drawRoundRect(new RectF(0.0f, 0.0f, this.viewWidth, this.viewHeight), this.cornerRadius, this.cornerRadius, paint);
                }
                // SRC_IN keeps the bitmap's pixels only where the opaque mask shape was painted.
                paint.setXfermode(porterDuffXfermode);
                // The x and y scales are separate, so the aspect ratio is not kept: a 200x100 view
                // with a 50x50 bitmap gives scales 4 and 2.
                float width = (float) getWidth() / bitmap.getWidth();
                float height = (float) getHeight() / bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(width, height);
                Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                canvas.drawBitmap(createBitmap, 0.0f, 0.0f, paint);
                // Composites the masked layer onto the canvas.
                canvas.restore();
                // The border is drawn after the restore, so it lies on top of the image instead of
                // being masked with it.
                if (this.borderWidth > 0) {
                    Paint paint2 = new Paint();
                    paint2.setStrokeWidth(this.borderWidth);
                    paint2.setStyle(Paint.Style.STROKE);
                    paint2.setColor(this.borderColor);
                    paint2.setAntiAlias(true);
                    if (this.shapeType == 0) {
                        canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, Math.min(this.viewWidth, this.viewHeight) / 2, paint2);
                    } else {
                        canvas.drawRoundRect(new RectF(0.0f, 0.0f, getWidth(), getHeight()), this.cornerRadius, this.cornerRadius, paint2);
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The cached size stays zero until the first size change.
        this.viewWidth = i;
        this.viewHeight = i2;
    }
}
