package com.sollelix.android.common.view.gridviewpager2.arrangement;

public final class ThreeRowArrangement<T> extends Arrangement<T> {
    public ThreeRowArrangement(int i) {
        super(3, i);
    }

    // Converts a column-major position within a page to the row-major source index.
    @Override
    protected final int mapIndex(int i, int i2, int i3) {
        int i4 = i2 * i3;
        int i5 = i / i4;
        // i5 is the page number and i6 the offset inside that page; i7 is the row, because cells
        // fill each column top to bottom.
        int i6 = i % i4;
        int i7 = i6 % i2;
        // Rows 0, 1 and 2 add 0, i3 or 2*i3. E.g. 3x2, position 4: column 1, row 1, giving 1+2 =
        // 3.
        return i7 == 0 ? (i6 / i2) + (i5 * i4) : i7 == 1 ? ((i6 / i2) + i3) + (i5 * i4) : ((i6 / i2) + (i3 * 2)) + (i5 * i4);
    }
}
