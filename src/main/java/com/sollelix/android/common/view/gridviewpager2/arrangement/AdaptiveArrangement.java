package com.sollelix.android.common.view.gridviewpager2.arrangement;

public final class AdaptiveArrangement<T> extends Arrangement<T> {
    private Arrangement<T> delegate;

    public AdaptiveArrangement(int rows, int columns) {
        super(rows, columns);
        // Only 1 to 3 rows have a delegate; more rows are mapped by mapIndex itself.
        switch (rows) {
            case 1:
                this.delegate = new LinearArrangement<>(columns);
                return;
            case 2:
                this.delegate = new TwoRowArrangement<>(columns);
                return;
            case 3:
                this.delegate = new ThreeRowArrangement<>(columns);
                return;
            default:
                return;
        }
    }

    @Override
    protected final int mapIndex(int i, int i2, int i3) {
        if (this.delegate == null) {
            // Cells fill each column top to bottom: the cell of row r and column c takes item
            // r * columns + c of its page.
            int cell = i % (i2 * i3);
            return (cell % i2) * i3 + cell / i2 + (i - cell);
        }
        return this.delegate.mapIndex(i, i2, i3);
    }
}
