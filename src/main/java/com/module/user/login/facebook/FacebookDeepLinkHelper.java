/*
 * Fetches Facebook's deferred app link and hands its parameters to a caller-supplied callback.
 * fetchDeferredLink gates on the main process and a stored acquisition flag, then passes the
 * callback to FacebookInitializer, which runs it once the SDK is set up. Running the callback
 * finishes SDK initialization and asks Facebook for the deferred link. It flattens the native URL
 * and its non-empty query parameters into a map and delivers that map. It then sets the flag so
 * later calls stop early, and reports what was received to statistics.
 */
package com.module.user.login.facebook;

import android.content.Context;
import android.net.Uri;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.statistics.StatisticsReporter;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 获取facebook延迟深度链接
 */
public class FacebookDeepLinkHelper {

    /**
     * DeepLink数据回调
     */
    public static abstract class DeepLinkCallback implements Runnable {

        /**
         * Run by FacebookInitializer after SDK setup; subclasses only implement onDeepLinkData.
         */
        @Override
        public void run() {
            // Only a weak reference is kept inside the async handler, so if the callback is
            // collected before the fetch completes, delivery is skipped but the flag and the
            // report still happen.
            WeakReference<Runnable> callbackWeakReference = new WeakReference<>(this);

            Context context = FacebookInitializer.getAppContext();
            assert context != null;

            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();

            AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {


                    // The map is delivered even when empty, for example when no deferred link
                    // exists.
                    Map<String, String> deepLinkData = new HashMap<>();

                    if (appLinkData != null && appLinkData.getArgumentBundle() != null) {

                        String deepLinkUrl = appLinkData.getArgumentBundle().getString("com.facebook.platform.APPLINK_NATIVE_URL");
                        if (StringUtils.isNotEmpty(deepLinkUrl)) {
                            deepLinkData.put("nativeUrl", deepLinkUrl);
                            Uri uri = Uri.parse(deepLinkUrl);
                            Set<String> keys = uri.getQueryParameterNames();
                            for (String key : keys) {
                                String value = uri.getQueryParameter(key);
                                if (StringUtils.isNotEmpty(value)) {
                                    deepLinkData.put(key, value);
                                }
                            }

                        }

                    }

                    if (callbackWeakReference != null && callbackWeakReference.get() != null) {
                        ((DeepLinkCallback) callbackWeakReference.get()).onDeepLinkData(deepLinkData);
                    }

                    // Set after every completed fetch, including empty ones, so fetchDeferredLink
                    // returns early while this preference is kept.
                    SharedPrefsUtil.putValue(AppHelper.getContext(), SP_FACEBOOK_DEEPLINK_ACQUISITION, true);

                    StringBuilder sbLog = new StringBuilder();

                    if (appLinkData != null) {
                        sbLog.append("AppLinkData:").append(appLinkData.toString());
                        if (appLinkData.getArgumentBundle() != null) {
                            sbLog.append("argument:").append(appLinkData.getArgumentBundle().toString());
                        }
                    }
                    // The reported string is empty when appLinkData is null.
                    StatisticsReporter.reportClickWithExtra(context, "install", "FBDeepLinkHelper", "AppLinkData", sbLog.toString());
                    LogHelper.debug("FBDeepLinkHelper", "onDeferredAppLinkDataFetched appLinkData:" + sbLog.toString());

                }
            });

        }


        public abstract void onDeepLinkData(Map<String, String> deepLinkData);

    }


    /**
     * Preference flag that becomes true once a fetch has completed.
     */
    private static final String SP_FACEBOOK_DEEPLINK_ACQUISITION = "SP_FACEBOOK_DEEPLINK_ACQUISITION";

    /**
     * Fetch Deferred Applink
     */
    public static void fetchDeferredLink(Context context, final DeepLinkCallback callback) {
        // Other processes never fetch and never call back.
        if (!ScreenUtils.isMainProcess(context)) {
            return;
        }
        boolean acquisition = (boolean) SharedPrefsUtil.getValue(context, SP_FACEBOOK_DEEPLINK_ACQUISITION, false);
        LogHelper.debug("FBDeepLinkHelper", "FBDeepLinkHelper->acquisition:" + acquisition);

        if (acquisition) {
            return;
        }
        // Only a weak reference is passed on, so the caller must hold the callback strongly until
        // it runs.
        FacebookInitializer.initAndRun(context, new WeakReference<Runnable>(callback));
    }


}
