/*
 * Builds the app's server URLs from static helpers. Each dynamic address comes from
 * ServerAddressConfig and falls back to the default dispatcher entity when empty, and URL values
 * have trailing slashes removed so that paths can be appended with one slash. A test flag and a
 * server-env string in preferences choose the dispatcher base URL. getDownloadUrl expands relative
 * file paths into full addresses on the image download server.
 */
package com.sollelix.android.protocols.base;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.settings.SpManager;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.GlobalDispatcherEntity;
import com.sollelix.android.global.user.UserSession;

public class ServerUrls {
    private static final String TAG = ServerUrls.class.getSimpleName();
    /**
     * The default entity is fetched once, when this class is initialized.
     */
    private static final GlobalDispatcherEntity DEFAULT_ENTITY = GlobalDispatcherEntity.getDefaultEntity();

    private interface Keys {
        String USE_TEST_URL_CHECK = "USE_TEST_URL_CHECK";
        String SERVER_ENV = "GLOBAL_DISPATCHER_SERVER_ENV";
    }

    // --- Test mode ---

    public static boolean isTestUrlCheckEnabled(){
        return (boolean) SpManager.getSpName().getValue(AppHelper.getContext(),
                Keys.USE_TEST_URL_CHECK, false);
    }

    public static void setTestUrlCheckEnabled(boolean enabled){
        SpManager.getSpName().putValue(AppHelper.getContext(), Keys.USE_TEST_URL_CHECK, enabled);
    }

    // --- Bootstrap URL ---

    public static String getBaseUrl(){
        if (isTestUrlCheckEnabled()) {
            Logger.debug(TAG, "GLOBAL_DISPATCHER_STRING_52");
            // The stored server env names the test dispatcher when it is an address.
            String env = getServerEnv();
            return URLUtil.isNetworkUrl(env) ? trimTrailingSlashes(env) : "http://dispatcher-test.example";
        }
        Logger.debug(TAG, "GLOBAL_DISPATCHER_STRING");
        return "https://dispatcher.example";
    }

    public static String getServerEnv(){
        return (String) SpManager.getSpName().getValue(AppHelper.getContext(),
                Keys.SERVER_ENV, "");
    }

    public static void setServerEnv(String env){
        // A null env is stored as an empty string, so getServerEnv returns an empty string for it.
        if (env == null) env = "";
        SpManager.getSpName().putValue(AppHelper.getContext(), Keys.SERVER_ENV, env);
    }

    // --- Dynamic server addresses (entity → default) ---

    public static String getCloudacUrl() {
        // Calling the config getter can start a background refresh, but it returns the current
        // value at once.
        String val = ServerAddressConfig.getInstance().getCloudacServer();
        if (TextUtils.isEmpty(val)) val = DEFAULT_ENTITY.cloudacsvr;
        return trimTrailingSlashes(val);
    }

    public static String getH5Url() {
        String val = ServerAddressConfig.getInstance().getH5Server();
        if (TextUtils.isEmpty(val)) val = DEFAULT_ENTITY.h5svr;
        return trimTrailingSlashes(val);
    }

    public static String getApplogUrl() {
        String val = ServerAddressConfig.getInstance().getAppLogServer();
        if (TextUtils.isEmpty(val)) val = DEFAULT_ENTITY.applogsvr;
        return trimTrailingSlashes(val);
    }

    /**
     * Unlike the URL getters, the app id is returned without trimming slashes.
     */
    public static String getAppId() {
        String val = ServerAddressConfig.getInstance().getAppId();
        if (!TextUtils.isEmpty(val)) return val;
        return DEFAULT_ENTITY.appId;
    }

    public static String getImageUploadUrl() {
        String val = ServerAddressConfig.getInstance().getImageUploadServer();
        if (TextUtils.isEmpty(val)) val = DEFAULT_ENTITY.imageulsvr;
        return trimTrailingSlashes(val);
    }

    public static String getImageDownloadUrl() {
        String val = ServerAddressConfig.getInstance().getImageDownloadServer();
        if (TextUtils.isEmpty(val)) val = DEFAULT_ENTITY.imagedlsvr;
        return trimTrailingSlashes(val);
    }

    public static String getCountry() {
        // For a logged-in user the session's country takes precedence over both the dispatcher
        // value and the default.
        if (UserSession.isLoggedIn()) return UserSession.getCountry();
        String val = ServerAddressConfig.getInstance().getCountry();
        if (!TextUtils.isEmpty(val)) return val;
        return DEFAULT_ENTITY.country;
    }

    public static String getLocation() {
        String val = ServerAddressConfig.getInstance().getLocation();
        if (!TextUtils.isEmpty(val)) return val;
        return DEFAULT_ENTITY.location;
    }

    public static String getPercentageStatementUrl() {
        // getH5Url has no trailing slash, so the path here joins it with exactly one slash.
        return getH5Url() + "/views/draw_percentage_statement.html";
    }

    private static String trimTrailingSlashes(String url) {
        // Removes one slash per pass, for example "a//" becomes "a/" and then "a". Null, empty or
        // all-slash input returns an empty string.
        while (StringUtils.isNotEmpty(url)) {
            if (!url.endsWith("/")) return url;
            url = url.substring(0, url.length() - 1);
        }
        return "";
    }

    public static String getDownloadUrl(String serverUrl) {
        // Null, empty and http or https URLs are returned unchanged. Example: "img/a.jpg" becomes
        // the download base plus "/download/file/img/a.jpg", and "/video/x.mp4" becomes the base
        // plus "/download/media/video/x.mp4". The "/video" test matches anywhere in the path.
        if (!StringUtils.isEmpty(serverUrl) && !URLUtil.isNetworkUrl(serverUrl)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getImageDownloadUrl());
            if (serverUrl.contains("/video")) {
                sb.append("/download/media");
            } else {
                sb.append("/download/file");
            }

            if (!serverUrl.startsWith("/")) {
                sb.append("/");
            }

            sb.append(serverUrl);
            return sb.toString();
        } else {
            return serverUrl;
        }
    }

}
