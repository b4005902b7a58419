/*
 * Builds and sends signed HTTP requests for protocol subclasses and turns the raw replies into
 * ProtocolCallback results. Each request method records its URL, merges the shared device, guest
 * and user parameters into a SortedMap, signs them, and hands the call to HttpRequests with a
 * CallbackAdapter. The adapter parses the reply and lets handleResultCommon sync server time,
 * setting version and an event code. It then routes the reply to onSuccess or onFailure; transport
 * errors instead report the host to DnsCache before failing. Lazily created static OkHttp parts
 * (pool, dispatcher, DNS, TLS factory) are shared by every subclass, next to JSON parsing and
 * EventBus helpers.
 */
package com.sollelix.android.protocols.base;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sollelix.android.common.dnscache.DnsCache;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.mvvm.base.BaseApplication;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.common.utils.HashUtils;
import com.sollelix.android.common.utils.NnCodecUtil;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.okhttp.HttpRequests;
import com.sollelix.android.okhttp.callback.HttpCallback;
import com.sollelix.android.okhttp.log.LoggingInterceptor;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求基类
 *
 */
public abstract class BaseProtocol extends BaseRequest {
    /**
     * Created on first use by the getters below and then reused; being static, they are shared by
     * all subclasses.
     */
    private static ConnectionPool connectionPool;
    private static Dispatcher dispatcher;
    private static Dns dnsResolver;
    private static OkHttpClient okHttpClient;
    private static SSLSocketFactory sslSocketFactory;
    private static X509TrustManager trustManager;

    /**
     * URL of the latest request sent through this instance; handleResultCommon reads it, so it
     * stays null until requestMap, postForm or postJson runs.
     */
    protected String requestUrl = null;

    /**
     * 创建连接池
     *
     * @return connectionPool
     */
    public static ConnectionPool getConnectionPool() {
        if (connectionPool == null) {
            connectionPool = new ConnectionPool();
        }
        return connectionPool;
    }

    /**
     * 创建分发器
     *
     * @return dispatcher
     */
    public static Dispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
        }
        return dispatcher;
    }

    /**
     * 自定义域名解析策略
     */
    public static Dns getDns() {
        if (dnsResolver == null) {
            // Every hostname lookup goes to DnsCache, the same cache that CallbackAdapter.onError
            // reports failing hosts to.
            dnsResolver = new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    return resolveHosts(hostname);
                }
            };

        }
        return dnsResolver;
    }

    private static List<InetAddress> resolveHosts(String hostname) throws UnknownHostException {
        final List<InetAddress> in = DnsCache.getInstance().lookup(hostname);
        return in;
    }


    /**
     * 创建客户端实例
     *
     * @return okHttpClient
     */
    public static OkHttpClient getOkHttpClient() {
        // Built once; pool, dispatcher and DNS come from the shared getters, so this client uses
        // the same instances they return. All three timeouts are 10 seconds.
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // android在okhttp设置sslSocketFactory(4.4为Build.VERSION_CODES.KITKAT)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                X509TrustManager trustManager = getTrustManager();
                builder.sslSocketFactory(getSslSocketFactory(trustManager), trustManager);
            }

            builder.connectionPool(getConnectionPool())
                    .dispatcher(getDispatcher())
                    // 使用自定义域名解析策略
                    .dns(getDns())
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS);

            // Log请求信息输出
            builder.addInterceptor(new LoggingInterceptor("BaseProtocol", false));

            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    private static X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                tmFactory.init((KeyStore) null);
                TrustManager[] trustManagers = tmFactory.getTrustManagers();
                // Only a single X509TrustManager is accepted; otherwise, or after an exception,
                // the field stays null, null is returned, and the next call tries again.
                if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager)
                    trustManager = (X509TrustManager) trustManagers[0];

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return trustManager;
    }

    /**
     * Cached after the first success, so the trustManager argument only matters on that first
     * call; on GeneralSecurityException the field stays null and null is returned.
     */
    private static SSLSocketFactory getSslSocketFactory(X509TrustManager trustManager) {
        if (sslSocketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);

                // 包装系统的SSLSocketFactory以兼容旧版本系统
                sslSocketFactory = new TlsCompatSocketFactory(sslContext.getSocketFactory());

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        return sslSocketFactory;
    }

    /**
     * Gives HttpsURLConnection on API level 19 and below the same socket factory as the OkHttp
     * client; it does nothing on later releases.
     */
    public static void initTlsCompat() {
        // 旧版本系统为HttpsURLConnection设置默认的SSLSocketFactory
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HttpsURLConnection.setDefaultSSLSocketFactory(getSslSocketFactory(getTrustManager()));
        }
    }

    /**
     * 添加公共参数
     *
     * @param out 存放参数容器
     */
    private static void addCommonParams(SortedMap out) {
        // A null map is left alone, so no sign is added either.
        if (out == null) {
            return;
        }

        // Parameters are added in place; since SortedMap.put replaces values, a caller entry with
        // the same key is overwritten by the common value.
        String country = ServerUrls.getCountry();
        String locationName = ServerUrls.getLocation();

        DeviceInfo deviceInfo = new DeviceInfo(AppHelper.getContext());

        // Brand and model are joined with no separator.
        String model = DeviceInfo.getBrand() + DeviceInfo.getModel();

        //UTC String
        out.put("timestamp", GuestIdentity.getInstance().getCurrentTimeString());
        //游客ID
        out.put("__guest_id", GuestIdentity.getInstance().getGuestId());
        //操作系统平台
        out.put("__platform", "android");
        //应用版本号
        out.put("__v", deviceInfo.getAppVersion());
        //品牌型号
        out.put("__bm", model);
        //设备时区
        out.put("__z", TimeZone.getDefault().getID());
        //本地语言
        out.put("__la", DeviceInfo.getLanguage2());
        //设备标识
        out.put("nnid1", deviceInfo.getImsi());
        out.put("__pch", BaseApplication.sessionToken);
        out.put("__pname", AppHelper.getApplication().getPackageName());

        //用户渠道号
        out.put("__uch", UserSession.getChannel());
        // 已登录时附加用户信息
        if (UserSession.isLoggedIn()) {
            // User id, access token and the getAbtest value are added only for a logged-in
            // session; guest requests carry just the guest fields.
            out.put("__user_id", String.valueOf(UserSession.getUserId()));

            final String accessToken = UserSession.getAccessToken();
            out.put("accessToken", accessToken);
            
            out.put("__abtest", UserSession.getAbtest());
        }

        // Country and location are left out when empty, so they never appear as blank entries.
        if (StringUtils.isNotEmpty(country)) {
            out.put("__country", country);
        }

        if (StringUtils.isNotEmpty(locationName)) {
            out.put("__location", locationName);
        }

        // The sign must be put last: signParams hashes the values present at this point, so a
        // parameter added afterwards would not be covered.
        out.put("sign", signParams(out));
    }

    /**
     * Starts from an empty map, so the result holds only the common parameters and their sign.
     */
    public static String buildEncodedParams() {
        SortedMap params = new SortedMap();
        return encodeParams(params);
    }

    /**
     * Keys come out in SortedMap order, entries with empty values are skipped, and each value is
     * URL-encoded as UTF-8 while keys are appended unchanged.
     */
    private static String encodeParams(SortedMap params) {
        addCommonParams(params);
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            final String value = params.get(key);
            if (!StringUtils.isNotEmpty(value)) {
                continue;
            }
            try {
                sb.append(key);
                sb.append("=");
                sb.append(URLEncoder.encode(value, "UTF-8"));
                sb.append("&");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Drops the trailing "&" left by the loop, e.g. "a=1&c=x+y&" becomes "a=1&c=x+y"; an empty
        // builder is left untouched.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * 生成签名：protocol key后按key的A-Z顺序拼接所有非空参数值，再计算哈希得到sign
     *
     * @return sign
     */
    public static String signParams(SortedMap params) {
        // Only values are hashed, not keys, in key order with empties skipped, after the protocol
        // key prefix. Example: prefix K with {a=1, b=, c=3} gives MD5 input "K13". A null or empty
        // map gives an empty sign.
        if (params != null && params.size() != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(NnCodecUtil.getProtocolKey());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    sb.append(entry.getValue());
                }
            }

            return HashUtils.md5(sb.toString());
        }
        return "";
    }

    /**
     * GET方式请求HTTP协议
     *
     * @param url            请求路径
     * @param params         参数
     * @param protocolCallback 回调返回
     */
    protected final void requestMap(String url, SortedMap params, ProtocolCallback protocolCallback) {
        // Recorded before sending so handleResultCommon knows a request went out through this
        // instance.
        requestUrl = url;
        // A null map is replaced so the common parameters still go out; BaseRequest.get then drops
        // the call without a callback if the URL is not a network URL.
        if (params == null) {
            params = new SortedMap();
        }
        addCommonParams(params);
        get(url, params, new CallbackAdapter(protocolCallback));
    }

    /**
     * POST表单方式请求HTTP协议
     *
     * @param url            请求路径
     * @param params         参数
     * @param protocolCallback 回调返回
     */
    protected final void postForm(String url, SortedMap params, ProtocolCallback protocolCallback) {
        requestUrl = url;
        // addCommonParams skips a null map, so in that case no common parameters or sign are
        // added.
        addCommonParams(params);

        CallbackAdapter protocolCallbackAdapter = new CallbackAdapter(protocolCallback);
        // A URL that is not http or https is dropped and the callback is never called.
        if (URLUtil.isNetworkUrl(url)) {
            HttpRequests.post()
                    .url(url)
                    .params(params)
                    .build()
                    .execute(protocolCallbackAdapter);
        }
    }

    /**
     * POST JSON方式请求HTTP协议，公共参数拼接在url上
     *
     * @param url            请求路径
     * @param json           参数
     * @param protocolCallback 回调返回
     */
    protected final void postJson(String url, String json, ProtocolCallback protocolCallback) {
        requestUrl = url;
        // A null body is sent as an empty string.
        if (json == null) {
            json = "";
        }

        // Common parameters and sign travel in the query string built from a fresh map, while the
        // JSON body is sent unchanged; the sign does not cover the body.
        url += "?";
        String encodedParams = buildEncodedParams();
        url += encodedParams;

        CallbackAdapter protocolCallbackAdapter = new CallbackAdapter(protocolCallback);
        if (URLUtil.isNetworkUrl(url)) {
            HttpRequests.postString()
                    .url(url)
                    .content(json)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(protocolCallbackAdapter);
        }
    }

    /**
     * Inner rather than static, so it reaches the enclosing protocol's handleResultCommon and
     * requestUrl; with a null callback, results are still processed but not delivered.
     */
    protected final class CallbackAdapter extends HttpCallback {
        private ProtocolCallback callback;

        public CallbackAdapter(ProtocolCallback callback) {
            this.callback = callback;
        }

        /**
         * HTTP请求失败结果回调
         *
         * @param call HTTP请求管理
         * @param e    HTTP请求异常
         */
        @Override
        public final void onError(Call call, final Exception e) {
            // Failures while reading the host are only printed, so the rest of the error handling
            // always runs.
            try {
                if (null != call) {
                    final String hostname = call.request().url().host();

                    DnsCache.getInstance().markBadHostname(hostname);
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            // Unless ServerUrls reports test URL checking as enabled, every transport error also
            // refreshes the server address configuration.
            if (!ServerUrls.isTestUrlCheckEnabled()) {
                ServerAddressConfig.getInstance().refresh();
            }

            if (callback != null) {
                // Transport errors use code -1 and leave fromServer null, which tells them apart
                // from server errors built by ResultEntity.getFailEntity.
                String error = e == null ? "" : e.getMessage();
                callback.onFailure(new FailEntity(-1, error));
            }
        }

        /**
         * HTTP请求返回JAVA实体
         *
         * @param body 服务器请求返回的原始数据
         */
        @Override
        public final void onResponse(Object body) {
            // 服务器返回的原始数据
            String response = (String) body;
            // The body is cast to String, so HttpCallback must deliver the raw text; fromJson
            // never returns null, so a malformed reply becomes a code -1 failure instead of
            // throwing.
            ResultEntity resultEntity = ResultEntity.fromJson(response);

            // 同步本地时间
            handleResultCommon(resultEntity);

            // Only code "0" counts as success; any other code reaches onFailure with fromServer
            // set.
            if (resultEntity.isSuccess()) {
                if (callback != null) {
                    callback.onSuccess(resultEntity);
                }

            } else {
                if (callback != null) {
                    callback.onFailure(resultEntity.getFailEntity());
                }
            }

        }
    }

    /**
     * 处理请求结果的公共逻辑：同步服务器时间与配置版本号
     */
    protected final void handleResultCommon(ResultEntity resultEntity) {
        // Also callable by subclasses; a null result is ignored.
        if (resultEntity == null) {
            return;
        }

        // Runs for every parsed reply, failures included; setServerTime ignores timestamps that
        // parse to zero or less.
        GuestIdentity.getInstance().setServerTime(resultEntity.getTimestamp());

        // The setting version is forwarded only once requestUrl has been set by one of the request
        // methods.
        if (StringUtils.isNotEmpty(requestUrl)) {
            // 同步客户端的版本号。对应ResultEntity的setting_version字段
            ConfigManager.getInstance().onServerVersion(resultEntity.getSettingVersion());
        }

        GuestIdentity.getInstance().setCloudAcTime(resultEntity.getTsMs());


        // Server code 1407 is turned into EventBus event 4098 through postEventCode.
        if (resultEntity.getCode() == 1407) {
            postEventCode(4098);
        }
    }

    /**
     * 解析json数据为实体
     *
     * @param json  需要解析的Json
     * @param clazz 实体类型
     * @param <T>   实体泛型
     * @return 解析的Json
     */
    public static <T> T parseEntity(String json, Class<T> clazz) {
        // Returns null when Gson cannot parse the text.
        return JsonUtil.fromJson2(json, clazz);
    }

    /**
     * 解析json数据，将json字符串转为集合
     *
     * @param json  json字符串
     * @param key   json字符串里的键值
     * @param clazz 实体类型
     * @param <T>   实体泛型
     * @return 解析过的json数据
     */
    public static <T> List<T> parseListByKey(String json, String key, Type clazz) {
        // With a key, the list is read from that field; without one, the whole text is parsed as
        // the list.
        if (StringUtils.isNotEmpty(key)) {
            String jsonBody = json;
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getString throws when the key is missing or the text is not an object; the
                // exception is printed and the whole original text is parsed instead.
                jsonBody = jsonObject.getString(key);
                // An empty field or a JSON null, seen as the text "null", gives null rather than
                // an empty list.
                if (TextUtils.isEmpty(jsonBody) || "null".equals(jsonBody)) {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // JsonUtil.fromJsonList returns null when parsing fails.
            return JsonUtil.fromJsonList(jsonBody, clazz);
        }
        return JsonUtil.fromJsonList(json, clazz);
    }

    /**
     * 解析JSON数组，逐个元素转换为实体
     *
     * @param json    json数据
     * @param key     json数据里的键值
     * @param cls     传递的JAVA实体
     * @param <T>     实体泛型
     * @return 解析过的json数据
     */
    public static <T> List<T> parseObjectListByKey(String json, String key, Class<T> cls) {
        // As in parseListByKey, a missing key falls back to the whole text, but a null field is
        // not special-cased; any failure below ends in an empty list, not null.
        if (StringUtils.isNotEmpty(key)) {
            String jsonBody = json;
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonBody = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json = jsonBody;
        }
        List<T> resultList = new ArrayList<>();
        try {
            // A parse error stops the loop and keeps the elements added so far; elements Gson
            // cannot map are added as null.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                T entity = JsonUtil.fromJson2(array.getJSONObject(i).toString(), cls);
                resultList.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * 发送EventBus事件
     *
     * @param eventWrapper 消息实体类
     */
    public static void postEvent(EventWrapper eventWrapper) {
        // Posts on the default EventBus; each subscriber receives it on the thread its
        // subscription mode selects.
        EventBus.getDefault().post(eventWrapper);
    }

    /**
     * 发送EventBus异常事件
     *
     * @param action 事件码
     * @param obj    失败事件实体
     */
    public static void postFailEvent(int action, FailEntity obj) {
        postEvent(new EventWrapper(action, obj));
    }

    /**
     * 发送EventBus事件
     *
     * @param action 事件码
     */
    public static void postEventCode(int action) {
        postEvent(new EventWrapper(action));
    }
}
