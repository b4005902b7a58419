/*
 * Loads what a user profile screen shows by starting four requests (profile, posts, private
 * images, gifts) and hands the combined result to one ProfileDataCallback. Each request raises its
 * loading flag; its callback clears the flag, stores its result and calls dispatchData, which
 * reports only once all four flags are down. Posts are paged through page and endReached, and
 * loadMore goes through the same gate. The callback classes in this package write the
 * package-private fields directly.
 */
package com.module.user.profile;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.callbacks.PrivateImageCallbacks;
import com.sollelix.android.protocols.entity.GiftReceivedEntity;
import com.sollelix.android.protocols.entity.PrivateImageEntity;
import com.sollelix.android.protocols.entity.UserDynamicList;
import com.sollelix.android.protocols.entity.UserProfileEntity;
import com.sollelix.android.statistics.StatisticsReporter;

import java.util.List;

public final class ProfileDataHelper {
    private UserProtocol repository;
    private int userId;
    private int page = 1;
    /**
     * Time the current reload started; zero means its outcome was already reported, so statistics
     * fire at most once per reload.
     */
    private long requestStartTime = 0;
    private ProfileDataCallback callback;
    UserProfileEntity profile;
    private UserDynamicList dynamicList;
    List<PrivateImageEntity> privateImages;
    List<GiftReceivedEntity> gifts;
    private boolean endReached = false;
    /**
     * Set by loadMore and cleared only by reload; while set, dispatchData delivers data with no
     * error case and no statistics.
     */
    private boolean loadMoreRequested = false;
    boolean loadingProfile = false;
    private boolean loadingDynamics = false;
    boolean loadingPrivateImages = false;
    boolean loadingGifts = false;

    public ProfileDataHelper(int userId) {
        this.userId = userId;
        this.repository = new UserProtocol();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Resets paging and the stored results, then restarts the requests; setCallback must be called
     * first, because a dispatch that finds no callback is dropped and not repeated.
     */
    public void reload() {
        requestStartTime = System.currentTimeMillis();
        profile = null;
        dynamicList = null;
        loadingProfile = false;
        loadingDynamics = false;
        loadingPrivateImages = false;
        page = 1;
        endReached = false;
        loadMoreRequested = false;

        if (repository != null) {
            loadingProfile = true;
            repository.getUserProfile(userId, new ProfileEntityCallback(this));

        }
        loadDynamics();
        loadingPrivateImages = true;
        PrivateImageCallbacks privateImageCallbacks = new PrivateImageCallbacks();
        privateImageCallbacks.setSuccessListener(new PrivateImagesCallback(this));
        privateImageCallbacks.setErrorListener(new PrivateImagesErrorCallback(this));
        repository.getPrivateImages(userId, privateImageCallbacks);
        loadingGifts = true;
        repository.getGiftReceived(userId, new GiftsLoadCallback(this));
    }

    /**
     * On success the page replaces dynamicList rather than adding to it, page advances and
     * endReached follows hasNext: page 1 with hasNext false leaves page 2 and endReached true. An
     * empty answer clears dynamicList and ends paging.
     */
    private void loadDynamics() {
        loadingDynamics = true;
        repository.getUserDynamicList(userId, page, new UserProtocol.DynamicListCallback() {
            @Override
            public final void onEmpty() {
                loadingDynamics = false;
                dynamicList = null;
                endReached = true;
                dispatchData();
            }

            @Override
            public final void onSuccess(UserDynamicList userDynamicList) {
                loadingDynamics = false;
                if (userDynamicList != null) {
                    dynamicList = userDynamicList;
                    page++;
                    endReached = !userDynamicList.hasNext;
                }
                dispatchData();
            }
        });
    }

    /**
     * When paging has ended no request is made and the current data is delivered again once no
     * load is pending, so the caller still gets endReached true.
     */
    public void loadMore() {
        loadMoreRequested = true;
        if (endReached) {
            dispatchData();
        } else {
            loadDynamics();
        }
    }

    /**
     * Only the call that finds a callback set and all four flags down does anything: if gifts,
     * images and profile answer first, their calls pass nothing on and the posts answer delivers.
     * On a first load any non-null result counts as success; all four null reports an error.
     */
    final void dispatchData() {
        ProfileDataCallback profileDataCallback = this.callback;
        if (profileDataCallback != null && !loadingProfile && !loadingDynamics && !loadingPrivateImages && !loadingGifts) {
            if (!loadMoreRequested) {
                if (profile != null || dynamicList != null || privateImages != null || gifts != null) {
                    profileDataCallback.onDataChanged(profile, privateImages, dynamicList, gifts, endReached);
                    reportLoadStatistics(true);
                    return;
                }
                profileDataCallback.onError("");
                reportLoadStatistics(false);
            } else {
                profileDataCallback.onDataChanged(profile, privateImages, dynamicList, gifts, endReached);
            }
        }
    }

    /**
     * Success reports the time elapsed since reload and failure an event without it; both zero
     * requestStartTime so later dispatches report nothing.
     */
    private void reportLoadStatistics(boolean success) {
        if (success) {
            if (requestStartTime > 0) {
                long currentTimeMillis = System.currentTimeMillis() - requestStartTime;
                StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "recommd", "profile", "load", "nomal", null, "success", currentTimeMillis);
                Logger.debug("ProfileDataHelper", "statisticRquestTime->cost: " + String.valueOf(currentTimeMillis));
                this.requestStartTime = 0;
            }
        } else if (this.requestStartTime > 0) {
            StatisticsReporter.reportTempEvent(AppHelper.getContext(), "recommd", "profile", "load", "nomal", null, "fail");
            this.requestStartTime = 0;
        }
    }

    public void setCallback(ProfileDataCallback profileDataCallback) {
        this.callback = profileDataCallback;
    }

    public interface ProfileDataCallback {
        void onDataChanged(UserProfileEntity profile, List<PrivateImageEntity> privateImages, UserDynamicList dynamicList, List<GiftReceivedEntity> gifts, boolean endReached);

        void onError(String message);
    }

    /**
     * onDone runs only when deletion succeeds; a failure goes to the registered callback's onError
     * with the failure message.
     */
    public void deletePost(String id, Runnable onDone) {
        repository.deletePost(id, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
                callback.onError(failEntity.message);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                onDone.run();
            }
        });
    }
}
