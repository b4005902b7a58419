/*
 * Decides whether an auto call may play and which downloaded video it uses, keeping a play limit,
 * play count and play history in a JSON file in the app files directory. The singleton's
 * constructor reads that file on a TaskManager thread. loadAutoCallData2, unless the user has a
 * valid VIP or UserSession.pendingSync is set, refreshes the limit from ConfigManager and opens
 * startAutoCallLogic, waiting for the file read if needed. findAutoCallVideoRes2 then returns the
 * local path of the first downloaded, unplayed video from AiVideoResManager's auto-call list while
 * plays remain, records it and saves the data again.
 */
package com.sollelix.android.global.aivideo;

import android.content.Context;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.AutoCallDataEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要参数 VideoCallTimes
 */
public class AutoCallManager {


    /**
     * Play limit, play count and played paths; null until read from file or created by
     * updateAutoCallData.
     */
    private AutoCallDataEntity autoCallData;

    private final String TAG = AutoCallManager.class.getSimpleName();

    /**
     * Gate for findAutoCallVideoRes2 and getNextPlayVideoPath3: set true by updateAutoCallData and
     * false by loadAutoCallData2 for VIP users or while pendingSync is set.
     */
    private boolean startAutoCallLogic;

    private AutoCallManager() {
        Logger.debug(TAG, " AiVideoCallManager()");
        TaskManager.getInstance().execute(this::loadFromFile3);
    }

    public static AutoCallManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final AutoCallManager INSTANCE = new AutoCallManager();
    }


    private void loadFromFile3() {
        Context context = AppHelper.getContext();
        if (context != null && context.getFilesDir() != null) {
            String cacheFilePath = context.getFilesDir().getAbsolutePath() + "/AutoCallDataEntity.txt";
            String cacheJson = FileUtils.readText(cacheFilePath);
            Logger.debug(TAG, "loadFromFile()->cacheJson:" + cacheJson);

            AutoCallDataEntity autoCallDataEntity = null;

            try {
                autoCallDataEntity = new Gson().fromJson(cacheJson, AutoCallDataEntity.class);
            } catch (Exception e) {
                // A file that Gson cannot parse is deleted so later starts begin with no stored
                // data.
                FileUtils.deleteFile(cacheFilePath);
                e.printStackTrace();
            }

            if (autoCallDataEntity != null) {
                this.autoCallData = autoCallDataEntity;
            }
        }

        // A callback stored by loadAutoCallData2 before the read ended runs here on the loader
        // thread and is then cleared.
        dataLoaded = true;
        if (pendingOnLoaded != null) {
            pendingOnLoaded.run();
            pendingOnLoaded = null;
        }
    }

    private boolean dataLoaded = false;
    /**
     * Only one pending runnable is held; a second loadAutoCallData2 call before the file is read
     * replaces it with the same update.
     */
    private Runnable pendingOnLoaded = null;

    public final void loadAutoCallData2() {
        Logger.debug(TAG, "loadAutoCallData()");

        boolean hasBuyVip = UserSession.currentUser != null && UserSession.currentUser.isVipValid();

        // Returns before the loaded check, so for these users startAutoCallLogic is false and
        // findAutoCallVideoRes2 returns null.
        if (UserSession.pendingSync || hasBuyVip) {
            Logger.debug(TAG, "loadAutoCallData()->GlobalUser.isHostApp || hasBuyVip ->return");
            startAutoCallLogic = false;
            return;
        }


        Logger.debug(TAG, "loadAutoCallData()->startAutoCallLogic:" + startAutoCallLogic);

        Runnable r = () -> {
            updateAutoCallData();
        };
        // If the file has been read, the update runs now on the caller's thread; otherwise
        // loadFromFile3 runs it when the read ends.
        if (dataLoaded && r != null) {
            r.run();
        } else {
            this.pendingOnLoaded = r;
        }
    }

    /**
     * Each early return leaves state unchanged; only when a video is found is the count raised,
     * the path added to hasPlayVideoList and a save queued. VIP is checked again so a user who
     * gained VIP after loadAutoCallData2 gets null.
     */
    public final String findAutoCallVideoRes2() {
        if (!startAutoCallLogic) {
            Logger.debug(TAG, "findAutoCallVideoRes()->!startAutoCallLogic->return");
            return null;
        }

        boolean hasBuyVip = UserSession.currentUser != null && UserSession.currentUser.isVipValid();
        Logger.debug(TAG, "findAutoCallVideoRes()->hasBuyVip:" + hasBuyVip);
        if (hasBuyVip) {
            Logger.debug(TAG, "findAutoCallVideoRes()->hasBuyVip->return");
            return null;
        }

        if (autoCallData == null) {
            Logger.debug(TAG, "findAutoCallVideoRes()->autoCallDataEntity == null->return");
            return null;
        }


        // Example: totalPlayTimes 3 with hasPlayTimes 3 gives true and no video; with hasPlayTimes
        // 2 one more may play.
        boolean hasPlayAllAutoTime = autoCallData.hasPlayTimes >= autoCallData.totalPlayTimes;
        Logger.debug(TAG, "findAutoCallVideoRes()->hasPlayTimes:" + autoCallData.hasPlayTimes);
        Logger.debug(TAG, "findAutoCallVideoRes()->hasPlayAllAutoTime:" + hasPlayAllAutoTime);

        if (hasPlayAllAutoTime) {
            Logger.debug(TAG, "findAutoCallVideoRes()->hasPlayAllAutoTime->return");
            return null;
        }

        String videoPath = getNextPlayVideoPath3();

        if (StringUtils.isEmpty(videoPath)) {
            Logger.debug(TAG, "findAutoCallVideoRes->but videoPath is empty videoPath:" + videoPath);
            return null;
        }


        autoCallData.hasPlayTimes++;
        if (autoCallData.hasPlayVideoList == null) {
            autoCallData.hasPlayVideoList = new ArrayList<>();
        }
        autoCallData.hasPlayVideoList.add(videoPath);

        scheduleSave();

        return videoPath;
    }


    private String getNextPlayVideoPath3() {
        if (!startAutoCallLogic) {
            Logger.debug(TAG, "getNextPlayVideoPath() but !startAutoCallLogic");
            return null;
        }

        if (autoCallData == null) {
            Logger.debug(TAG, "getNextPlayVideoPath() but autoCallDataEntity == null");
            return null;
        }

        // Calling this getter also starts downloads for the list, or starts a server fetch and
        // returns null when the list is empty.
        List<String> toPlayVideoPathList = AiVideoResManager.getInstance().getAutoCallVideoList();
        if (ListUtils.isEmpty(toPlayVideoPathList)) {
            Logger.debug(TAG, "getNextPlayVideoPath() but toPlayVideoPathList is null");
            return null;
        }

        if (ListUtils.isEmpty(autoCallData.hasPlayVideoList)) {
            autoCallData.hasPlayVideoList = new ArrayList<>();
        }

        // Paths are compared in local form, the same form findAutoCallVideoRes2 stores in
        // hasPlayVideoList. The first entry, in server order, whose file exists and has not been
        // played is chosen, so entries not yet downloaded are skipped.
        for (String videoPath : toPlayVideoPathList) {
            videoPath = AiVideoResManager.getLocalPath(ServerUrls.getDownloadUrl(videoPath));
            if (FileUtils.fileExists(videoPath)
                    && !autoCallData.hasPlayVideoList.contains(videoPath)) {
                return videoPath;
            }
        }
        return null;
    }


    private void scheduleSave() {
        if (autoCallData == null) {
            return;
        }
        // The write runs on a TaskManager thread so the caller does not wait on file I/O.
        TaskManager.getInstance().execute(() -> {
            saveToFile();
        });
    }

    private void saveToFile() {
        Context context = AppHelper.getContext();
        if (context == null || context.getFilesDir() == null) {
            return;
        }
        if (this.autoCallData == null) {
            return;
        }

        String filePath = context.getFilesDir().getAbsolutePath() + "/AutoCallDataEntity.txt";
        try {
            String autoCallDataEntityJson = new Gson().toJson(this.autoCallData);
            FileUtils.writeBytes(filePath, autoCallDataEntityJson.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAutoCallData() {
        // The limit is read from ConfigManager's VideoCallTimes on every call and replaces any
        // stored total, while hasPlayTimes and the history are kept.
        int totalAutoPlayCallTimes = ConfigManager.getInstance().getVideoCallTimes();
        Logger.debug(TAG, "updateAutoCallDataEntity()->totalAutoPlayCallTimes:" + totalAutoPlayCallTimes);
        if (this.autoCallData == null) {
            this.autoCallData = new AutoCallDataEntity();
        }
        this.autoCallData.totalPlayTimes = totalAutoPlayCallTimes;
        this.autoCallData.checkValid();

        // autoCallData is non-null from here on, which findAutoCallVideoRes2 checks before using
        // it.
        startAutoCallLogic = true;

        scheduleSave();
    }

}
