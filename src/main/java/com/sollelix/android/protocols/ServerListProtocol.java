/*
 * Fetches the server list from the base URL and turns it into a GlobalDispatcherEntity of service
 * addresses. The constructor takes the default base URL from ServerUrls, and requestServerList
 * validates it, issues a GET to "/serverList" and parses the JSON reply. The callback is kept in a
 * field that the response handlers and notifyError read. So success and every error path go to the
 * listener set by the latest requestServerList call.
 */
package com.sollelix.android.protocols;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.GlobalDispatcherEntity;
import com.sollelix.android.okhttp.HttpRequests;
import com.sollelix.android.okhttp.callback.HttpCallback;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ServerUrls;

import okhttp3.Call;

import org.json.JSONObject;

public class ServerListProtocol extends BaseProtocol {
    static final String TAG = ServerListProtocol.class.getSimpleName();
    ServerListCallback callback;
    /**
     * Stays null when ServerUrls has no base URL; callers can assign it before requesting.
     */
    public String baseUrl;

    public ServerListProtocol() {
        String defBase = ServerUrls.getBaseUrl();
        if (StringUtils.isNotEmpty(defBase)) {
            baseUrl = defBase;
        }
    }

    public final void requestServerList(ServerListCallback cb) {
        // Stored before validation so that the synchronous errors below also reach this callback.
        callback = cb;

        String base = baseUrl;
        if (StringUtils.isEmpty(base)) {
            notifyError("url is empty");
            return;
        }

        // The "http" prefix check accepts both http and https.
        if (!base.startsWith("http")) {
            notifyError("Expected URL scheme 'http' or 'https' but no colon was found,url=" + base);
            return;
        }
        final String url = (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + "/serverList";

        Logger.debug(TAG, "url: " + url);
        HttpRequests.get().url(url).build().execute(new HttpCallback() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                Logger.debug(TAG, "onResponse response:" + response);
                // A null result means parsing threw, and it becomes a -1 error.
                GlobalDispatcherEntity globalDispatcherEntity = parseServerList(response);
                if (globalDispatcherEntity != null) {
                    if (callback != null) {
                        callback.onSuccess(globalDispatcherEntity);
                    }
                } else {
                    notifyError("parseGlobalDispatcherEntity fail");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // The message always carries the URL, plus the exception message when there is
                // one.
                String log = "url=" + url;
                if (e != null) {
                    log = log + ",error=" + e.getMessage();
                }
                Logger.debug(TAG, "onError message:" + (log == null ? "" : log));
                notifyError(log);
            }
        });
    }

    /**
     * Every failure is reported with code -1.
     */
    void notifyError(String errMsg) {
        if (callback != null) {
            callback.onError(new FailEntity(-1, errMsg));
        }
    }

    /**
     * Missing keys become "" through optString instead of failing; any exception, such as text
     * that is not JSON, gives null.
     */
    static GlobalDispatcherEntity parseServerList(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            GlobalDispatcherEntity globalDispatcherEntity = new GlobalDispatcherEntity();
            globalDispatcherEntity.cloudacsvr = optTrimmedUrl(jsonObject, "cloudacsvr");
            globalDispatcherEntity.h5svr = optTrimmedUrl(jsonObject, "h5svr");
            globalDispatcherEntity.applogsvr = optTrimmedUrl(jsonObject, "applogsvr");
            // appId, country and location are taken as they are, without slash trimming.
            globalDispatcherEntity.appId = jsonObject.optString("appId");
            globalDispatcherEntity.imageulsvr = optTrimmedUrl(jsonObject, "imageulsvr");
            globalDispatcherEntity.imagedlsvr = optTrimmedUrl(jsonObject, "imagedlsvr");
            globalDispatcherEntity.country = jsonObject.optString("country");
            globalDispatcherEntity.location = jsonObject.optString("location");
            return globalDispatcherEntity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String optTrimmedUrl(JSONObject json, String key) {
        String url = json.optString(key);
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public interface ServerListCallback {
        void onSuccess(GlobalDispatcherEntity globalDispatcherEntity);
        void onError(FailEntity failEntity);
    }
}
