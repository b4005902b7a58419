package com.sollelix.android.common.view.gridviewpager2.arrangement;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/** A grid page is filled column by column, so the items are reordered to read row by row. */
public class AdaptiveArrangementTest {

    @Test
    public void fourRowsAreReorderedLikeThree() {
        // 4 rows of 2 columns, one page and a part: the second page is padded with empty cells
        assertEquals(Arrays.asList(0, 2, 4, 6, 1, 3, 5, 7, 8, null, null, null, null, null, null, null),
                new AdaptiveArrangement<Integer>(4, 2).arrange(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8)));
    }
}
