/*
 * Success listener for the private image request: stores the list on ProfileDataHelper, clears its
 * loading flag and triggers dispatch, returning null as the Kotlin function result.
 */
package com.module.user.profile;

import java.util.List;

import kotlin.jvm.functions.Function1;

final class PrivateImagesCallback implements Function1 {
    final ProfileDataHelper helper;

    PrivateImagesCallback(ProfileDataHelper profileDataHelper) {
        this.helper = profileDataHelper;
    }

    @Override
    public final Object invoke(Object obj) {
        List list = (List) obj;
        helper.loadingPrivateImages = false;
        helper.privateImages = list;
        helper.dispatchData();
        return null;
    }
}
