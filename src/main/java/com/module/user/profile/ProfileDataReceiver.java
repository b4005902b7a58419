/*
 * Turns ProfileDataHelper results into updates on the profile activity, but only while the
 * activity is still created. Data refreshes the header sections, then ends either the refresh or
 * the load-more. Errors end whichever load is in flight, or show an error view.
 */
package com.module.user.profile;

import android.text.TextUtils;
import android.widget.Toast;

import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.protocols.entity.GiftReceivedEntity;
import com.sollelix.android.protocols.entity.PrivateImageEntity;
import com.sollelix.android.protocols.entity.UserDynamicList;
import com.sollelix.android.protocols.entity.UserProfileEntity;

import java.util.List;

final class ProfileDataReceiver implements ProfileDataHelper.ProfileDataCallback {
	final YellooProfileActivity owner;
	ProfileDataReceiver(YellooProfileActivity profileActivity) {
		this.owner = profileActivity;
	}

	@Override
	public final void onDataChanged(UserProfileEntity userProfile, List<PrivateImageEntity> privateImages, UserDynamicList userDynamicList, List<GiftReceivedEntity> gifts, boolean endReached) {
		if (!owner.isActivityCreated())
			return;
		// Load-more stays enabled until the last page of posts has arrived.
		owner.listHelper.setLoadMoreEnabled(!endReached);
		// The adapter is set up first so its click listener captures this new image list before
		// the items are replaced.
		YellooProfileActivity.showPrivateImages(owner, YellooProfileActivity.setupPrivateImageAdapter(owner, privateImages), privateImages);
		YellooProfileActivity.showGifts(owner, YellooProfileActivity.setupGiftAdapter(owner), gifts);
		if (userProfile != null) {
			owner.showContent();
			YellooProfileActivity.showUserInfo(owner, userProfile, ListUtils.isNotEmpty(privateImages), ListUtils.isNotEmpty(gifts));
			owner.presenter2.setProfile(userProfile);
		}
		// State 256 is handled as a refresh: posts replace the old ones and a null profile shows
		// the empty view. Any other state appends the posts as a further page.
		if (owner.listHelper.getState() == 256) {
			if (userProfile == null) {
				owner.showEmpty();
			}
			owner.listHelper.finishRefresh();
			owner.presenter2.refreshPosts(userDynamicList);
		} else {
			owner.listHelper.finishLoadMore();
			owner.presenter2.addPosts(userDynamicList);
		}
	}

	@Override
	public final void onError(String error) {
		if (!owner.isActivityCreated())
			return;
		// A non-empty message is only toasted and the wrapper's state is left untouched. An empty
		// one picks the cleanup by state: 257 ends a load-more, and any state besides 256 and 257
		// shows the error view.
		if (!TextUtils.isEmpty(error)) {
			ToastUtils.makeToast(owner, error, Toast.LENGTH_LONG);
		} else {
			if (owner.listHelper.getState() == 256) {
				owner.listHelper.finishRefresh();
				owner.showContent();
			} else if (owner.listHelper.getState() == 257) {
				owner.listHelper.finishLoadMore();
			} else {
				owner.showError();
			}
		}
	}
}
