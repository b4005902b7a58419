package com.module.recommend;

import android.app.Application;

import com.module.recommend.greeting.GreetingLaunchTimer;
import com.sollelix.android.arouter.base.ModuleInitializer;
import com.sollelix.android.global.FeatureConfigManager;
import com.sollelix.android.push.LoginTaskQueue;

/** Start-up of the recommend module: the auto-greeting timer runs once a user is logged in. */
public class RecommendModuleInit implements ModuleInitializer {
    @Override
    public boolean onInitAhead(Application application) {
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        LoginTaskQueue.getInstance().post(() -> {
            if (FeatureConfigManager.getInstance().isAutoGreetingEnabled()) {
                GreetingLaunchTimer.INSTANCE.start();
            }
        });
        return false;
    }
}
