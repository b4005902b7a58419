// Small replacement for the Leonids particle library (com.plattysoft.leonids), by the names the gift animation calls: the flight directions.
package com.plattysoft.leonids;

public final class a_2 {
    /** Left to right across the middle. */
    public static final int b_3 = 1;
    /** Up from the bottom. */
    public static final int c = 2;
    /** Right to left across the middle. */
    public static final int d = 3;
    /** Burst out from the centre. */
    public static final int e = 4;

    private a_2() {
    }
}
