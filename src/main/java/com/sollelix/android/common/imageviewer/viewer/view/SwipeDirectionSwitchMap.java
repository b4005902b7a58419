/*
 * Holds a table, filled once when the class loads, that gives each SwipeDirection a small case
 * number.
 */
package com.sollelix.android.common.imageviewer.viewer.view;

import com.sollelix.android.common.imageviewer.common.gestures.direction.SwipeDirection;

// Maps each swipe direction to its switch case index
public final class SwipeDirectionSwitchMap {
    /**
     * Sized from values() so every constant has a slot; NOT_DETECTED keeps the default 0, which
     * matches none of the numbers set below.
     */
    public static final int[] $SwitchMap$com$sollelix$android$common$imageviewer$common$gestures$direction$SwipeDirection = new int[SwipeDirection.values().length];

    static {
        // Filling by ordinal keeps the table correct even if the enum constants are reordered;
        // e.g. LEFT has ordinal 3 and is given 3.
        $SwitchMap$com$sollelix$android$common$imageviewer$common$gestures$direction$SwipeDirection[SwipeDirection.UP.ordinal()] = 1;
        $SwitchMap$com$sollelix$android$common$imageviewer$common$gestures$direction$SwipeDirection[SwipeDirection.DOWN.ordinal()] = 2;
        $SwitchMap$com$sollelix$android$common$imageviewer$common$gestures$direction$SwipeDirection[SwipeDirection.LEFT.ordinal()] = 3;
        $SwitchMap$com$sollelix$android$common$imageviewer$common$gestures$direction$SwipeDirection[SwipeDirection.RIGHT.ordinal()] = 4;
    }
}
