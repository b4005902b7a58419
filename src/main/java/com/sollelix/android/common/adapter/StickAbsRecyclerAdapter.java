/*
 * Sticky-header adapter: it finds the header covering a position by scanning backward, uses that
 * header's item type as its id, and binds it through the normal bind.
 */
package com.sollelix.android.common.adapter;

import android.content.Context;

/**
 * 在 AbsRecyclerAdapter 的基础上提供 Sticky Header 支持
 */

public abstract class StickAbsRecyclerAdapter<T> extends AbsRecyclerAdapter<T>
        implements StickHeaderItemDecoration.StickHeaderCallback {

    public StickAbsRecyclerAdapter(Context context) {
        super(context, (byte) 0);
    }

    @Override
    public final int findHeaderPosition(int startPosition) {
        if (getItemCount() > 0) {
            int cursor = startPosition;
            // Checks from startPosition down to 0; for example, headers at 0 and 5 with start 7
            // check 7, 6 and 5 and return 5; if no header is found the method returns 0.
            do {
                T item = getItem(cursor);
                if (item != null && isHeader(cursor)) {
                    return cursor;
                }
            } while (--cursor >= 0);
        }

        return 0;
    }

    @Override
    public final int getHeaderId(int headerPosition) {
        return getItemType(getItem(headerPosition));
    }

    @Override
    public final void bindHeader(ViewHolderHelper helper, int headerPosition) {
        bind(helper, getItem(headerPosition), headerPosition);
    }
}
