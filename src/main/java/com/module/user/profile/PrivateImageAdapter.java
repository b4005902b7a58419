/*
 * Binds private album images into the header's horizontal list. For each entity it picks a private
 * or a normal image load by the entity's read type, and toggles a lock icon on top.
 */
package com.module.user.profile;

import android.content.Context;
import android.widget.ImageView;

import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.PrivateImageEntity;
import com.module.user.UserResources;

final class PrivateImageAdapter extends AbsRecyclerAdapter {
	final YellooProfileActivity activity;
	PrivateImageAdapter(YellooProfileActivity profileActivity, Context context) {
		super(context);
		this.activity = profileActivity;
	}

	@Override
	public final void bind(ViewHolderHelper helper, Object item, int row) {
		PrivateImageEntity entity = (PrivateImageEntity) item;
		final String url = ServerUrls.getDownloadUrl(entity.getImage_url());
		// Read type 1 marks a restricted image: it goes through loadPrivate and shows the lock
		// unless a sync is pending or the current user has a valid VIP.
		if (entity.getRead_type() == 1) {
			AppHelper.getImageLoader().loadPrivate((Context) activity, url, (ImageView) helper.getView(UserResources.ViewIds.itemImage), UserResources.DrawableIds.imagePlaceholder);
			helper.setVisible(UserResources.ViewIds.lockIcon, !UserSession.pendingSync && !UserSession.getCurrentUser().isVipValid());
			return;
		}
		AppHelper.getImageLoader().load(activity, url, (ImageView) helper.getView(UserResources.ViewIds.itemImage), UserResources.DrawableIds.imagePlaceholder);
		// The lock must be hidden explicitly because RecyclerView reuses row views, so a recycled
		// locked row would otherwise keep its icon.
		helper.setVisible(UserResources.ViewIds.lockIcon, false);
	}

	@Override
	public final int getItemType(Object item) {
		return UserResources.LayoutIds.privateImageItem;
	}
}
