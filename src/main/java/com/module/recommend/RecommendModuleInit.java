package com.module.recommend;

import android.app.Application;

import com.module.recommend.greeting.GreetingLaunchTimer;
import com.sollelix.android.arouter.base.ModuleInitializer;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.global.FeatureConfigManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.push.LoginTaskQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Start-up of the recommend module: the auto-greeting timer runs for a logged-in user once the
 * features (event 4103) have turned it on.
 */
public class RecommendModuleInit implements ModuleInitializer {
    @Override
    public boolean onInitAhead(Application application) {
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        EventBus.getDefault().register(this);
        LoginTaskQueue.getInstance().post(this::startGreeting);
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventWrapper wrapper) {
        if (wrapper.getEventCode() == 4103) {
            startGreeting();
        }
    }

    private void startGreeting() {
        if (UserSession.isLoggedIn() && FeatureConfigManager.getInstance().isAutoGreetingEnabled()) {
            GreetingLaunchTimer.INSTANCE.start();
        }
    }
}
