/*
 * Draws one horizontal line segment per page of an attached recycler view, painting the current
 * page with its own paint. The constructor reads colors, sizes, stroke width and centering from
 * styled attributes, falling back to resource defaults. onMeasure sizes the view from the page
 * count, line width, gap and stroke width. onDraw lays the segments along the vertical center of
 * the padded area. The inherited current page index is saved into a parcelable state and restored
 * from it, so it survives view recreation.
 */
package com.sollelix.android.common.view.recycleviewindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.sollelix.android.R;

/**
 * Draws a line for each page. The current page line is colored differently
 * than unselected pages.
 */
public class LinePageIndicator extends BasePageIndicator {

    /**
     * Both paints get the same stroke width and differ only in color; onDraw picks the selected
     * one for the current page only.
     */
    private final Paint unselectedPaint;
    private final Paint selectedPaint;

    /**
     * When true, onDraw shifts the whole row to the middle of the padded width; otherwise the row
     * starts at the left padding.
     */
    private boolean centered;
    /**
     * Length of each page's segment; together with gap it fixes both the drawn layout and the
     * measured content width.
     */
    private float lineWidth;
    private float gap;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiLinePageIndicatorStyle);
    }

    public LinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // In the layout editor the resources and attributes are skipped, so the paints keep their
        // default color and stroke, and the sizes stay zero.
        if (isInEditMode()) return;

        Resources res = getResources();
        int defaultSelectedColor = res.getColor(R.color.orange);
        int defaultUnselectedColor = res.getColor(R.color.white);

        float defaultLineWidth = res.getDimension(R.dimen.default_line_width);
        float defaultGapWidth = res.getDimension(R.dimen.default_gap);
        float defaultStrokeWidth = res.getDimension(R.dimen.default_stroke_width);
        boolean defaultCentered = res.getBoolean(R.bool.default_centered);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinePageIndicator, defStyle, 0);

        centered = a.getBoolean(R.styleable.LinePageIndicator_centered, defaultCentered);
        lineWidth = a.getDimension(R.styleable.LinePageIndicator_lineWidth, defaultLineWidth);
        gap = a.getDimension(R.styleable.LinePageIndicator_gapWidth, defaultGapWidth);
        // One stroke width serves both paints, and onMeasure reuses it as the content height.
        float strokeWidth = a.getDimension(R.styleable.LinePageIndicator_strokeWidth, defaultStrokeWidth);
        selectedPaint.setStrokeWidth(strokeWidth);
        unselectedPaint.setStrokeWidth(strokeWidth);
        invalidate();
        unselectedPaint.setColor(a.getColor(R.styleable.LinePageIndicator_unselectedColor, defaultUnselectedColor));
        selectedPaint.setColor(a.getColor(R.styleable.LinePageIndicator_selectedColor, defaultSelectedColor));

        Drawable background = a.getDrawable(R.styleable.LinePageIndicator_android_background);
        if (background != null) //noinspection deprecation
            setBackgroundDrawable(background);

        // The typed array must be recycled after the last attribute read and must not be used
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Page count and current page come from the inherited state, so nothing can be drawn until
        // a recycler view is attached.
        if (recyclerView == null) return; //Nothing attached
        int count = getPageCount();
        if (count == 0) return;//No count
        //Make sure we're on a page that exists

        if (currentPage >= count) {
            // An out-of-range current page is clamped to the last page, and this pass draws
            // nothing.
            setCurrentItem(count - 1);
            return;
        }

        final float lineWidthAndGap = lineWidth + gap;
        // The row width leaves out the trailing gap: 3 pages of width 10 with gap 4 give 3 * 14 -
        // 4 = 38.
        final float indicatorWidth = (count * lineWidthAndGap) - gap;
        final float paddingTop = getPaddingTop();
        final float paddingLeft = getPaddingLeft();
        final float paddingRight = getPaddingRight();
        final float paddingBottom = getPaddingBottom();
        // Lines are stroked along the middle of the height left inside the vertical padding.
        final float verticalCenter = paddingTop + (getHeight() - paddingTop - paddingBottom) / 2.0f;
        float offsetX = paddingLeft;

        // Example: width 100, no padding and a row width of 38 give offsetX = 50 - 19 = 31, so the
        // row spans 31 to 69.
        if (centered)
            offsetX += ((getWidth() - paddingLeft - paddingRight) / 2.0f) - (indicatorWidth / 2.0f);

        //Draw one line per page
        for (int iLoop = 0; iLoop < count; iLoop++) {
            // Segment i starts one line-plus-gap step after segment i - 1; with the numbers above,
            // page 1 spans 45 to 55.
            final float dx1 = offsetX + (iLoop * lineWidthAndGap);
            final float dx2 = dx1 + lineWidth;
            Paint paint = (iLoop == currentPage) ? selectedPaint : unselectedPaint;
            canvas.drawLine(dx1, verticalCenter, dx2, verticalCenter, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Measure our width
        float measuredWidth;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The width is computed from content only when the spec isn't exact and a recycler view is
        // attached. It is the row width from onDraw plus horizontal padding, capped by the size
        // under AT_MOST.
        if (widthMode != View.MeasureSpec.EXACTLY && recyclerView != null) {
            int count = getPageCount();
            measuredWidth = getPaddingLeft() + getPaddingRight() + (count * lineWidth) + (count - 1) * gap;
            if (widthMode == View.MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(measuredWidth, widthSize);
            }
        } else {
            // An exact spec, or no attached recycler view, takes the spec size as given.
            measuredWidth = widthSize;
        }
        //Measure our height
        float measuredHeight;
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The content height is the stroke width plus vertical padding; it is used as is when
        // unspecified and capped by the spec size under AT_MOST.
        switch (View.MeasureSpec.getMode(heightMeasureSpec)) {
            case View.MeasureSpec.EXACTLY:
                measuredHeight = height;
                break;
            case View.MeasureSpec.AT_MOST:
                measuredHeight = Math.min(
                        (selectedPaint.getStrokeWidth() + getPaddingTop() + getPaddingBottom()),
                        View.MeasureSpec.getSize(heightMeasureSpec));
                break;
            default:
                measuredHeight = (selectedPaint.getStrokeWidth() + getPaddingTop() + getPaddingBottom());
                break;
        }
        // Both sizes are rounded up, so a fractional stroke or line width never clips the drawing.
        setMeasuredDimension((int) Math.ceil(measuredWidth), (int) Math.ceil(measuredHeight));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast only holds for a state produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        // A new layout pass remeasures the view and redraws it with the restored page.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    /**
     * Adds only the current page index on top of the superclass state. writeToParcel and the
     * parcel constructor must write and read in the same order.
     */
    static class SavedState extends BaseSavedState {

        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        /**
         * Parcelable needs this static creator to rebuild SavedState from a parcel through the
         * private constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
