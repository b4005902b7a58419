/*
 * Receives the finished gift icon bitmap for one row and sets it on that row's item image. Every
 * other loading event falls through to the empty base listener.
 */
package com.module.user.profile;

import android.graphics.Bitmap;
import android.view.View;

import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.imageloader.EmptyImageLoadingListener;
import com.module.user.UserResources;

final class GiftIconListener extends EmptyImageLoadingListener {
	final GiftAdapter owner;
	final ViewHolderHelper holder;
	GiftIconListener(GiftAdapter adapter, ViewHolderHelper viewHolder) {
		this.owner = adapter;
		this.holder = viewHolder;
	}

	@Override
	public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
		holder.setImageBitmap2(UserResources.ViewIds.itemImage, bitmap);
	}
}
