/*
 * Shows each profile tag, given as a plain String, in a single tag layout. The list is filled by
 * showUserInfo and laid out by TagLayoutManager.
 */
package com.module.user.profile;

import android.content.Context;

import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.module.user.UserResources;

final class TagAdapter extends AbsRecyclerAdapter {
	final YellooProfileActivity activity;
	TagAdapter(YellooProfileActivity profileActivity, Context context) {
		super(context);
		this.activity = profileActivity;
	}

	@Override
	public final void bind(ViewHolderHelper helper, Object item, int i) {
		String str = (String) item;
		helper.setText2(UserResources.ViewIds.tagText, str);
	}

	@Override
	public final int getItemType(Object item) {
		return UserResources.LayoutIds.tagItem;
	}
}
