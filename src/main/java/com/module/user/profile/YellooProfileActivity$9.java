package com.module.user.profile;

import android.content.Context;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * Wrapping tag layout that never scrolls vertically, so it grows inside the scrolling header.
 */
final class YellooProfileActivity$9 extends FlexboxLayoutManager {
	final YellooProfileActivity activity;
	YellooProfileActivity$9(YellooProfileActivity profileActivity, Context context) {
		// Flexbox row direction with wrapping.
		super(context, 0, 1);
		this.activity = profileActivity;
	}

	@Override
	public final boolean canScrollVertically() {
		return false;
	}
}
