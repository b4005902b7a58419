/*
 * Lays tags out in wrapping rows (flex direction 0 is row, wrap 1 is wrap), with vertical
 * scrolling turned off so all rows show inside the header.
 */
package com.module.user.profile;

import android.content.Context;

import com.google.android.flexbox.FlexboxLayoutManager;

final class TagLayoutManager extends FlexboxLayoutManager {
	final YellooProfileActivity activity;
	TagLayoutManager(YellooProfileActivity profileActivity, Context context) {
		super(context, 0, 1);
		this.activity = profileActivity;
	}

	@Override
	public final boolean canScrollVertically() {
		return false;
	}
}
