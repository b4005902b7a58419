package com.sollelix.android.common.view.gridviewpager2.arrangement;

public final class AdaptiveArrangement<T> extends Arrangement<T> {
    private Arrangement<T> delegate;

    public AdaptiveArrangement(int rows, int columns) {
        super(rows, columns);
        // Only 1 to 3 rows have a delegate; any other count leaves it null and mapIndex then
        // throws NullPointerException.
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
        return this.delegate.mapIndex(i, i2, i3);
    }
}
