/*
 * Binds received-gift entries into the profile header's gift row. Each item's icon is fetched
 * asynchronously and handed to a GiftIconListener tied to that row's holder, while the quantity is
 * written directly.
 */
package com.module.user.profile;

import android.content.Context;

import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.GiftReceivedEntity;
import com.module.user.UserResources;

import java.util.Locale;

final class GiftAdapter extends AbsRecyclerAdapter {
	final YellooProfileActivity activity;
	GiftAdapter(YellooProfileActivity profileActivity, Context context) {
		super(context);
		this.activity = profileActivity;
	}

	@Override
	public final void bind(ViewHolderHelper helper, Object item, int row) {
		GiftReceivedEntity entity = (GiftReceivedEntity) item;
		final String url = ServerUrls.getDownloadUrl(entity.icon);
		AppHelper.getImageLoader().loadBitmap(activity, url, new GiftIconListener(this, helper));
		// Locale.US keeps the digits ASCII whatever the device locale, so a quantity of 3 always
		// renders as "x3".
		helper.setText2(UserResources.ViewIds.giftCount, String.format(Locale.US, "x%d", Integer.valueOf(entity.quantity)));
	}

	@Override
	public final int getItemType(Object item) {
		return UserResources.LayoutIds.giftItem;
	}
}
