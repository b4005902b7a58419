/*
 * Posts one log batch over HTTP to the app-log server and feeds the outcome back into AppLogQueue.
 * postLog builds the URL from a query string that is computed once per process and cached. It
 * sends the common part and the log lines as a plain-text body and enqueues the call
 * asynchronously. A batch that gets no JSON reply with retcode 0 is put into the queue. An
 * accepted batch triggers a resend of the next queued batch, so a run of successes drains the
 * queue one request at a time. Replies can also update two stored settings.
 */
package com.sollelix.android.statistics;

import android.text.TextUtils;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.HashUtils;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.okhttp.log.LogInterceptor;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.statistics.entity.AppLogEntity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class AppLogSender {

    /**
     * Set after the first successful build and never rebuilt, so vno and chk stay the same for
     * every later request in the process. It stays null after a failure, so the next call tries
     * again.
     */
    private static String cachedQuery;
    /**
     * Counter mixed into the request number. It is shared across threads but only read in the
     * first successful build.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(0);

    public final void send(String commonParams, String featureParams) {
        postLog(commonParams, featureParams);
    }

    /**
     * Example of the request number: if the int cast of the time is 5 and the counter becomes 7,
     * then 5 * 100 + 7 gives requestNo "507".
     */
    private static String buildQueryString(String appId) {
        if (cachedQuery == null) {
            String queryString;
            try {
                String guestId = GuestIdentity.getInstance().getGuestId();
                StringBuilder requestNoBuilder = new StringBuilder();
                // Once the counter passes 999999 it restarts at 1, so the incrementAndGet below
                // yields 2.
                if (requestCounter.get() > 999999) {
                    requestCounter.set(1);
                }
                long timestamp = System.currentTimeMillis();
                // The int multiplication wraps on overflow before the value is widened to long.
                // The int cast and Math.abs below then produce the digits of requestNo.
                long intValue = ((int) timestamp) * 100 + requestCounter.incrementAndGet();
                int rno = Math.abs((int) intValue);
                String requestNo = requestNoBuilder.append(rno).toString();

                StringBuilder ub = new StringBuilder();
                ub.append(appId).append(guestId).append(requestNo);
                String mk = "YOUR_CHECKSUM_SALT";
                // chk is the last 8 characters of the MD5 string of appId, guestId and requestNo
                // concatenated with the fixed salt.
                String checksum = HashUtils.md5(ub.toString() + mk);
                String chk = checksum.substring(checksum.length() - 8);

                HashMap<String, String> queryMap = new HashMap<>();
                queryMap.put("app", appId);
                queryMap.put("uuid", guestId);
                queryMap.put("vno", requestNo);
                queryMap.put("chk", chk);
                queryMap.put("zip", "gzip");

                StringBuilder sb = new StringBuilder();
                // HashMap iteration order is unspecified, so the order of the parameters in the
                // URL is not fixed. Each value is URL-encoded as UTF-8.
                for (String key : queryMap.keySet()) {
                    String value = (String) queryMap.get(key);
                    sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                }
                // Removes the trailing '&'. The map always has five entries, so the builder is
                // never empty here.
                sb.deleteCharAt(sb.length() - 1);
                queryString = sb.toString();
                cachedQuery = queryString;
            } catch (Exception e) {
                e.printStackTrace();
                queryString = null;
                cachedQuery = null;
            }
        }
        return cachedQuery;
    }

    /**
     * str is the common parameter line and str2 the newline-joined log lines. The body becomes
     * "lt=sx`" + str + "\n" + str2.
     */
    public final void postLog(final String str, final String str2) {
        String url;
        // Never assigned, so the settings branch in onResponse runs whenever a JSON body was
        // parsed.
        AppLogSender.SendListener sendListener = null;
        String appId;
        appId = ServerUrls.getAppId();

        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_APP_ID";
        }
        String endPoint = "/glean";
        String base = ServerUrls.getApplogUrl();
        // appId now holds the query string. A null result is appended as the text "null" after the
        // '?'.
        appId = buildQueryString(appId);

        StringBuilder builder = new StringBuilder();
        builder.append(base);
        builder.append(endPoint);
        builder.append("?");
        builder.append(appId);
        url = builder.toString();
        String str22 = "lt=sx`" + str + "\n" + str2;

        // A new client is built per call, but it shares BaseProtocol's connection pool, dispatcher
        // and DNS, so these calls share connections and thread limits with the other clients built
        // from them.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectionPool(BaseProtocol.getConnectionPool());
        okHttpClientBuilder.dispatcher(BaseProtocol.getDispatcher());
        okHttpClientBuilder.dns(BaseProtocol.getDns());
        okHttpClientBuilder.addInterceptor(new LogInterceptor("AppLog"));
        okHttpClientBuilder.addInterceptor(new RequestInterceptor());

        OkHttpClient client = okHttpClientBuilder.build();
        String MEDIA_TYPE_PLAIN = "text/plain; charset=utf-8";
        RequestBody body = RequestBody.create(MediaType.parse(MEDIA_TYPE_PLAIN), str22);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            Call call = client.newCall(request);
            // enqueue returns at once, and the callbacks run later on a dispatcher thread.
            // LogCallback keeps both strings so that a callback can requeue the batch.
            call.enqueue(new LogCallback(str, str2) {

                @Override
                public void onFailure(Call call, IOException iOException) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onFailure:");
                    sb.append(iOException.getLocalizedMessage());
                    Logger.debug("k-AppLog", sb.toString());
                    // A network failure puts the batch back into the queue for a later resend.
                    AppLogQueue.getInstance().enqueue(new AppLogEntity(str, str2));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    boolean sent = false;
                    if (response != null) {
                        try{
                            String respBody = response.body().string();
                            StringBuilder sb = new StringBuilder();
                            sb.append("onResponse:");
                            sb.append(respBody);
                            Logger.debug("k-AppLog", sb.toString());
                            JSONObject obj = null;
                            if (StringUtils.isNotEmpty((CharSequence)respBody)) {
                                obj = new JSONObject(respBody);
                                if (obj.has("retcode")) {
                                    // The batch counts as sent only when the body is non-empty
                                    // JSON with a retcode that optInt reads as 0. Anything else
                                    // requeues it below.
                                    if (0 == obj.optInt("retcode")) {
                                        sent = true;
                                    }
                                }
                            }
                            if (null == sendListener && obj != null) {
                                if (obj.has("hb")) {
                                    // A non-zero hb is stored as true, and 0 as false.
                                    boolean keepLive = 0 != obj.optInt("hb");
                                    SharedPrefsUtil.putValue(AppHelper.getContext(), "IS_KEEP_LIVE_CONFIG_ON", Boolean.valueOf(keepLive));
                                }

                                if (obj.has("ga_rate")) {
                                    int activityRate = obj.optInt("ga_rate");
                                    SharedPrefsUtil.putValue(AppHelper.getContext(), "KEEP_LIVE_GOOGLE_ANALYTICS_RATE", Integer.valueOf(activityRate));

                                }
                            }

                            if (sent) {
                                // Sending the next queued batch makes its own callback continue
                                // the chain. The chain ends when the queue is empty, the queue is
                                // disabled, or a send is not accepted.
                                AppLogEntity entry = AppLogQueue.getInstance().pollEntry();
                                if (entry != null) {
                                    send(entry.commonString, entry.statisticsString);
                                }
                            } else {
                                // commonString and statisticsString are the callback's copies of
                                // str and str2.
                                AppLogQueue.getInstance().enqueue(new AppLogEntity(commonString, statisticsString));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception after sent was set, for example while saving the
                            // settings, neither requeues this batch nor sends the next one.
                            if (!sent) {
                                AppLogQueue.getInstance().enqueue(new AppLogEntity(commonString, statisticsString));
                            }
                        }
                    }

                }
            });
        }
        catch (Exception e) {
            // If creating or enqueuing the call fails, the error is only printed and the batch is
            // not queued.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public interface SendListener {
    }

    /**
     * A non-static inner class that carries the batch strings into the anonymous callback.
     */
    abstract class LogCallback implements Callback {
        public String commonString;
        public String statisticsString;

        public LogCallback(String str, String str2) {
            commonString = str;
            statisticsString = str2;
        }
    }
}
