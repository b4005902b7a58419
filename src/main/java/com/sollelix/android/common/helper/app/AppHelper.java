/*
 * Holds the embedding app's AppHost in a static field and starts the app-wide services in a fixed
 * order: networking, loading and retry layouts, signature check, server address, task queue,
 * gifts, config, foreground tracking, fonts, media player and push. getContext and getApplication
 * read through the host, so both return null until init has stored it. Steps inside init that call
 * them therefore depend on the host being set first. release shuts services down again, and
 * getImageLoader creates one GlideImageLoader on first use and keeps it.
 */
package com.sollelix.android.common.helper.app;

import android.app.Application;
import android.content.Context;

import com.sollelix.android.AppResources;
import com.sollelix.android.chat.socket.PrivateChatSocketManager;
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryManager;
import com.sollelix.android.common.helper.signature.SignatureChecker;
import com.sollelix.android.common.helper.lifecycle.ForegroundTracker;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.helper.taskqueue.TaskQueueManager;
import com.sollelix.android.common.imageloader.ImageLoader2;
import com.sollelix.android.common.imageloader.glide.GlideImageLoader;
import com.sollelix.android.common.manager.DownloadManager2;
import com.sollelix.android.common.utils.DeviceUtils;
import com.sollelix.android.common.utils.FontUtils;
import com.sollelix.android.common.utils.MemoryUtils;
import com.sollelix.android.database.DaoSessionManager;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.global.gift.GiftManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.okhttp.OkHttpManager;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.ServerAddressConfig;
import com.sollelix.android.push.FCMPushService;
import com.sollelix.android.push.XiaomiPushReceiver;
import com.sollelix.android.statistics.AppLogQueue;
import com.sollelix.android.statistics.StartupTimer;
import com.sollelix.android.statistics.StatisticsReporter;
import com.quamelio.media.framework.MediaFramework;
import com.quamelio.media.framework.util.DisplayUtils;
import com.quamelio.media.player.MediaPlayerController;

import me.jessyan.autosize.AutoSizeConfig;

public class AppHelper {
    private static final String TAG = AppHelper.class.getSimpleName();
    private static AppHost host = null;
    private static ImageLoader2 imageLoader;

    /**
     * The host is stored before anything reads it; a null host makes the getContext calls below
     * throw NullPointerException. StartupTimer.startTracking here and markSecondCheckpoint at the
     * end bracket every step in between.
     */
    public static void init(String expectedSignature, AppHost host) {
        Logger.debug(TAG, "onAppCreate");
        StartupTimer.startTracking();
        AppHelper.host = host;
        UserSession.refresh();
        Application app = getApplication();
        // Media and display setup is skipped when the host has no application.
        if (app != null) {
            MediaFramework.init(app);
            DisplayUtils.init();
        }
        OkHttpManager.init(BaseProtocol.getOkHttpClient());
        // These are static fields, so the three layout ids apply process-wide until something
        // reassigns them.
        LoadingAndRetryManager.errorLayoutId = AppResources.Layout.errorLayout;
        LoadingAndRetryManager.emptyLayoutId = AppResources.Layout.emptyLayout;
        LoadingAndRetryManager.loadingLayoutId = AppResources.Layout.loadingLayout;

        DeviceUtils.recordVersion(AppHelper.host.getContext());
        // expectedSignature is passed straight through, and init does not act on the outcome.
        SignatureChecker.verify(AppHelper.host.getContext(), expectedSignature);

        ServerAddressConfig.getInstance().loadFromStorage(AppHelper.host.getContext());
        TaskQueueManager.getInstance();
        GiftManager.getInstance();
        AutoSizeConfig.getInstance().setCustomFragment(true);

        ConfigManager.getInstance().loadConfigAsync();

        ForegroundTracker.getInstance().register();
        AppHelper.host.getContext();
        StatisticsReporter.reset();
        FontUtils.getInstance().init(getApplication(), FontUtils.defaultFont);
        MediaPlayerController.getInstance().setDataSource(getApplication(), MemoryUtils.getCachePath());
        XiaomiPushReceiver.registerPushIfMainProcess(getApplication());
        FCMPushService.fetchToken();
        StartupTimer.markSecondCheckpoint();
    }

    public static void onBoot() {
    }

    public static Context getContext() {
        if (host != null)
            return host.getContext();
        return null;
    }

    public static Application getApplication() {
        if (host != null)
            return host.getApplication();
        return null;
    }

    /**
     * Flushes pending statistics with the current context first. It then tears down chat, image
     * cache, log queue, downloads and the task queue, and closes the database session last. If no
     * loader exists yet, getImageLoader creates one here only for its cache to be cleared.
     */
    public static void release() {
        StatisticsReporter.flushPending(getContext());
        PrivateChatManager.instance.unregister();
        PrivateChatSocketManager.instance.release();
        AppHelper.getImageLoader().clearCache();
        AppLogQueue.getInstance().disable();
        DownloadManager2.getInstance().release();
        TaskQueueManager.getInstance().reset();
        DaoSessionManager.getInstance().close();
    }

    public static void onAppsFlyerMessage(String rawMsg) {
        Logger.debug("appsFlyerHelper->1","handleMessage message:"+rawMsg);
        // Before init the message is logged and dropped.
        if (host != null) {
            host.handleMessage(rawMsg);
        }
    }

    /** Other name callers use for getImageLoader. */
    public static ImageLoader2 getInstance() {
        return getImageLoader();
    }

    /**
     * Created on the first call with whatever getContext returns at that moment, so a call before
     * init passes null to initialize.
     */
    public static ImageLoader2 getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new GlideImageLoader();
            imageLoader.initialize(getContext());
        }
        return imageLoader;
    }
}
