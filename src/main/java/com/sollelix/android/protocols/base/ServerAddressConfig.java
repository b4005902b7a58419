/*
 * Keeps one shared set of server addresses, app id, country and location in memory and mirrors
 * them into preferences. loadFromStorage fills the fields from preferences, and updateFromEntity
 * replaces them from a dispatcher entity and writes them back. Each getter first checks whether
 * more than 30 hours have passed since the last update in this process and, if so, calls refresh.
 * refresh sends at most one server-list request per 60 seconds and none while another is running,
 * and a successful reply goes back through updateFromEntity. Loading from preferences does not set
 * lastUpdateTime, so stored values never trigger a refresh alone.
 */
package com.sollelix.android.protocols.base;

import android.content.Context;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.settings.PrefsBase;
import com.sollelix.android.common.settings.SpManager;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.GlobalDispatcherEntity;
import com.sollelix.android.protocols.ServerListProtocol;

public final class ServerAddressConfig {

    /**
     * The first four fields start as empty strings, while the image servers, country and location
     * stay null until they are loaded or updated.
     */
    private String cloudacServer = "";
    private String h5Server = "";
    private String appLogServer = "";
    private String appId = "";
    private String imageUploadServer;
    private String imageDownloadServer;
    private String country;
    private String location;
    /**
     * Start time of the most recent request, which refresh uses for its 60-second debounce.
     */
    private long lastFetchTime = 0;
    /**
     * True from the start of a request until its callback runs, so requestRefresh does not start
     * overlapping requests.
     */
    private boolean fetching = false;
    private boolean dirty = false;
    /**
     * Zero means no update has happened in this process, and refreshIfExpired then never
     * refreshes.
     */
    private long lastUpdateTime = 0;

    private ServerAddressConfig() {}

    public static ServerAddressConfig getInstance() {
        return Holder.instance;
    }

    /**
     * Each value is read with an empty-string default and cast to String. Any exception or
     * NoSuchMethodError is printed and swallowed, which leaves the fields read before the failure
     * updated and the rest unchanged. The old country key is then overwritten with an empty string
     * through the application context, not the context that was passed in.
     */
    public final void loadFromStorage(Context context) {
        try {
            PrefsBase prefs = SpManager.getSpName();
            cloudacServer = (String) prefs.getValue(context, ServerAddressKeys.KEY_CLOUDAC_SERVER, "");
            h5Server = (String) prefs.getValue(context, ServerAddressKeys.KEY_H5_SERVER, "");
            appLogServer = (String) prefs.getValue(context, ServerAddressKeys.KEY_APPLOG_SERVER, "");
            appId = (String) prefs.getValue(context, ServerAddressKeys.KEY_APP_ID, "");
            imageUploadServer = (String) prefs.getValue(context, ServerAddressKeys.KEY_IMAGEUL_SERVER, "");
            imageDownloadServer = (String) prefs.getValue(context, ServerAddressKeys.KEY_IMAGEDL_SERVER, "");
            country = (String) prefs.getValue(context, ServerAddressKeys.KEY_COUNTRY_V2, "");
            location = (String) prefs.getValue(context, ServerAddressKeys.KEY_LOCATION, "");

            // Clear the old country key
            prefs.putValue(AppHelper.getContext(), ServerAddressKeys.KEY_COUNTRY, "");
        } catch (Exception | NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * lastUpdateTime is not reset, so once it has been set the expiry check in the getters can
     * still start a refresh after clearing.
     */
    public final void clear() {
        cloudacServer = ""; h5Server = ""; appLogServer = ""; appId = "";
        imageUploadServer = ""; imageDownloadServer = "";
        country = ""; location = "";
        dirty = false;
        saveToStorage();
    }

    /**
     * The value returned is the one held now. A refresh started here changes the fields only
     * later, in the request callback.
     */
    public final String getCloudacServer() { refreshIfExpired(); return cloudacServer; }
    public final String getH5Server() { refreshIfExpired(); return h5Server; }
    public final String getAppLogServer() { refreshIfExpired(); return appLogServer; }
    public final String getAppId() { refreshIfExpired(); return appId; }
    public final String getImageUploadServer() { refreshIfExpired(); return imageUploadServer; }
    public final String getImageDownloadServer() { refreshIfExpired(); return imageDownloadServer; }
    public final String getCountry() { refreshIfExpired(); return country; }
    public final String getLocation() { refreshIfExpired(); return location; }

    /**
     * A null entity is ignored. Other fields are copied as given, even when null or empty, but
     * country is replaced only by a non-empty value, so a reply without a country keeps the
     * previous one.
     */
    public final void updateFromEntity(GlobalDispatcherEntity entity) {
        if (entity != null) {
            this.cloudacServer = entity.cloudacsvr;
            this.h5Server = entity.h5svr;
            this.appLogServer = entity.applogsvr;
            this.appId = entity.appId;
            this.imageUploadServer = entity.imageulsvr;
            this.imageDownloadServer = entity.imagedlsvr;
            if (StringUtils.isNotEmpty(entity.country)) {
                this.country = entity.country;
            }
            this.location = entity.location;
            this.lastUpdateTime = System.currentTimeMillis();

            saveToStorage();
        }
    }

    // Refresh once the addresses are more than 30 hours older than the last update
    private void refreshIfExpired() {
        long now = System.currentTimeMillis();
        // 30 * 3600_000L is 108,000,000 ms. After an update at time T, a getter called at T plus
        // 31 hours refreshes, and one called at T plus 29 hours does not.
        if (lastUpdateTime > 0 && now - lastUpdateTime > 30 * 3600_000L) {
            refresh();
        }
    }

    /**
     * Nulls are written as empty strings, which loadFromStorage reads back as empty strings.
     */
    private void saveToStorage() {
        PrefsBase prefs = SpManager.getSpName();
        prefs.putValue(AppHelper.getContext(), ServerAddressKeys.KEY_CLOUDAC_SERVER, nullToEmpty(cloudacServer));
        prefs.putValue(AppHelper.getContext(), ServerAddressKeys.KEY_H5_SERVER, nullToEmpty(h5Server));
        prefs.putValue(AppHelper.getContext(), ServerAddressKeys.KEY_APPLOG_SERVER, nullToEmpty(appLogServer));
        prefs.putValue(AppHelper.getContext(), ServerAddressKeys.KEY_APP_ID, nullToEmpty(appId));
        prefs.putValue(AppHelper.getContext(), ServerAddressKeys.KEY_IMAGEUL_SERVER, nullToEmpty(imageUploadServer));
        prefs.putValue(AppHelper.getContext(), ServerAddressKeys.KEY_IMAGEDL_SERVER, nullToEmpty(imageDownloadServer));
        prefs.putValue(AppHelper.getContext(), ServerAddressKeys.KEY_COUNTRY_V2, nullToEmpty(country));
        prefs.putValue(AppHelper.getContext(), ServerAddressKeys.KEY_LOCATION, nullToEmpty(location));
    }

    // --- Refresh logic (debounced) ---

    public final synchronized void refresh() {
        long now = System.currentTimeMillis();
        // Example: a request started at time t blocks calls at t+59 s, and a call at t+61 s goes
        // on to requestRefresh.
        if (now - lastFetchTime < 60_000) return;
        requestRefresh();
    }

    private synchronized void requestRefresh() {
        // lastFetchTime is stamped when the request starts, not when it finishes.
        if (fetching) return;
        fetching = true;
        lastFetchTime = System.currentTimeMillis();
        new ServerListProtocol().requestServerList(new ServerListProtocol.ServerListCallback() {
            @Override public final void onSuccess(GlobalDispatcherEntity entity) {
                // Both callbacks clear fetching, so a failed request does not block later
                // refreshes beyond the 60-second debounce.
                fetching = false;
                updateFromEntity(entity);
            }
            @Override public final void onError(FailEntity error) {
                fetching = false;
            }
        });
    }

    public final boolean isDirty() {
        return dirty;
    }

    private static String nullToEmpty(String val) {
        return val == null ? "" : val;
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static final class Holder {
        static final ServerAddressConfig instance = new ServerAddressConfig();
    }

    /**
     * Preference key names. KEY_COUNTRY is only ever overwritten with an empty string, and country
     * is stored under KEY_COUNTRY_V2.
     */
    private interface ServerAddressKeys {
        String KEY_CLOUDAC_SERVER = "SERVER_ADDRESS_CLOUDAC_SERVER_URL";
        String KEY_H5_SERVER = "SERVER_ADDRESS_H5_SERVER_URL";
        String KEY_APPLOG_SERVER = "SERVER_ADDRESS_APPLOG_SERVER_URL";
        String KEY_APP_ID = "SERVER_ADDRESS_APPLOG_APP_ID";
        String KEY_COUNTRY = "SERVER_ADDRESS_COUNTRY";
        String KEY_COUNTRY_V2 = "SERVER_ADDRESS_COUNTRY_V2";
        String KEY_IMAGEUL_SERVER = "SERVER_ADDRESS_IMAGEUL_SERVER_URL";
        String KEY_IMAGEDL_SERVER = "SERVER_ADDRESS_IMAGEDL_SERVER_URL";
        String KEY_LOCATION = "SERVER_ADDRESS_LOCATION";
    }
}
