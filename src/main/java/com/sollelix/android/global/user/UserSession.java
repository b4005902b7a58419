/*
 * Keeps the logged-in user and the login parameters in static fields for the whole process,
 * mirrored to two files in the app's files directory. Each file holds Gson JSON passed through
 * NnCodecUtil with the guest id as key. Reads go through getCurrentUser, which starts a background
 * load when no user is cached, at most once every five minutes; setCurrentUser and the login
 * setters schedule background saves. The flags userLoading, userSaving and paramsSaving keep loads
 * and saves from overlapping: a running save blocks loading, and a running load blocks saving.
 * Most getters return a default unless isLoggedIn holds, which requires a positive id and a
 * non-empty access token.
 */
package com.sollelix.android.global.user;

import android.content.Context;
import android.os.Environment;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.mvvm.base.BaseApplication;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.NnCodecUtil;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.push.LoginTaskQueue;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public final class UserSession {

    public static String mode = "leisure";  // 匹配模式

    public static void setMode(String mode) {
        UserSession.mode = mode;
    }

    /**
     * Set true whenever the current user's role is "anchor", and cleared on logout.
     */
    public static boolean pendingSync;
    public static boolean sessionActive;

    /**
     * Runs loadSession on the calling thread. This bypasses both the five-minute throttle and the
     * busy-flag checks in ensureLoaded.
     */
    public static void refresh() {
        loadSession();
    }

    public static boolean isLoggedIn() {
        // getCurrentUser may only start an asynchronous load, so an early call can return false
        // even though a saved user exists on disk.
        LoginUserEntity current = getCurrentUser();
        return current != null && current.user_id > 0 && StringUtils.isNotEmpty(current.accessToken);
    }

    public static int getUserId() {
        return isLoggedIn() ? getCurrentUser().user_id : 0;
    }

    public static int getAge() {
        return isLoggedIn() ? getCurrentUser().age : 0;
    }

    public static int getSex() {
        return isLoggedIn() ? getCurrentUser().sex : 0;
    }
    public static String getLoginname() {
        return isLoggedIn() ? getCurrentUser().loginname : "";
    }
    public static String getChannel() {
        // Falls back to BaseApplication.deviceId both when logged out and when the user has no
        // channel.
        if (isLoggedIn()) {
            if (StringUtils.isNotEmpty(getCurrentUser().channel)) {
                return getCurrentUser().channel;
            } else {
                return BaseApplication.deviceId;
            }
        } else {
            return BaseApplication.deviceId;
        }
    }

    public static String getNickName() {
        return isLoggedIn() ? getCurrentUser().nick_name : "";
    }

    public static String getAvatar() {
        return isLoggedIn() ? getCurrentUser().avatar : "";
    }


    public static String getAccessToken() {
        return isLoggedIn() ? getCurrentUser().accessToken : "";
    }

    public static String getAbtest() {
        return isLoggedIn() ? getCurrentUser().abtest : "";
    }
    public static String getCountry() {
        return isLoggedIn() ? getCurrentUser().country : "";
    }
    public static String getUserRole() {
        return isLoggedIn() ? getCurrentUser().user_role : "";
    }

    /**
     * 退出登陆
     */
    public static void logout() {
        // Clears the in-memory state and deletes the user file, but keeps loginParams and their
        // file. A later loadSession can therefore still find stored credentials; clearLoginParams
        // is what removes them.
        currentUser = null;
        pendingSync = false;
        sessionActive = false;
        LoginTaskQueue.getInstance().onLogout();

        String filePath = getUserFilePath();
        if (StringUtils.isNotEmpty(filePath)) {
            FileUtils.deleteFile(filePath);
        }
    }

    public static void setThirdLogin(String thirdType, String thirdId, String thirdToken, String thirdSecret, String thirdNickname) {
        // Replaces the params in memory at once. The file is written by a background task, and the
        // write is skipped if a load or another params save is running.
        loginParams = new LoginParams(thirdType, thirdId, thirdToken, thirdSecret, thirdNickname);
        scheduleParamsSave();
    }

    public static void setGuestLogin() {
        loginParams = new LoginParams("user_guest_login", "", "");
        scheduleParamsSave();
    }
    public static void clearLoginParams() {
        // After this, the next loadSession finds no params in memory and re-reads the internal
        // file or the external copy.
        loginParams = null;

        String filePath = getParamsFilePath();
        if (StringUtils.isNotEmpty(filePath)) {
            FileUtils.deleteFile(filePath);
        }
    }


    public static String getThirdType() {
        return loginParams != null ? loginParams.thirdType : "";
    }

    public static String getThirdId() {
        return loginParams != null ? loginParams.thirdId : "";
    }

    public static String getThirdToken() {
        return loginParams != null ? loginParams.thirdToken : "";
    }

    public static String getThirdSecret() {
        return loginParams != null ? loginParams.thirdSecret : "";
    }

    public static String getThirdNickname() {
        return loginParams != null ? loginParams.thirdNickname : "";
    }
    public static String getParamLoginname() {
        return loginParams != null ? loginParams.loginname : "";
    }

    public static String getParamPassword() {
        return loginParams != null ? loginParams.password : "";
    }

    public static void setCurrentUser(LoginUserEntity loginUserEntity) {
        // Users without a positive id are ignored entirely: nothing is saved, LoginTaskQueue is
        // not told and no event is posted. Otherwise the user is saved at once, bypassing the
        // five-minute gap, LoginTaskQueue is notified and event 12298 is posted on the default
        // EventBus.
        if (loginUserEntity != null && loginUserEntity.user_id > 0) {
            currentUser = loginUserEntity;
            pendingSync = "anchor".equals(loginUserEntity.user_role);

            scheduleUserSave(true);
            LoginTaskQueue.getInstance().onLogin();

            EventBus.getDefault().post(new EventWrapper<>(12298));
        }
    }

    public static void updateUserChannel(String channel) {
        Logger.debug("1111111111111", "updateUserChannel channel: " + channel);
        // Skipped when no user is loaded. The save is throttled, so a channel change within five
        // minutes of the last save stays in memory only.
        if (channel != null && currentUser != null) {
            currentUser.channel = channel;
            scheduleUserSave(false);
            Logger.debug("1111111111111", "updateUserChannel saveGlobalUserInfoToFile() channel: " + channel);

        }
    }


    /**
     * This field is public and writable. Assigning it directly skips the save, pendingSync and
     * event steps of setCurrentUser.
     */
    public static LoginUserEntity currentUser;

    public static LoginUserEntity getCurrentUser() {
        // The load runs asynchronously, so this call still returns null; a later call sees the
        // loaded user.
        if (currentUser == null) {
            ensureLoaded();
        }
        return currentUser;
    }

    /**
     * The three busy flags are set before a task is queued and cleared when it finishes.
     * lastLoadTime and lastSaveTime drive the five-minute throttles.
     */
    private static boolean userLoading;
    private static boolean userSaving;
    private static long lastLoadTime;
    private static long lastSaveTime;
    private static LoginParams loginParams;
    private static boolean paramsSaving;


    private static void ensureLoaded() {
        if (userLoading || userSaving || paramsSaving) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: if lastLoadTime is 1,000,000 ms, a call at 1,200,000 comes 200,000 ms later,
        // which is under 300,000, so nothing loads. lastLoadTime starts at 0, so the first call
        // passes.
        if (now - lastLoadTime < 5 * 60 * 1000) {
            return;
        }
        // Set before queuing so that a second caller arriving in the meantime does not queue
        // another load.
        userLoading = true;
        TaskManager.getInstance().execute(() -> loadSession());
    }

    /**
     * Works in two stages. First it restores the user from file when memory lacks a logged-in
     * user; then it restores params from the internal file or, failing that, from external
     * storage. If neither source yields non-empty params, the cached user and its file are
     * discarded, so a user never remains without login params.
     */
    private static void loadSession() {
        userLoading = true;
        lastLoadTime = System.currentTimeMillis();

        // Reads the file only when memory has no usable user, so a logged-in user in memory is
        // never replaced by the stored copy.
        if (currentUser == null || currentUser.user_id <= 0 || !StringUtils.isNotEmpty(currentUser.accessToken)) {
            String filePath = getUserFilePath();
            if (!StringUtils.isEmpty(filePath)) {
                byte[] raw = FileUtils.readFileBytes(filePath);
                if (raw != null && raw.length != 0) {
                    String key = GuestIdentity.getInstance().getGuestId();
                    byte[] decoded = NnCodecUtil.decode(key, raw);
                    // An empty guest id or empty decoded bytes leave currentUser unchanged.
                    if (!StringUtils.isEmpty(key) && decoded != null && decoded.length != 0) {
                        String jsonStr = new String(decoded);
                        if (!StringUtils.isEmpty(jsonStr)) {
                            LoginUserEntity entity = null;
                            try {
                                Gson gson = new Gson();
                                entity = gson.fromJson(jsonStr, LoginUserEntity.class);
                            } catch (Exception e) {
                                // JSON that cannot be parsed causes the file to be deleted, so the
                                // bad data is not read again.
                                FileUtils.deleteFile(filePath);
                                e.printStackTrace();
                            }
                            if (entity != null) {
                                currentUser = entity;
                                pendingSync = "anchor".equals(entity.user_role);
                            }
                        }
                    }
                }
            }
        }

        if (loginParams == null || loginParams.isEmpty()) {
            LoginParams params = readLoginParams(getParamsFilePath());
            if (params == null || params.isEmpty()) {
                params = loadExternalParams();
            }
            loginParams = params;
        }

        // 没有可用的登录参数时清掉缓存的用户
        if (loginParams == null || loginParams.isEmpty()) {
            // This also drops a user that was just restored from file above.
            currentUser = null;
            String filePath = getUserFilePath();
            if (StringUtils.isNotEmpty(filePath)) {
                FileUtils.deleteFile(filePath);
            }
        }

        // Cleared last so that saves requested during the load are dropped rather than queued.
        userLoading = false;
    }

    /**
     * Any exception, such as one from accessing external storage, is printed and treated as no
     * params.
     */
    private static LoginParams loadExternalParams() {
        try {
            String externalPath = Environment.getExternalStorageDirectory().getPath() + "/993de3ed9bf77cdc";
            return readLoginParams(externalPath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for an empty path, a missing or empty file, an empty guest id or an empty
     * decoded result. A Gson failure deletes the file and also returns null.
     */
    private static LoginParams readLoginParams(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }

        byte[] raw = FileUtils.readFileBytes(filePath);
        if (raw == null || raw.length == 0) {
            return null;
        }

        String key = GuestIdentity.getInstance().getGuestId();
        byte[] decoded = NnCodecUtil.decode(key, raw);
        if (StringUtils.isEmpty(key) || decoded == null || decoded.length == 0) {
            return null;
        }

        String jsonStr = new String(decoded);
        if (StringUtils.isEmpty(jsonStr)) {
            return null;
        }

        LoginParams params = null;
        try {
            Gson gson = new Gson();
            params = gson.fromJson(jsonStr, LoginParams.class);
        } catch (Exception e) {
            FileUtils.deleteFile(filePath);
            e.printStackTrace();
        }
        return params;
    }

    private static void scheduleUserSave(boolean immediate) {
        // immediate bypasses only the five-minute gap, not the busy flags. A request made while a
        // load or another user save is running is dropped, not retried.
        if (userLoading || userSaving) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!immediate && now - lastSaveTime < 5 * 60 * 1000) {
            return;
        }

        userSaving = true;
        TaskManager.getInstance().execute(() -> saveUserFile());
    }

    private static void saveUserFile() {
        // The timestamp is set even when there is no user or no path, which still restarts the
        // throttle window.
        lastSaveTime = System.currentTimeMillis();
        if (currentUser != null) {
            String filePath = getUserFilePath();
            if (StringUtils.isNotEmpty(filePath)) {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(currentUser);
                    String key = GuestIdentity.getInstance().getGuestId();
                    FileUtils.writeBytes(filePath, NnCodecUtil.encode(key, json.getBytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        userSaving = false;
    }

    private static void scheduleParamsSave() {
        // Params saves are not throttled by time. However, a save requested during a load or while
        // another params save runs is lost.
        if (userLoading || paramsSaving) {
            return;
        }

        paramsSaving = true;
        TaskManager.getInstance().execute(() -> saveParamsFile());
    }

    private static void saveParamsFile() {
        // Writes loginParams as they stand when the task runs, so the latest setter's values are
        // saved even if the task was queued earlier.
        if (loginParams != null) {
            String filePath = getParamsFilePath();
            if (StringUtils.isNotEmpty(filePath)) {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(loginParams);
                    String key = GuestIdentity.getInstance().getGuestId();
                    FileUtils.writeBytes(filePath, NnCodecUtil.encode(key, json.getBytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        paramsSaving = false;
    }

    private static String getUserFilePath() {
        Context context = AppHelper.getContext();
        // Returns "" when no context or files directory is available. Callers treat "" as nothing
        // to read, write or delete.
        if (context == null || context.getFilesDir() == null) {
            return "";
        }
        return context.getFilesDir().getAbsolutePath() + "/46b170983b733b5f";
    }

    private static String getParamsFilePath() {
        Context context = AppHelper.getContext();
        if (context == null || context.getFilesDir() == null) {
            return "";
        }
        // loadExternalParams looks for a file with this same name at the external storage root.
        return context.getFilesDir().getAbsolutePath() + "/993de3ed9bf77cdc";
    }
}
