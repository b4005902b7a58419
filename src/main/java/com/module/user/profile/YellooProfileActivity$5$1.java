package com.module.user.profile;

import android.graphics.Bitmap;
import android.view.View;

import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.imageloader.EmptyImageLoadingListener;
import com.module.user.UserResources;

/**
 * Puts the loaded icon into this row's image view once the download finishes.
 */
final class YellooProfileActivity$5$1 extends EmptyImageLoadingListener {
	final YellooProfileActivity$5 owner;
	final ViewHolderHelper holder;
	YellooProfileActivity$5$1(YellooProfileActivity$5 adapter, ViewHolderHelper viewHolder) {
		this.owner = adapter;
		this.holder = viewHolder;
	}

	@Override
	public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
		// The holder is captured per bind, so a recycled row may receive an earlier item's bitmap.
		holder.setImageBitmap(UserResources.ViewIds.itemImage, bitmap);
	}
}
