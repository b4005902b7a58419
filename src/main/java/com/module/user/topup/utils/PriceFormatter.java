/*
 * Formats prices for display: the amount goes through one shared decimal pattern, and
 * formatWithCurrency puts the currency code and a space in front of it.
 */
package com.module.user.topup.utils;

import com.sollelix.android.common.utils.NonoDecimalFormat;

public final class PriceFormatter {

	public static String formatWithCurrency(String currencyCode, double price) {
		return currencyCode + " " + formatAmount(price);
	}

	public static String formatAmount(double price) {
		return NonoDecimalFormat.getInstance("###,###,###,###.##").format(price);
	}

}
