/*
 * Keeps the app's gift catalogue: on creation it reads a JSON cache from the app files directory
 * in a TaskManager task, then refreshes from the server through a queued ResTask when asked. A
 * successful fetch replaces the list in place, adds entries to giftMap by gift_id, schedules one
 * cache write and posts event 8223. The ready flag holds back version checks and refreshes until
 * the cache load has finished, and one such call waits in pendingTask to run after loading.
 * fetchCount and lastFetchTime limit repeated server fetches.
 */
package com.sollelix.android.global.gift;

import android.content.Context;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.helper.taskqueue.ResTask;
import com.sollelix.android.common.helper.taskqueue.TaskQueueManager;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.protocols.entity.GiftList;
import com.sollelix.android.protocols.UserProtocol;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GiftManager {

    private final String TAG = GiftManager.class.getSimpleName();
    private Map<Integer, GiftResEntity> giftMap;
    private GiftResListEntity giftList;
    /**
     * Set before a save is scheduled and cleared when saveCache ends, so a new success does not
     * queue a second save while one is pending.
     */
    private volatile boolean saving;

    /**
     * Counts successful fetches; only refresh and the 30-minute check in fetchFromServer set it
     * back to zero.
     */
    private int fetchCount;
    private long lastFetchTime;

    private boolean ready;
    private Runnable pendingTask;

    private GiftManager() {
        saving = false;
        ready = false;
        pendingTask = null;
        giftMap = new HashMap<>();
        giftList = new GiftResListEntity();

        TaskManager.getInstance().execute(this::loadCache);
    }

    public static GiftManager getInstance() {
        return Holder.instance;
    }

    /**
     * A missing or malformed cache leaves the default empty list, and a parse exception also
     * deletes the file. ready is set and any pending task runs even when the context or files
     * directory is absent.
     */
    private void loadCache() {
        Context context = AppHelper.getContext();
        if (context != null && context.getFilesDir() != null) {

            String path = context.getFilesDir().getAbsolutePath() + "/GiftListCache.txt";
            String content = FileUtils.readText(path);

            GiftResListEntity data = null;
            try {
                data = new Gson().fromJson(content, GiftResListEntity.class);
            } catch (Exception e) {
                FileUtils.deleteFile(path);
                e.printStackTrace();
            }
            if (data != null) {
                this.giftList = data;
                rebuildGiftMap();
            }

        }
        ready = true;
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    /**
     * Before loading finishes only the latest task is kept, replacing any earlier one.
     */
    private void runWhenReady(Runnable task) {
        if (ready && task != null) {
            task.run();
        } else {
            pendingTask = task;
        }
    }

    public final List<GiftResEntity> getShowGiftList() {
        return giftList != null ? giftList.getShowGiftList() : null;
    }

    /**
     * Scans the list rather than giftMap. A miss returns null and starts refresh, which clears
     * fetchCount, so the fetch limit does not hold back this call.
     */
    public final GiftResEntity getGift(int id) {
        GiftResEntity data = null;
        if (giftList != null) {
            data = giftList.findGift(id);
        }
        if (data == null) {
            refresh();
        }
        return data;
    }

    /**
     * task runs only when version is higher than the cached gift_version, right after the fetch is
     * enqueued and before it completes; for example, version 5 against a cached 3 fetches and runs
     * task, while version 3 does neither.
     */
    public final void checkVersion(int version, Runnable task) {
        runWhenReady(() -> onVersionChecked(version, task));
    }

    private void onVersionChecked(int version, Runnable task) {
        int currentVersion = giftList != null ? giftList.gift_version : 0;
        Logger.debug(TAG, "version=" + version + ",currentVersion=" + currentVersion);
        if (version > currentVersion) {
            fetchFromServer();
            if (task != null) {
                task.run();
            }
        }
    }

    public final void refresh() {
        runWhenReady(this::resetAndFetch);
    }

    private void resetAndFetch() {
        fetchCount = 0;
        fetchFromServer();
    }

    /**
     * Example: after 10 successes, a call made 31 minutes after the last one clears fetchCount but
     * still returns, and only the next call fetches.
     */
    private void fetchFromServer() {
        // After 10 fetches this call is skipped; the counter is cleared once 30 minutes have passed
        boolean limited = false;
        if (fetchCount >= 10) {
            limited = true;
            if (System.currentTimeMillis() - lastFetchTime >= 30 * 60 * 1000L) {
                fetchCount = 0;
            }
        }
        if (limited) {
            return;
        }

        TaskQueueManager.getInstance().enqueue(new ResTask("GiftRes") {
            @Override
            public void execute() {
                new UserProtocol().getGiftList(new UserProtocol.GiftListCallback() {
                    @Override
                    public void onSuccess(GiftList data) {
                        // The counter and timestamp move only on success; onEmpty changes neither
                        // and just calls markDone.
                        fetchCount++;
                        lastFetchTime = System.currentTimeMillis();
                        if (giftList != null) {
                            giftList.updateGiftList(data);
                        }
                        rebuildGiftMap();
                        if (!saving) {
                            saving = true;
                            TaskManager.getInstance().execute(GiftManager.this::saveCache);
                        }
                        EventBus.getDefault().post(new EventWrapper<>(8223));
                        markDone();
                    }

                    @Override
                    public void onEmpty() {
                        markDone();
                    }
                });
            }
        });
    }

    /**
     * Adds or overwrites map entries by gift_id and skips nulls; ids missing from the new list
     * stay in the map.
     */
    private void rebuildGiftMap() {
        List<GiftResEntity> list = giftList.getAllGiftList();
        if (ListUtils.isEmpty(list)) {
            return;
        }
        for (GiftResEntity entity : list) {
            if (entity == null) {
                continue;
            }
            giftMap.put(entity.gift_id, entity);
        }
    }

    /**
     * saving is cleared after the attempt whether or not the write succeeded, so a later fetch can
     * schedule another save.
     */
    private void saveCache() {
        Context context = AppHelper.getContext();
        if (context != null && context.getFilesDir() != null
                && giftList != null) {

            String path = context.getFilesDir().getAbsolutePath() + "/GiftListCache.txt";
            try {
                // 将数据序列化成Json,并以文本形式保存到本地文件
                String content = new Gson().toJson(giftList);
                FileUtils.writeBytes(path, content.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        saving = false;
    }

    /**
     * Map lookup that returns null for an unknown id without triggering a refresh.
     */
    public final GiftResEntity getGiftById(int id) {
        return giftMap.get(id);
    }

    /**
     * Resets the in-memory list to version 0 and empty, and deletes the cache file; giftMap keeps
     * its entries.
     */
    public final void clearCache(Context context) {
        if (giftList != null) {
            giftList.resetDefaultGift();
        }
        if (context != null && context.getFilesDir() != null) {
            String path = context.getFilesDir().getAbsolutePath() + "/GiftListCache.txt";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static void preload() {
        TaskManager.getInstance().execute(GiftManager::doNothing);
    }

    private static void doNothing() {

    }

    /**
     * The instance is created on the first getInstance call, through class initialization of
     * Holder.
     */
    private static final class Holder {
        private static final GiftManager instance = new GiftManager();
    }
}
