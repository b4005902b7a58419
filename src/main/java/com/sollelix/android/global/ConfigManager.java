/*
 * Keeps the app's JSON settings in memory: a cached copy read from system_settings.json in the
 * files directory, and a default copy from assets. loadConfigAsync runs on the TaskManager queue,
 * fills both copies, marks the manager ready and runs one deferred action. onServerVersion and
 * forceReload go through runWhenReady, so a server fetch waits for that first load. A successful
 * fetch with a higher version replaces the config under the lock, notifies observers, and queues a
 * write of the new JSON back to the file. Getters read nested keys; some fall back to a section of
 * the asset copy when the cached value is 0.
 */
package com.sollelix.android.global;

import android.content.Context;
import android.text.TextUtils;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.helper.taskqueue.TaskQueueManager;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.ConfigProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigManager {
    private static final String TAG = "ConfigManager";
    /**
     * When loadFailCount has reached this value, a fetch is skipped until 30 minutes have passed
     * since lastLoadTime.
     */
    private static final int FAILURE_THRESHOLD = 10;

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes that single construction thread-safe.
     */
    private static final class InstanceHolder {
        private static final ConfigManager instance = new ConfigManager();
    }

    /**
     * Guards config in getConfig, setConfig and getConfigInt. The getters further down that read
     * this.config directly do not take it.
     */
    private final Object lock = new Object();
    /**
     * Set on each onSuccess response; the 30-minute window in the fetch gate is measured from it.
     */
    long lastLoadTime;
    /**
     * Only readConfigFile sets this. Server results are written back to the file only if
     * loadConfigAsync has already read the cached file.
     */
    String configFilePath;
    /**
     * Increased on every onSuccess response and left unchanged by onFailure. It is reset to 0
     * after 30 minutes, or at once by forceReload.
     */
    int loadFailCount;
    private JSONObject config = null;
    private JSONObject defaultConfig = null;
    /**
     * True while a getClientConfig request is outstanding; both callbacks clear it so the next
     * request can start.
     */
    volatile boolean loading;
    private boolean ready = false;
    /**
     * Holds one deferred task. A second call before ready replaces the first, so only the latest
     * one runs.
     */
    private Runnable pendingAction = null;

    /**
     * java.util.Observable ignores notifyObservers unless its changed flag is set, so the flag is
     * set first on every call.
     */
    private Observable observable = new Observable() {
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    };

    private ConfigManager() {
        loading = false;
    }

    public void loadConfigAsync() {
        TaskManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                // With no context, nothing is loaded, but the manager is still marked ready so
                // that deferred work is not stuck.
                Context context = AppHelper.getContext();
                if (context != null) {
                    // The file is read only when no config is set yet, so a config already
                    // installed by a server fetch is not replaced by the older cached copy.
                    if (config == null) {
                        setConfig(parseCachedConfig(context));
                    }
                    if (defaultConfig == null) {
                        defaultConfig = loadAssetConfig(context);
                    }
                }
                // ready is set before the pending action runs, so any runWhenReady call made
                // inside that action runs immediately instead of being queued.
                ready = true;
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
            }
        });
    }

    /**
     * Runs the task now on the caller's thread if the first load is done; otherwise stores it to
     * run at the end of loadConfigAsync.
     */
    private void runWhenReady(Runnable task) {
        if (ready) {
            task.run();
        } else {
            pendingAction = task;
        }
    }

    /**
     * Returns null when the file is missing, empty or not valid JSON, so the config stays unset.
     */
    private JSONObject parseCachedConfig(Context context) {
        try {
            String jsonStr = readConfigFile(context);
            if (!TextUtils.isEmpty(jsonStr)) {
                return new JSONObject(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String readConfigFile(Context context) {
        String jsonStr = null;
        try {
            // The path is rebuilt on every read and stored, so later server results can be written
            // back to the same file.
            configFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "system_settings.json";
            byte[] buf = FileUtils.readBytes(configFilePath);
            // Decoded with the platform default charset. Any exception, including a null buffer,
            // leaves jsonStr null.
            jsonStr = new String(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "loadConfigString:" + jsonStr);
        return jsonStr;
    }

    /**
     * Never returns null: a missing, empty or invalid asset gives an empty JSONObject.
     */
    private static JSONObject loadAssetConfig(Context context) {
        JSONObject object = new JSONObject();
        try {
            String text = FileUtils.readAssetText(context, "system_settings.json");
            if (!TextUtils.isEmpty(text)) {
                object = new JSONObject(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = new JSONObject();
        }
        Logger.debug(TAG, "loadFromAssets:" + object.toString());
        return object;
    }

    private JSONObject getConfig() {
        synchronized (lock) {
            return config;
        }
    }

    /**
     * Observers are notified only for a non-null config, and synchronously while the lock is held.
     * clearConfig's null therefore sends no notification.
     */
    private void setConfig(JSONObject config) {
        synchronized (lock) {
            this.config = config;
            if (config != null) {
                observable.notifyObservers();
            }
        }
    }

    /**
     * Returns 0 when there is no config or when the key is missing or not numeric.
     */
    private int getConfigInt(String key) {
        int value = 0;
        synchronized (lock) {
            if (config != null) {
                value = config.optInt(key, 0);
            }
        }
        return value;
    }

    /**
     * A value of 0 counts as absent. For example, a cached config without "version" falls back to
     * the asset's top-level "version".
     */
    public int getVersion() {
        int value = getConfigInt("version");
        if (value == 0 && defaultConfig != null) {
            value = defaultConfig.optInt("version", 0);
        }
        return value;
    }

    /**
     * Does nothing for logged-out users. Otherwise the check is deferred until the first load has
     * finished.
     */
    public void onServerVersion(final int serverVersion) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                // A fetch is considered only when the server reports a newer version than the
                // cached config or the asset default.
                if (serverVersion > getVersion()) {
                    if (!loading) {
                        boolean checkLoadFailCount = false;
                        // Example: with the count at 10 and the last response 10 minutes ago, this
                        // call is skipped. At 40 minutes the count resets to 0, but this call is
                        // still skipped and the next one fetches.
                        if (loadFailCount >= FAILURE_THRESHOLD) {
                            long now = System.currentTimeMillis();
                            long diff = now - lastLoadTime;
                            if (diff >= 1800000L) {  // 半小时后才可重试
                                loadFailCount = 0;
                            }
                            checkLoadFailCount = true;
                        }
                        if (!checkLoadFailCount) {
                            loading = true;
                            new ConfigProtocol().getClientConfig(new ProtocolCallback() {
                                @Override
                                public void onSuccess(ResultEntity resultEntity) {
                                    // The counter grows on each response that arrives, whether or
                                    // not its content is applied.
                                    loadFailCount++;
                                    lastLoadTime = System.currentTimeMillis();
                                    Logger.debug(TAG, "loadConfigFromServer:" + resultEntity.getBody());
                                    int version = resultEntity.getSettingVersion();
                                    String body = resultEntity.getBody();
                                    // The version is checked again against the current one,
                                    // because another response may have installed a newer config
                                    // meanwhile.
                                    if (version > getVersion() && StringUtils.isNotEmpty(body)) {
                                        try {
                                            JSONObject configData = new JSONObject(body);
                                            // The body's "config" field is read as text and parsed
                                            // as its own JSON object. Any parse error skips the
                                            // update.
                                            String configStr = configData.optString("config");
                                            JSONObject configJson = new JSONObject(configStr);
                                            // The version is stored inside the saved object so
                                            // that getVersion reads it back after a restart.
                                            configJson.put("version", version);
                                            setConfig(configJson);
                                            // 写入文件
                                            TaskManager.getInstance().enqueue(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!TextUtils.isEmpty(configFilePath)) {
                                                        FileUtils.writeBytes(configFilePath, configJson.toString().getBytes());
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Started after every response, including ones whose content
                                    // was not applied.
                                    TaskQueueManager.getInstance().start();
                                    loading = false;
                                }

                                @Override
                                public void onFailure(FailEntity failEntity) {
                                    // A failure only clears the busy flag; it does not change the
                                    // counter or the timestamp.
                                    loading = false;
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the server config without comparing against a reported server version. It still
     * waits for the first load and for any request in progress.
     */
    public void forceReload() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                // Resetting the counter here means the threshold check below never blocks this
                // request.
                loadFailCount = 0;
                if (!loading) {
                    boolean checkLoadFailCount = false;
                    if (loadFailCount >= FAILURE_THRESHOLD) {
                        long now = System.currentTimeMillis();
                        long diff = now - lastLoadTime;
                        if (diff >= 1800000L) {  // 半小时后才可重试
                            loadFailCount = 0;
                        }
                        checkLoadFailCount = true;
                    }
                    if (!checkLoadFailCount) {
                        loading = true;
                        new ConfigProtocol().getClientConfig(new ProtocolCallback() {
                            @Override
                            public void onSuccess(ResultEntity resultEntity) {
                                loadFailCount++;
                                lastLoadTime = System.currentTimeMillis();
                                Logger.debug(TAG, "loadConfigFromServer:" + resultEntity.getBody());
                                int version = resultEntity.getSettingVersion();
                                String body = resultEntity.getBody();
                                // The response is handled the same way as in onServerVersion: a
                                // higher version and a non-empty body are both required before the
                                // config is replaced.
                                if (version > getVersion() && StringUtils.isNotEmpty(body)) {
                                    try {
                                        JSONObject configData = new JSONObject(body);
                                        String configStr = configData.optString("config");
                                        JSONObject configJson = new JSONObject(configStr);
                                        configJson.put("version", version);
                                        setConfig(configJson);
                                        // 写入文件
                                        TaskManager.getInstance().enqueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!TextUtils.isEmpty(configFilePath)) {
                                                    FileUtils.writeBytes(configFilePath, configJson.toString().getBytes());
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                TaskQueueManager.getInstance().start();
                                loading = false;
                            }

                            @Override
                            public void onFailure(FailEntity failEntity) {
                                loading = false;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Clears the in-memory config without notifying observers and deletes the cached file.
     * getVersion and the fallback getters then read the asset defaults.
     */
    public void clearConfig(Context context) {
        setConfig(null);
        if (context.getFilesDir() != null) {
            String path = context.getFilesDir().getAbsolutePath() + File.separator + "system_settings.json";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Observers are called on whichever thread calls setConfig, either the task queue or the
     * protocol callback thread.
     */
    public void addConfigObserver(Observer observer) {
        observable.addObserver(observer);
    }

    /**
     * Returns the live object without taking the lock; it is null before loading or after
     * clearConfig.
     */
    public JSONObject getRawConfig() {
        return this.config;
    }

    /**
     * Reads call.client_call_invite_timeout from the config. When that gives 0, the same path is
     * read under the asset's "config" object.
     */
    public int getInviteTimeout() {
        int timeout = parseInviteTimeout(getConfig());
        if (timeout == 0 && defaultConfig != null) {
            timeout = parseInviteTimeout(defaultConfig.optJSONObject("config"));
        }
        return timeout;
    }

    private static int parseInviteTimeout(JSONObject config) {
        int timeout = 0;
        if (config != null) {
            JSONObject call = config.optJSONObject("call");
            if (call != null) {
                timeout = call.optInt("client_call_invite_timeout");
            }
        }
        return timeout;
    }

    public int getVideoCallTimes() {
        // Reads call.user_match_video_call_times, then the same path under the asset's "config"
        // object if the result is 0.
        int times = parseVideoCallTimes(getConfig());
        if (times == 0 && defaultConfig != null) {
            times = parseVideoCallTimes(defaultConfig.optJSONObject("config"));
        }
        return times;
    }

    private static int parseVideoCallTimes(JSONObject config) {
        int times = 0;
        if (config != null) {
            JSONObject call = config.optJSONObject("call");
            if (call != null) {
                times = call.optInt("user_match_video_call_times");
            }
        }
        return times;
    }

    public int getCollectCount() {
        // Reads lgs.collect_count from the config, then lgs.collect_count under the asset's
        // "datas" object if the result is 0.
        int count = getLgsInt(getConfig(), "collect_count");
        if(count == 0 && defaultConfig != null) {
            count = getLgsInt(defaultConfig.optJSONObject("datas"), "collect_count");
        }
        return count;
    }

    /** 获取充值类型 */
    public int getCoinChargeUi(){
        // There is no asset fallback here; 0 is returned when the config or the coin_charge
        // section is missing.
        JSONObject config = getConfig();
        if (config != null) {
            JSONObject jsonObjectCoinCharge = config.optJSONObject("coin_charge");
            if (jsonObjectCoinCharge != null) {
                return jsonObjectCoinCharge.optInt("coin_charge_ui");
            }
        }
        return 0;
    }

    public int getVipChargeUi(){
        // Returns 0 when vip_charge or vip_charge_ui is missing, with no asset fallback.
        JSONObject config = getConfig();
        if (config != null) {
            JSONObject jsonObjectVipCharge = config.optJSONObject("vip_charge");
            if (jsonObjectVipCharge != null) {
                return jsonObjectVipCharge.optInt("vip_charge_ui");
            }
        }
        return 0;
    }

    /**
     * optInt gives 0 for a missing or non-numeric key, so 0 also means absent here.
     */
    private static int getLgsInt(JSONObject config, String key) {
        int count = 0;
        if (config != null) {
            JSONObject lgs = config.optJSONObject("lgs");
            if (lgs != null) {
                count = lgs.optInt(key);
            }
        }
        return count;
    }

    public String getGreetingReminderWord() {
        // getJSONObject and getString throw when a key is missing; the exception is caught and ""
        // is returned.
        if (this.config != null) {
            try {
                JSONObject jsonObjectForDatingStrategy = this.config.getJSONObject("greet");
                return jsonObjectForDatingStrategy.getString("greeting_word_setting_reminder");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String getUserGreetingSchedules() {
        // Returns "" when there is no config or when greet.user_greeting_schedules is missing; the
        // failure is logged with the full config.
        if (this.config != null) {
            try {
                JSONObject jsonObjectForDatingStrategy = this.config.getJSONObject("greet");
                return jsonObjectForDatingStrategy.getString("user_greeting_schedules");
            } catch (Exception e) {
                Logger.error(TAG, "jsConfig:" + this.config.toString(), e);
            }
        }
        return "";
    }

    public int getVideoRcmdFreeTimes() {
        // Defaults to 5. For example, a config with no video_rcmd section logs the error and
        // returns 5.
        int times = 5;
        if (this.config != null) {
            try {
                JSONObject jsonObjectForVideoRcmd = this.config.getJSONObject("video_rcmd");
                times = jsonObjectForVideoRcmd.getInt("video_rcmd_free_times");
            } catch (Exception e) {
                Logger.error(TAG, "jsConfig:" + this.config.toString(), e);
            }
        }
        return times;
    }

    public int getGiftVersion() {
        // Stays 0 when the config, the gift section or gift_version is missing.
        int giftVersion = 0;
        if (this.config != null) {
            try {
                JSONObject giftObject = this.config.getJSONObject("gift");
                giftVersion = giftObject.getInt("gift_version");
            } catch (Exception e) {
                Logger.error(TAG, "jsConfig:" + this.config.toString(), e);
            }
        }
        return giftVersion;
    }

	/**
     * 是否关闭锚点排行
     * @return true 是；false 否
     */
    public boolean isAnchorRankTurnedOff() {
        // Only a value of exactly 1 means turned off; a missing key or any other number gives
        // false.
        int turnOff = 0;
        if (this.config != null) {
            try {
                JSONObject taskObject = this.config.getJSONObject("task");
                turnOff = taskObject.getInt("turn_off_anchor_rank");
            } catch (Exception e) {
                Logger.error(TAG, "jsConfig:" + this.config.toString(), e);
            }
        }
        return turnOff == 1;
    }

    public JSONObject getAiCallConfig() {
        // Returns the ai_call section itself, or null when there is no config or no such section.
        if (this.config != null) {
            try {
                return this.config.getJSONObject("ai_call");
            } catch (Exception e) {
                Logger.error(TAG, "jsConfig:" + this.config.toString(), e);
            }
        }
        return null;
    }

}
