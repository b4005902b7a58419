/*
 * Fetches feature switches from the server once, when the singleton is first created, and keeps
 * the last successful result in memory. A failed request is retried every 5 seconds through a
 * DelayedHandler until a limit is reached. Each success clears any pending retries and posts an
 * EventWrapper on the default EventBus. The query methods treat missing features as disabled or
 * empty.
 */
package com.sollelix.android.global;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.global.feature.FeatureSetEntity;
import com.sollelix.android.protocols.ConfigProtocol;
import com.sollelix.android.protocols.base.FailEntity;

import org.greenrobot.eventbus.EventBus;

/***
 * Provide features related to some function configs, like auto greeting / profile private pic / video rcmd
 */

public class FeatureConfigManager {
    /**
     * Consecutive failures since the last success or the last give-up; it decides whether another
     * retry is scheduled.
     */
    private int updateFailCount;
    private DelayedHandler scheduler;
    private FeatureSetEntity features;
    final String logTag;
    private final int sourceType;

    private static final class InstanceHolder {
        private static final FeatureConfigManager instance = new FeatureConfigManager();
    }

    public static FeatureConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private FeatureConfigManager() {
        this.sourceType = 1;
        this.logTag = FeatureConfigManager.class.getSimpleName();
        this.scheduler = new DelayedHandler();
        this.updateFailCount = 0;
        // The network request starts inside the constructor, so it is first sent when getInstance
        // is first called.
        updateFeatureConfig();
    }

    final void updateFeatureConfig() {
        Logger.debug(this.logTag, "updateFeatureConfig");
        ConfigProtocol configProtocol = new ConfigProtocol();
        configProtocol.getFeatures(new ConfigProtocol.FeatureCallback() {
            @Override
            public void onSuccess(FeatureSetEntity.WrapFeatureSetEntity wrapFeatureSetEntity) {
                Logger.debug(FeatureConfigManager.this.logTag, "onSuccess wrapFeatureSetEntity:" + String.valueOf(wrapFeatureSetEntity));
                FeatureConfigManager.this.updateFailCount = 0;
                // Drops any retry still queued from earlier failures, so a success ends the retry
                // chain.
                FeatureConfigManager.this.scheduler.removeAllCallbacks();
                // A response without features keeps the previously stored set, but the event below
                // is still posted.
                if (wrapFeatureSetEntity.features != null) {
                    FeatureConfigManager.this.features = wrapFeatureSetEntity.features;
                }
                // Posted on every successful response so that listeners can read the switches
                // again.
                EventBus.getDefault().post(new EventWrapper(4103));
            }

            @Override
            public void onError(FailEntity failEntity) {
                Logger.debug(FeatureConfigManager.this.logTag, "onFailure code:" + String.valueOf(failEntity.code));
                FeatureConfigManager.this.updateFailCount++;
                Logger.debug(FeatureConfigManager.this.logTag, "checkAgainOnFailure() countUpdateFailed:" + String.valueOf(FeatureConfigManager.this.updateFailCount));
                // Trace: the first five failures each schedule a retry after 5 seconds. The sixth
                // consecutive failure makes the count 6, clears the callbacks and resets the
                // count, so at most six requests are made per chain.
                if (FeatureConfigManager.this.updateFailCount > 5) {
                    FeatureConfigManager.this.scheduler.removeAllCallbacks();
                    FeatureConfigManager.this.updateFailCount = 0;
                    Logger.debug(FeatureConfigManager.this.logTag, "checkAgainOnFailure() countUpdateFailed > 5");
                    return;
                }
                Logger.debug(FeatureConfigManager.this.logTag, "checkAgainOnFailure() countUpdateFailed < 5");
                FeatureConfigManager.this.scheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(FeatureConfigManager.this.logTag, "checkAgainOnFailure() updateFeatureConfig()");
                        FeatureConfigManager.this.updateFeatureConfig();
                    }
                }, 5000L);
            }
        });
    }

    /**
     * False until a successful response has stored features; after that, true only when
     * auto_greeting equals 1.
     */
    public boolean isAutoGreetingEnabled() {
        if (this.features == null) {
            return false;
        }
        return this.features.auto_greeting == 1;
    }

    public boolean isProfilePrivatePicEnabled() {
        // True only when loaded features have profile_private_pic equal to 1.
        if (this.features == null) {
            return false;
        }
        return this.features.profile_private_pic == 1;
    }

    public boolean isVideoRcmdEnabled() {
        // True only when loaded features have video_rcmd equal to 1.
        if (this.features == null) {
            return false;
        }
        return this.features.video_rcmd == 1;
    }

    public String getMainTabConfig() {
        // Returns "" before any features are loaded; otherwise it returns the stored
        // main_tab_config as it is.
        if (this.features == null) {
            return "";
        }
        return this.features.main_tab_config;
    }

}
