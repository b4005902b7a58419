/*
 * Error listener for the private image request: ignores the error value, clears the stored images
 * and the loading flag, then lets ProfileDataHelper dispatch what it has.
 */
package com.module.user.profile;

import kotlin.jvm.functions.Function1;

final class PrivateImagesErrorCallback implements Function1 {
    final ProfileDataHelper helper;

    PrivateImagesErrorCallback(ProfileDataHelper profileDataHelper) {
        this.helper = profileDataHelper;
    }

    @Override
    public final Object invoke(Object obj) {
        helper.loadingPrivateImages = false;
        helper.privateImages = null;
        helper.dispatchData();
        return null;
    }
}
