package com.sollelix.android.common.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * DecimalFormat with US symbols, so numbers read the same in every locale ("1,234.5").
 */
public final class NonoDecimalFormat {

    public static DecimalFormat getInstance(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }
}
