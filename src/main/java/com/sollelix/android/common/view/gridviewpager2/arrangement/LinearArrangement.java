/*
 * Single-row arrangement whose mapIndex returns each position unchanged, so arrange only pads.
 */
package com.sollelix.android.common.view.gridviewpager2.arrangement;

public final class LinearArrangement<T> extends Arrangement<T> {
    public LinearArrangement(int columns) {
        super(1, columns);
    }

    @Override
    protected final int mapIndex(int i, int i2, int i3) {
        return i;
    }
}
