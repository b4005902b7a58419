/*
 * Forwards every app bar offset change to presenter2, doing nothing when the layout or presenter2
 * is null.
 */
package com.module.user.profile;

import com.google.android.material.appbar.AppBarLayout;

final class ProfileOffsetListener implements AppBarLayout.OnOffsetChangedListener {
	final YellooProfileActivity owner;
	ProfileOffsetListener(YellooProfileActivity profileActivity) {
		this.owner = profileActivity;
	}

	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
		if (appBarLayout == null) {
			return;
		}
		if (owner.presenter2 != null) {
			owner.presenter2.onScrolled(offset);
		}
	}
}
