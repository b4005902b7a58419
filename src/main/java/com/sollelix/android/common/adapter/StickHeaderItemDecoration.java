/*
 * Draws a pinned copy of the current section header over the top of a RecyclerView. Each frame it
 * takes the first visible child, asks the callback for the header at or above it, and binds a
 * cached view for that header's id, which is also the layout inflated for it. The view is measured
 * to the list width and its natural height, then drawn at the top, or pushed up when the next
 * header reaches it.
 */
package com.sollelix.android.common.adapter;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.helper.log.Logger;

/**
 * 用于为 RecyclerView 提供 Sticky Header
 *
 * <pre class="prettyprint">
 * Step 1:
 * 创建 StickAbsRecyclerAdapter 中继 AbsRecyclerAdapter 作 RecyclerView.Adapter 并实现 StickHeaderCallback
 * Step 2:
 * 使用 {@link StickHeaderItemDecoration} 为 addItemDecoration 方法装饰 RecyclerView
 * </pre>
 */

public class StickHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private StickHeaderCallback callback;
    /**
     * One inflated header per header id, reused across frames; only the binding changes.
     */
    private SparseArray<ViewHolderHelper> headerCache;
    private int headerHeight;

    public StickHeaderItemDecoration(StickHeaderCallback callback) {
        this.callback = callback;
        this.headerCache = new SparseArray<>();
    }

    /**
     * 在 {@link RecyclerView.ViewHolder#itemView}上方绘制 inset 区域
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        View v = parent.getChildAt(0);

        if (v == null) {
            return ;
        }

        int position = parent.getChildAdapterPosition(v);

        // The first child may have no adapter position, for example while it is being removed;
        // nothing is drawn then.
        if (position == RecyclerView.NO_POSITION) {
            return ;
        }

        int headerPosition = callback.findHeaderPosition(position);

        int headerId = callback.getHeaderId(headerPosition);

        ViewHolderHelper holderHelper = headerCache.get(headerId);

        if (holderHelper == null) {
            holderHelper = ViewHolderHelper.obtain(parent.getContext(), parent, headerId);
            headerCache.put(headerId, holderHelper);
        }

        // Rebound every frame because the same cached view can stand for different headers of one
        // type.
        callback.bindHeader(holderHelper, headerPosition);

        View itemView = holderHelper.getItemView();

        Logger.debug(getClass().getSimpleName(), "onDrawOver: create a header view");

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);

        // An UNSPECIFIED height lets a wrap_content header take its natural height;
        // getChildMeasureSpec removes the list padding from both sizes.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                itemView.getLayoutParams().width);

        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                itemView.getLayoutParams().height);

        itemView.measure(childWidthSpec, childHeightSpec);

        // Laid out at the origin; the measured height also goes into headerHeight for the scan
        // below.
        itemView.layout(0, 0, itemView.getMeasuredWidth(), headerHeight = itemView.getMeasuredHeight());

        int bottom = itemView.getBottom();

        View nextChild = null;

        for (int i=0; i<parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            int adjustTop = 0;
            int adjustPosition = parent.getChildAdapterPosition(child);

            if (headerPosition != i && callback.isHeader(adjustPosition)) {
                adjustTop = headerHeight - child.getHeight();
            }

            int top = child.getTop();
            if (top > 0) {
                top = child.getBottom()+adjustTop;
            } else {
                top = child.getBottom();
            }

            // Picks the first child that starts at or above the header's bottom edge and ends
            // below it; for example, with a 100 px header, a child spanning 80 to 160 qualifies.
            if (top > bottom && child.getTop() <= bottom) {
                nextChild = child;
                break;
            }
        }

        if (nextChild != null && callback.isHeader(parent.getChildAdapterPosition(nextChild))) {
            // Save and restore keep the translation from affecting later drawing on this canvas.
            c.save();

            // Shifts the header so its bottom meets the next header's top: with the next header at
            // 60 and a height of 100, it is drawn at -40.
            c.translate(0, nextChild.getTop() - itemView.getHeight());

            itemView.draw(c);

            c.restore();
        } else {
            c.save();

            c.translate(0, 0);

            itemView.draw(c);

            c.restore();
        }
    }

    public interface StickHeaderCallback {
        int findHeaderPosition(int position);

        int getHeaderId(int headerPosition);

        void bindHeader(ViewHolderHelper holder, int headerPosition);

        boolean isHeader(int position);
    }
}
