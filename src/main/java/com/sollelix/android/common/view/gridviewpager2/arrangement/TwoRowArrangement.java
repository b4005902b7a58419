package com.sollelix.android.common.view.gridviewpager2.arrangement;

public final class TwoRowArrangement<T> extends Arrangement<T> {
    public TwoRowArrangement(int i) {
        super(2, i);
    }

    // Converts a column-major position within a page to the row-major source index.
    @Override
    protected final int mapIndex(int i, int i2, int i3) {
        int i4 = i2 * i3;
        int i5 = i / i4;
        int i6 = i % i4;
        // E.g. 2x3, position 3: odd, so the second row, giving 1+3 = 4; page 1 adds 6.
        return (i6 % i2 == 0 ? i6 / i2 : (i6 / i2) + i3) + (i4 * i5);
    }
}
