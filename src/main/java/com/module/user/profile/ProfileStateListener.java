/*
 * Wires the loading-state views of the profile. The retry button restarts loading through the
 * activity's listHelper, and the empty view gets the profile-empty text.
 */
package com.module.user.profile;

import android.view.View;
import android.widget.TextView;

import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener;
import com.module.user.UserResources;

final class ProfileStateListener extends StateListener {
	final YellooProfileActivity owner;
	ProfileStateListener(YellooProfileActivity profileActivity) {
		this.owner = profileActivity;
	}

	@Override
	public final void onRetryViewReady(View view) {
		if (view != null) {
			View refresh = view.findViewById(UserResources.ViewIds.retryButton);
			if (refresh != null) {
				refresh.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				onRetryClick(view);
			}
		});
			}
		}
	}

	private void onRetryClick(View view) {
		// Retry re-runs the same refresh path used by the initial load and by event 12297.
		owner.listHelper.refresh();
	}

	@Override
	public final void onEmptyViewReady(View view) {
		if (view != null) {
			TextView textView = (TextView)view.findViewById(UserResources.ViewIds.emptyText);
			if (textView != null) {
				textView.setText(owner.getResources().getString(UserResources.Strings.profileEmpty));
			}
		}
	}
}
