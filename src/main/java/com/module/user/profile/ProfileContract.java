/*
 * Defines the contract between the profile screen and its controller: the listener receives
 * refresh and user-action requests, and the view receives a loaded profile or a failure.
 */
package com.module.user.profile;

import com.sollelix.android.common.delegate.callback.Callback2;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.UserProfileEntity;

public final class ProfileContract {
    public interface ProfileActionListener {
        void onRefresh();

        void onUserAction(String type, String entityId, UserProfileEntity.UserInfo userInfo);
    }

    public interface ProfileView extends Callback2<ProfileActionListener> {
        void onProfileLoaded(UserProfileEntity profile);

        void onError(FailEntity error);
    }
}
