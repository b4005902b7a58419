package com.quamelio.sollelix.restart;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quamelio.sollelix.splash.activity.YellooSplashActivity;
import com.sollelix.android.arouter.provider.IRestartAppService;

/**
 * Restarts the app after logout: a new task with the splash, clearing every screen above it.
 */
@Route(path = "/userapp/restart_app")
public class RestartAppService implements IRestartAppService {

    @Override
    public void restartApp(Context context) {
        Intent intent = new Intent(context, YellooSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void init(Context context) {
    }
}
