/*
 * Feeds the profile request result into the shared ProfileDataHelper; both outcomes clear its
 * profile loading flag and call dispatchData, which delivers only when the other loads have also
 * finished.
 */
package com.module.user.profile;

import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.entity.UserProfileEntity;

final class ProfileEntityCallback implements UserProtocol.ProfileCallback {
    final ProfileDataHelper helper;

    ProfileEntityCallback(ProfileDataHelper profileDataHelper) {
        this.helper = profileDataHelper;
    }

    @Override
    public final void onEmpty() {
        helper.loadingProfile = false;
        helper.profile = null;
        helper.dispatchData();
    }

    @Override
    public final void onSuccess(UserProfileEntity profile) {
        helper.loadingProfile = false;
        helper.profile = profile;
        helper.dispatchData();
    }
}
