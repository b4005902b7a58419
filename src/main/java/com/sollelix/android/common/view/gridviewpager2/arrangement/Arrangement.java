/*
 * Reorders a flat list into pages of rows times columns cells: arrange walks every output slot,
 * asks the subclass's mapIndex which source item belongs there, and fills the slot with null when
 * there is none.
 */
package com.sollelix.android.common.view.gridviewpager2.arrangement;

import java.util.ArrayList;
import java.util.List;

public abstract class Arrangement<T> {
    private int columns = 1;
    private int rows = 1;

    protected abstract int mapIndex(int i, int i2, int i3);

    public Arrangement(int rows, int columns) {
        if (rows <= 0 || columns <= 0) {
            throw new IllegalArgumentException("row or column must be not null");
        }
        this.rows = rows;
        this.columns = columns;
    }

    // Reorders the items page by page and pads the last page with nulls.
    public final List<T> arrange(List<T> list) {
        ArrayList<T> arrayList = new ArrayList<>();
        int size = this.rows * this.columns;
        int size2 = list.size();
        // Rounds the slot count up to whole pages, never less than one page; with 2x3 pages, 7
        // items give 12 slots and 0 items give 6.
        int i = size2 >= this.rows * this.columns ? size2 % size == 0 ? size2 : size * ((size2 / size) + 1) : size;
        for (int i2 = 0; i2 < i; i2++) {
            int mapIndex = mapIndex(i2, this.rows, this.columns);
            // Padded slots map past the list end and become null.
            if (mapIndex < 0 || mapIndex >= size2) {
                arrayList.add(null);
            } else {
                arrayList.add(list.get(mapIndex));
            }
        }
        return arrayList;
    }
}
