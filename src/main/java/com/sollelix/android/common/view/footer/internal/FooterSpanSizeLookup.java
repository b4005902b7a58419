/*
 * A grid span lookup that gives the footer row its span from the SpanSizeProvider and passes every
 * other position to the inner lookup. With a 3-column FixedSpanCount the footer takes 3 spans.
 */
package com.sollelix.android.common.view.footer.internal;

import androidx.recyclerview.widget.GridLayoutManager;

final class FooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	private final FooterAdapter footerAdapter;
	private final GridLayoutManager.SpanSizeLookup innerLookup;
	private final SpanSizeProvider footerSpan;

	public FooterSpanSizeLookup(GridLayoutManager.SpanSizeLookup innerLookup, SpanSizeProvider footerSpan, FooterAdapter footerAdapter) {
		this.innerLookup = innerLookup;
		this.footerSpan = footerSpan;
		this.footerAdapter = footerAdapter;
	}

	@Override
	public int getSpanSize(int i) {
		if (footerAdapter.isFooterPosition(i)) {
			return footerSpan.getSpanSize();
		}
		return innerLookup.getSpanSize(i);
	}
}
