/*
 * Opens the host-show screen through ARouter for the viewed user, passing the profile's user_info
 * as the "user_info" parcelable. Click throttling comes from the base listener.
 */
package com.module.user.profile;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.common.view.ThrottledClickListener;
import com.sollelix.android.protocols.entity.UserProfileEntity;

final class HostShowClickListener extends ThrottledClickListener {
	final YellooProfileActivity activity;
	final UserProfileEntity entity;
	HostShowClickListener(YellooProfileActivity profileActivity, UserProfileEntity entity) {
		this.activity = profileActivity;
		this.entity = entity;
	}

	@Override
	public final void onThrottledClick(View view) {
		ARouter.getInstance().build("/activity_recommend/activity_host_show").withParcelable("user_info", entity.user_info).navigation();
	}
}
