/*
 * Reports app events to the Google Ads conversion endpoint and hands the attributed campaign id
 * back through AdIdCallback. reportEvent first fetches the advertising id, saves it and reports it
 * to statistics. It then builds a ConversionInfo with version, OS and a timestamp in seconds, and
 * calls requestConversion once per link id. requestConversion sends a GET; when the response is
 * not attributed and carries no errors, it schedules itself again one second later with one fewer
 * retry, using the instance's Handler. The shared ConversionInfo.done flag and cancellation of the
 * Handler stop further retries once a campaign id is delivered.
 */
package com.sollelix.android.protocols;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.sollelix.android.common.helper.LogHelper;
import com.sollelix.android.common.utils.AdIdFetcher;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.okhttp.callback.HttpCallback;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.statistics.StatisticsReporter;
import com.sollelix.android.statistics.TopUpStatisticsReporter;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * GoogleAPI
 */
public final class GoogleApiProtocol extends BaseProtocol {

    /**
     * Initial retry budget. A request made with count n retries only while n > 0, so a start of 5
     * allows up to six requests per link id, with counts 5, 4, 3, 2, 1 and 0.
     */
    private static int retryLimit = 5;

    /**
     * Formats seconds with three decimals under a US locale, so the decimal separator is always a
     * dot; for example, 1700000000123 ms becomes "1700000000.123".
     */
    private static DecimalFormat secondsFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so an
     * instance must be created on a Looper thread. Retries are posted to this Handler and
     * cancelled through it.
     */
    final Handler handler = new Handler();

    /**
     * 激活
     */
    public final void reportAcquisition(final Context context, final AdIdCallback callback) {
        // The stored flag defaults to false; when it is true, the first_open event is skipped
        // entirely.
        boolean acquisition = (Boolean) SharedPrefsUtil.getValue(context, "SP_GOOGLE_ADS_API_ACQUISITION", false);
        LogHelper.Logger.debug("GoogleApiProtocol","GoogleApiProtocol->acquisition:"+acquisition);
        if (acquisition) {
            return;
        }
        // Reports the first_open event through the same path as any other event.
        reportEvent(context, "first_open", callback);
    }

    /**
     * 应用内行为
     *
     * @param eventType    事件类型 first_open
     */
    public final void reportEvent(Context context, String eventType, final AdIdCallback callback) {
        Context appContext = context.getApplicationContext();
        final String link_ids = "";
        AdIdFetcher.fetch(appContext, new AdIdFetcher.AdIdCallback() {
            @Override
            public void onAdIdReceived(String advertisingId) {
                // The advertising id is saved before the emptiness check, so an empty id is stored
                // too; only a non-empty id is sent as the "adid" statistics event.
                TopUpStatisticsReporter.saveGaid(advertisingId);
                if (StringUtils.isNotEmpty(advertisingId)) {
                    StatisticsReporter.reportSimpleEvent(context, "adid", "GooglePlay", advertisingId);
                }
                String versionName;
                String name = appContext.getPackageName();
                String osVersion = "Android " + Build.VERSION.RELEASE;
                try {
                    // On NameNotFoundException the version falls back to an empty string, and the
                    // request still goes out with that value.
                    PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(name, PackageManager.GET_META_DATA);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    LogHelper.Logger.errorWithCaller("GoogleApiProtocol",e);
                    versionName = "";
                }

                // 构建Data
                final ConversionInfo info = new ConversionInfo();
                info.rdid = advertisingId;
                info.eventType = eventType;
                info.versionName = versionName;
                info.osVersion = osVersion;
                String timestamp = secondsFormat.format(System.currentTimeMillis() * 1.0 / 1000);
                LogHelper.Logger.debug("GoogleApiProtocol","timestamp: " + timestamp);
                info.timestamp = timestamp;

                // Each comma-separated id starts its own request chain; requestConversion returns
                // early for an empty id.
                String[] linkIdArray = link_ids.split(",");
                for (String linkId : linkIdArray) {
                    requestConversion(GoogleApiProtocol.this, info, linkId, retryLimit, callback);
                }
            }
        });
    }

    /**
     * 应用内行为结构体
     */
    static final class ConversionInfo {
        String eventType;
        String versionName;
        String osVersion;
        String rdid;
        String timestamp;
        /**
         * Declared volatile because it is written from an HTTP response callback and read when a
         * later response decides whether to retry.
         */
        volatile boolean done = false;
    }

    /**
     * Sends one conversion GET with the event fields as query parameters, and returns without a
     * request when the token or the link id is empty. Network errors reach onError and are only
     * logged, never retried.
     */
    static void requestConversion(final GoogleApiProtocol protocol, final ConversionInfo conversionInfo, final String link_id,
                                  final int retryCount, final AdIdCallback listener) {
        final String dev_token = "";
        if (StringUtils.isEmpty(dev_token) || StringUtils.isEmpty(link_id)) {
            return;
        }
        String url = "https://www.googleadservices.com/pagead/conversion/app/1.0";
        SortedMap sortedMap = new SortedMap();
        sortedMap.put("app_event_type", conversionInfo.eventType);
        sortedMap.put("app_version", conversionInfo.versionName);
        sortedMap.put("dev_token", dev_token);
        sortedMap.put("id_type", "advertisingid");
        sortedMap.put("lat", "0");
        sortedMap.put("link_id", link_id);
        sortedMap.put("os_version", conversionInfo.osVersion);
        // sdk_version is filled with the app version name, the same value as app_version.
        sortedMap.put("sdk_version", conversionInfo.versionName);
        sortedMap.put("rdid", conversionInfo.rdid);
        sortedMap.put("timestamp", conversionInfo.timestamp);

        BaseProtocol.get(url, sortedMap, new HttpCallback() {
            @Override
            public void onError(Call call, Exception exception) {
                LogHelper.Logger.debug("GoogleApiProtocol","doRequestDirectly eroor: " + exception.getMessage());
            }

            @Override
            public void onResponse(Object result) {
                String rspJson = (String) result;
                if (!StringUtils.isEmpty(rspJson)) {
                    try {
                        final JSONObject jsonObject = new JSONObject(rspJson);
                        // getBoolean throws JSONException when "attributed" is absent; the
                        // exception is caught below and only logged.
                        boolean success = jsonObject.getBoolean("attributed");
                        if (success) {
                            JSONArray arr = jsonObject.getJSONArray("ad_events");
                            // Only the first ad event in the array is read.
                            if (arr.length() > 0) {
                                JSONObject obj = arr.getJSONObject(0);
                                // 广告ID
                                String campaignId = obj.getString("campaign_id");
                                // These values are discarded, but a missing key makes getString
                                // throw; that skips the callback and the exception is logged
                                // below.
                                obj.getString("campaign_name");
                                obj.getString("campaign_type");
                                if (null != listener && StringUtils.isNotEmpty(campaignId)) {

                                    LogHelper.Logger.debug("GoogleApiProtocol","googleadservices success: " + "campaignId=" + campaignId);
                                    // Marking done and clearing every pending callback on the
                                    // Handler stops retries already queued for this link id and
                                    // any other one, before the listener is told.
                                    conversionInfo.done = true;
                                    protocol.handler.removeCallbacksAndMessages(null);
                                    listener.onAdId(campaignId);
                                }
                            }
                        } else {
                            // When the response is not attributed, a non-empty errors array is
                            // logged with no retry; a missing errors key throws and is logged.
                            JSONArray arr = jsonObject.getJSONArray("errors");
                            if (arr.length() > 0) {
                                logError(arr.toString());
                            } else {
                                // attributed == false
                                LogHelper.Logger.debug("GoogleApiProtocol","googleadservices retry: " + "retryCount=" + retryCount + ", isSuccess=" + conversionInfo.done);
                                // Retries only while budget remains and no chain has succeeded.
                                // For example, the response to the request made with count 1 posts
                                // a retry with count 0, and the unattributed response to that
                                // request posts nothing.
                                if (retryCount > 0 && !conversionInfo.done) {
                                    protocol.handler.postDelayed(() -> retry(retryCount,conversionInfo, link_id, listener),1000);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        logError(e.toString());
                    }
                }
            }

            // The parameters shadow the outer ones with the same values; the budget is decremented
            // by one before requestConversion is entered again.
            private void retry(int retryCount, ConversionInfo conversionInfo, String link_id, AdIdCallback listener) {
                requestConversion(protocol, conversionInfo, link_id, retryCount - 1, listener);
            }

            private void logError(String error) {
                LogHelper.Logger.error("GoogleApiProtocol","googleadservices error: " + error);
            }
        });
    }

    /**
     * Invoked only with a non-empty campaign id, and only when a listener was supplied.
     */
    public interface AdIdCallback {
        /**
         * Receives the campaign id returned by the API.
         */
        public void onAdId(String adId);
    }
}
