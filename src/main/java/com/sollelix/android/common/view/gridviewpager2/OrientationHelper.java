/*
 * Measures children and the parent along a single axis of a RecyclerView.LayoutManager, so layout
 * code can ask for sizes, starts and free space without branching on orientation. The two factory
 * methods return anonymous subclasses: the horizontal one reads left, right and width values, and
 * the vertical one reads top, bottom and height values. Every query reads the layout manager's
 * current values on each call, so results follow padding or size changes right away. Views passed
 * in must carry RecyclerView.LayoutParams, or the casts throw ClassCastException.
 */
package com.sollelix.android.common.view.gridviewpager2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OrientationHelper {
    private int cachedValue;
    protected final RecyclerView.LayoutManager layoutManager;
    final Rect tempRect;

    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        this.cachedValue = Integer.MIN_VALUE;
        this.tempRect = new Rect();
        this.layoutManager = layoutManager;
    }

    /**
     * Delegates to the private constructor, which sets every field; the byte argument is not read.
     */
    OrientationHelper(RecyclerView.LayoutManager layoutManager, byte b) {
        this(layoutManager);
    }

    public abstract int getDecoratedSize(View view);

    public abstract int getDecoratedStart(View view);

    public abstract int getSpaceWithoutPadding();

    public abstract int getStartPadding();

    public abstract int getTotalSpace();

    public static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager, (byte) 0) {
            @Override
            public final int getStartPadding() {
                return this.layoutManager.getPaddingLeft();
            }

            @Override
            public final int getTotalSpace() {
                return this.layoutManager.getWidth();
            }

            @Override
            public final int getDecoratedSize(View view) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Includes decorations and both margins, e.g. decorated width 100 with margins 8
                // and 8 gives 116.
                return this.layoutManager.getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
            }

            @Override
            public final int getDecoratedStart(View view) {
                // Subtracts the margin so the start covers the margin too, e.g. decorated left 20
                // with left margin 8 gives 12.
                return this.layoutManager.getDecoratedLeft(view) - ((RecyclerView.LayoutParams) view.getLayoutParams()).leftMargin;
            }

            @Override
            public final int getSpaceWithoutPadding() {
                // Inner width between paddings, e.g. width 1080 with 16 padding on each side gives
                // 1048.
                return (this.layoutManager.getWidth() - this.layoutManager.getPaddingLeft()) - this.layoutManager.getPaddingRight();
            }
        };
    }

    public static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager, (byte) 0) {
            @Override
            public final int getStartPadding() {
                return this.layoutManager.getPaddingTop();
            }

            @Override
            public final int getTotalSpace() {
                return this.layoutManager.getHeight();
            }

            @Override
            public final int getDecoratedSize(View view) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredHeight(view) + layoutParams.topMargin + layoutParams.bottomMargin;
            }

            @Override
            public final int getDecoratedStart(View view) {
                return this.layoutManager.getDecoratedTop(view) - ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
            }

            @Override
            public final int getSpaceWithoutPadding() {
                return (this.layoutManager.getHeight() - this.layoutManager.getPaddingTop()) - this.layoutManager.getPaddingBottom();
            }
        };
    }
}
