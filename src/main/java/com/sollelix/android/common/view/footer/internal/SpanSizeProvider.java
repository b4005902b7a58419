/*
 * Supplies how many grid spans the footer row should take.
 */
package com.sollelix.android.common.view.footer.internal;

public interface SpanSizeProvider {
	int getSpanSize();
}
