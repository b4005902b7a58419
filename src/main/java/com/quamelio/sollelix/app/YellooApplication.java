package com.quamelio.sollelix.app;

import android.app.Application;
import android.content.Context;

import com.quamelio.sollelix.channel.AttributionTracker;
import com.quamelio.sollelix.channel.ChannelManager;
import com.sollelix.android.arouter.loader.ModuleLoader;
import com.sollelix.android.arouter.loader.ModuleNames;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.app.AppHost;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.mvvm.base.BaseApplication;

/**
 * The application named in the manifest: sets the install channel, starts the modules (the early
 * pass first, which starts ARouter), then the shared services through AppHelper, and the install
 * attribution.
 */
public class YellooApplication extends BaseApplication implements AppHost {
    /** SHA-256 of the release signing certificate that SignatureChecker expects. */
    static final String RELEASE_SIGNATURE = "release-certificate-sha256";

    @Override
    public void onCreate() {
        super.onCreate();
        sessionToken = ChannelManager.getChannel(this);
        deviceId = sessionToken;
        ModuleLoader.initAheadModules(this, ModuleNames.moduleClassNames);
        ModuleLoader.initLowModules(this, ModuleNames.moduleClassNames);
        AppHelper.init(RELEASE_SIGNATURE, this);
        new AttributionTracker(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public void handleMessage(String rawMsg) {
        Logger.debug("YellooApplication", "handleMessage " + rawMsg);
    }
}
