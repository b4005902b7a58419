/*
 * Feeds the gift list result of a profile load into the shared ProfileDataHelper, clearing its
 * gift loading flag and asking it to deliver.
 */
package com.module.user.profile;

import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.entity.GiftReceivedEntity;

import java.util.List;

final class GiftsLoadCallback implements UserProtocol.GiftReceivedCallback {
    final ProfileDataHelper helper;

    GiftsLoadCallback(ProfileDataHelper profileDataHelper) {
        this.helper = profileDataHelper;
    }

    @Override
    public final void onSuccess(List<GiftReceivedEntity> list) {
        onGiftsReady(list);
    }

    @Override
    public final void onEmpty() {
        // An empty result stores null, which dispatchData counts as no gift data.
        onGiftsReady(null);
    }

    private void onGiftsReady(List<GiftReceivedEntity> gifts) {
        helper.loadingGifts = false;
        helper.gifts = gifts;
        helper.dispatchData();
    }
}
