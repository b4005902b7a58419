/*
 * Builds the text lines that StatisticsReporter sends. Each *Params method fills a map for one log
 * type under short keys, adding uid and loginname when a user is logged in. encodeLtParams turns
 * such a map into one backtick-separated line with lt first. buildCommonParams collects the common
 * device and session values, some cached in static fields on first use and the rest read on every
 * call. queryString and encodedQuery encode that map the same way for the first line of a request
 * body.
 */
package com.sollelix.android.statistics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sollelix.android.common.device.hardware.StorageSizeUtils;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.mvvm.base.BaseApplication;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.TimeUtils;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.GuestIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LogParams {
    private static String TAG = LogParams.class.getSimpleName();
    /**
     * The fields below are filled lazily by buildCommonParams and kept for the life of the
     * process. A null value, or the 0 and -1 markers, means a field has not been read yet.
     */
    private static String cachedChannel = null;
    private static String cachedOsVersion = null;
    private static String appVersion = null;
    /**
     * A random UUID made once per process, so every line from one run carries the same sid.
     */
    private static String sessionId = null;
    private static String cachedDeviceKey = null;

    private static String screenSize = null;
    private static String cpuModel = null;
    /**
     * A read that yields 0 looks unread, so it is read again on the next call.
     */
    private static long totalMemory = 0;
    private static String cachedFingerprint = null;
    private static String osArch = null;

    private static String abiList = null;
    private static int cpuCores = -1;
    private static boolean initialized = false;

    /**
     * Holds the value that ScreenUtils.getBatteryTemperature returned during the first init call.
     */
    private static int batteryLevel = 0;
    private static ArrayList<Object> pendingParams = new ArrayList();
    private static Object initLock = new Object();

    /**
     * Only the first call reads the value, and later calls return at once. The lock makes the
     * check and the set atomic across threads.
     */
    public static void init() {
        synchronized (initLock) {
            if (initialized) {
                return;
            } else {
                initialized = true;
                batteryLevel = ScreenUtils.getBatteryTemperature();
            }
        }
    }

    /**
     * Always true, so the first check in StatisticsReporter.sendParams always passes.
     */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * ct and dt are always put, even when null. et and ft are put only when non-null. Null and
     * empty values are dropped later by encodeLtParams.
     */
    public static Map<String, String> clickParams(String ct, String dt, String et, String ft) {
        Map<String, String> params = new HashMap<>();
        String lt = "click";
        params.put("lt", lt);
        params.put("ct", ct);
        params.put("dt", dt);
        if (et != null) {
            params.put("et", et);
        }
        if (ft != null) {
            params.put("ft", ft);
        }

        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginname());
        }
        return params;
    }

    /**
     * fein is stored under the key "ft", and line under "line".
     */
    public static Map<String, String> visitParams(String ct, String dt, String et, String fein, String site, String line) {
        Map<String, String> params = new HashMap<>();
        String lt = "visit";
        params.put("lt", lt);
        params.put("ct", ct);
        params.put("dt", dt);
        if (et != null) {
            params.put("et", et);
        }
        if (fein != null) {
            params.put("ft", fein);
        }
        if (site != null) {
            params.put("site", site);
        }

        if (line != null) {
            params.put("line", line);
        }

        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginname());
        }
        return params;
    }

    public static Map<String, String> notifyParams(String ct, String dt, String et) {
        Map<String, String> params = new HashMap<>();
        String lt = "notify";
        params.put("lt", lt);
        params.put("ct", ct);
        params.put("dt", dt);
        if (et != null) {
            params.put("et", et);
        }
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginname());
        }

        return params;
    }

    /**
     * total_time is always present, as "0" when the time is zero.
     */
    public static Map<String, String> reportParams(String ct, String dt, String event, String fType, long totalTime) {
        Map<String, String> params = new HashMap<String, String>();
        String lt = "report";
        params.put("lt", lt);
        params.put("ct", ct);
        params.put("dt", dt);
        params.put("total_time", String.valueOf(totalTime));
        if (event != null) {
            params.put("et", event);
        }
        if (fType != null) {
            params.put("ft", fType);
        }

        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginname());
        }
        return params;
    }

    public static Map<String, String> tempParams(String ct, String dt, String event, String fType, String site, String line) {
        Map<String, String> params = new HashMap<String, String>();
        String lt = "temp";
        params.put("lt", lt);
        params.put("ct", ct);
        params.put("dt", dt);
        if (event != null) {
            params.put("et", event);
        }

        if (fType != null) {
            params.put("ft", fType);
        }

        if (site != null) {
            params.put("site", site);
        }
        if (line != null) {
            params.put("line", line);
        }
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginname());
        }

        return params;
    }

    /**
     * Uses the same lt "temp" as tempParams but adds total_time.
     */
    public static Map<String, String> tempTimedParams(String ct, String dt, String event, String fType, String site, String line, long totalTime) {
        Map<String, String> params = new HashMap<String, String>();
        String lt = "temp";
        params.put("lt", lt);
        params.put("ct", ct);
        params.put("dt", dt);

        params.put("total_time", String.valueOf(totalTime));

        if (event != null) {
            params.put("et", event);
        }

        if (fType != null) {
            params.put("ft", fType);
        }

        if (site != null) {
            params.put("site", site);
        }
        if (line != null) {
            params.put("line", line);
        }
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginname());
        }

        return params;
    }

    /**
     * The class and fail_type keys hold null, so encodeLtParams never writes them. Only et and msg
     * come from the caller.
     */
    public static Map<String, String> errorParams(String ct, String dt, String et, String msg) {
        Map<String, String> params = new HashMap<>();
        String lt = "error";
        params.put("lt", lt);
        params.put("ct", ct);
        params.put("dt", dt);
        params.put("et", et);
        params.put("class", null);
        params.put("fail_type", null);
        params.put("msg", msg);

        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginname());
        }
        return params;
    }

    /**
     * Each cached field is read only while it still holds its unread marker. Of the entries put
     * below, ver, sid and wh come from those fields, and the others call their sources on every
     * call.
     */
    private static Map<String, String> buildCommonParams(Context context) {
        DeviceInfo deviceInfo;
        // A DeviceInfo is created on every call, even when all cached fields are already filled.
        deviceInfo = new DeviceInfo(context.getApplicationContext());
        if (cachedChannel == null) {
            cachedChannel = deviceInfo.getImei();
        }

        if (cachedOsVersion == null) {
            cachedOsVersion = deviceInfo.getImsi();
        }

        if (appVersion == null) {
            appVersion = deviceInfo.getAppVersion();
        }

        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }

        if (cachedDeviceKey == null) {
            cachedDeviceKey = deviceInfo.getAndroidId();
        }

        if (screenSize == null) {
            screenSize = deviceInfo.getScreenResolution();
        }

        if (cpuModel == null) {
            cpuModel = StorageSizeUtils.getCpuModel();
        }

        if (cachedFingerprint == null) {
            cachedFingerprint = deviceInfo.getFormattedCacheSize();
        }

        if (totalMemory == 0) {
            // Divided by 1024 twice; for example, a result of 4294967296 becomes 4096.
            totalMemory = StorageSizeUtils.getTotalMemory(context) / 1024 / 1024;
        }

        if (osArch == null) {
            try {
                // A null result leaves the field unset, so it is read again on the next call.
                osArch = System.getProperty("os.arch");
            } catch (Exception e) {
                e.printStackTrace();
                osArch = "unknown";
            }
        }

        if (cpuCores == -1) {
            cpuCores = StorageSizeUtils.getCpuCores();
        }

        if (abiList == null) {
            // On API 21 and later all supported ABIs are joined with a trailing '|', as in
            // "arm64-v8a|armeabi-v7a|". Older devices use the single CPU_ABI value.
            if (Build.VERSION.SDK_INT >= 21) {
                StringBuilder sb = new StringBuilder();
                String[] abis = Build.SUPPORTED_ABIS;
                for (String abi : abis) {
                    sb.append(abi).append("|");
                }
                abiList = sb.toString();
            } else {
                abiList = Build.CPU_ABI;
            }
        }


        ("0/" + cachedFingerprint).replace(" ", "");
        // A raw HashMap, so the order of keys in the encoded line follows hash order, not the
        // order of the put calls.
        Map params = new HashMap();

        // 操作时间
        params.put("rtm", TimeUtils.formatTime(System.currentTimeMillis()));

        // guestId
        GuestIdentity guestIdentity = GuestIdentity.getInstance();
        String guestId = guestIdentity.getGuestId();
        params.put("gid", guestId);

        // 终端固定为 Android
        params.put("fr", "android");

        // 版本号
        params.put("ver", appVersion);

        params.put("sid", sessionId);
        params.put("devi", DeviceInfo.getOsVersion());
        params.put("ip", DeviceInfo.getIpAddress());

        // 分辨率
        params.put("wh", screenSize);

        // 手机品牌
        params.put("bd", DeviceInfo.getBrand());

        // 手机型号
        params.put("bm", DeviceInfo.getModel());
        // Falls back to the default string when the reflective read fails.
        params.put("and_sn", deviceSerial());

        params.put("__pch", BaseApplication.sessionToken);

        // packageName
        params.put("__pname", AppHelper.getApplication().getPackageName());

        // 当前登陆用户uid
        if (UserSession.isLoggedIn()) {
            // uid, __uch and __abtest appear only for a logged-in user.
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("__uch", UserSession.getChannel());
            params.put("__abtest", UserSession.getAbtest());
            Logger.debug(TAG, "uid:" + UserSession.getUserId());
        }

        return params;
    }

    /**
     * Reads Build.SERIAL reflectively. Any exception, such as a missing field or a null value on
     * toString, keeps the default string.
     */
    private static String deviceSerial() {
        String serial = "ESYDV000";
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception ignored) {
        }
        return serial;
    }


    /**
     * queryString and encodedQuery build and encode the same map, so they give the same kind of
     * output.
     */
    public static String queryString(Context context) {
        Map params = buildCommonParams(context);
        return encodeParams(params);
    }

    public static String encodedQuery(Context context) {
        Map params = buildCommonParams(context);
        return encodeParams(params);
    }

    /**
     * Null and empty values are skipped. Backticks and newlines are removed because the backtick
     * separates fields and the newline separates lines in a batch. Example: {a="x`y", b=""} gives
     * "a=xy". If every value is empty, the builder stays empty and deleteCharAt(-1) throws
     * StringIndexOutOfBoundsException.
     */
    private static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (String name : params.keySet()) {
            String val = params.get(name);
            if (!TextUtils.isEmpty(val)) {
                if (val.contains("`")) {
                    val = val.replace("`", "");
                }

                if (val.contains("\n")) {
                    val = val.replace("\n", "");
                }
                builder.append(name).append("=").append(val).append("`");
            }
        }

        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Puts lt first and then the remaining non-empty fields. This removes lt from the caller's
     * map. A null or empty map, or an empty lt, returns "". Backticks and newlines are stripped
     * from values, as in encodeParams.
     */
    public static String encodeLtParams(Map<String, String> params) {
        if (params != null && params.size() != 0) {
            String lt = (String) params.get("lt");
            if (TextUtils.isEmpty(lt)) {
                return "";
            } else {
                StringBuilder builder = new StringBuilder();
                // lt is written as given, without the backtick and newline stripping that the
                // other values get.
                builder.append("lt").append("=").append(lt).append("`");
                params.remove("lt");
                for (String name : params.keySet()) {
                    String val = params.get(name);
                    if (!TextUtils.isEmpty(val)) {
                        if (val.contains("`")) {
                            val = val.replace("`", "");
                        }
                        if (val.contains("\n")) {
                            val = val.replace("\n", "");
                        }
                        builder.append(name).append("=").append(val).append("`");
                    }
                }

                // The lt entry is always written first, so the builder is never empty here.
                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            }
        } else {
            return "";
        }
    }
}
