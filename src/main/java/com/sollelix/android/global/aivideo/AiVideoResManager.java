/*
 * Keeps a cached list of AI video resource paths, downloads each video into a local cache
 * directory, and lets callers wait until the list is ready. The singleton's constructor reads a
 * JSON cache from the app files directory on a TaskManager thread. runWhenLoaded defers its work
 * until that read sets fileLoadFinished, then either uses the cached list or fetches one from the
 * server through AutoVideosProtocol. A server reply fills only the lists that are still empty,
 * starts downloads, saves the result back to the same file and runs the waiting callback. The
 * getters return a cached list and start downloads, or start a fetch and return null when the list
 * is empty.
 */
package com.sollelix.android.global.aivideo;

import android.content.Context;
import android.text.TextUtils;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.manager.DownloadManager2;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.manager.downloader.DownloadCallback;
import com.sollelix.android.common.manager.downloader.DownloadTask;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.HashUtils;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.MemoryUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.AutoVideosProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.AiCallResEntity;
import com.sollelix.android.protocols.entity.AiVideoResListEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AiVideoResManager {

    private final String TAG = AiVideoResManager.class.getSimpleName();

    private AiVideoResManager() {
        Logger.debug(TAG, "AiVideoResManager()");
        // Loading runs on TaskManager rather than the caller's thread, so runWhenLoaded can be
        // called before the cache file has been read; the pending-callback handoff covers that
        // case.
        TaskManager.getInstance().execute(this::loadFromFile2);
    }

    public static AiVideoResManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance, and with it the file load, is created on the first getInstance
     * call, and class initialization builds it only once.
     */
    private static final class InstanceHolder {
        private static final AiVideoResManager INSTANCE = new AiVideoResManager();
    }

    private void loadFromFile2() {
        Context context = AppHelper.getContext();
        if (context != null && context.getFilesDir() != null) {
            // Same file name that saveToFile writes, so a list saved after one server fetch is
            // read back on the next start.
            String cacheFilePath = context.getFilesDir().getAbsolutePath() + "/AiVideoRes.txt";
            String cacheJson = FileUtils.readText(cacheFilePath);
            Logger.debug(TAG, "loadFromFile()->cacheJson:" + cacheJson);

            AiVideoResListEntity aiVideoResListEntity = null;
            try {
                aiVideoResListEntity = new Gson().fromJson(cacheJson, AiVideoResListEntity.class);
            } catch (Exception e) {
                // A file that Gson cannot parse is deleted so the next start does not hit it
                // again; cachedResList keeps its current value.
                FileUtils.deleteFile(cacheFilePath);
                e.printStackTrace();
            }

            // When parsing gives null, cachedResList stays null and loadFromServer2 will fetch the
            // list from the server.
            if (aiVideoResListEntity != null) {
                // 有本地缓存直接更新
                cachedResList = aiVideoResListEntity;
            }
        }

        Runnable pending;
        // The flag and pending runnable are swapped under the same lock runWhenLoaded takes, so a
        // callback registered during loading is either picked up here or run directly by
        // runWhenLoaded. It is run outside the lock. Only one is kept: a second runWhenLoaded call
        // before loading ends replaces the first.
        synchronized (this) {
            fileLoadFinished = true;
            pending = pendingOnFileLoaded;
            pendingOnFileLoaded = null;
        }
        if (pending != null) {
            pending.run();
        }
    }

    /**
     * The callback reaches loadFromServer2 either right away on the caller's thread, if the cache
     * file has been read, or later on the loader's thread.
     */
    public final void runWhenLoaded(Runnable onLoadFinished) {
        Runnable r = () -> {
            loadFromServer2(onLoadFinished);
        };
        boolean runNow;
        synchronized (this) {
            runNow = fileLoadFinished && r != null;
            if (!runNow) {
                pendingOnFileLoaded = r;
            }
        }
        if (runNow) {
            r.run();
        }
    }


    /**
     * With no cached list, the callback is stored in pendingOnServerLoaded and a fetch starts, so
     * it runs only after a successful server reply; onError does not run it. With a cached list,
     * downloads start and the callback runs at once with no server request.
     */
    private void loadFromServer2(Runnable onLoadFinished) {
        if (cachedResList == null) {
            Logger.debug(TAG, "loadFromServer()->aiVideoResListEntity == null");

            serverLoadFinished = false;

            if (serverLoadFinished && onLoadFinished != null) {
                onLoadFinished.run();
            } else {
                this.pendingOnServerLoaded = onLoadFinished;
            }
            doLoadFromServer2();
        } else {
            Logger.debug(TAG, "loadFromServer()");
            serverLoadFinished = true;
            downloadAllRes();
            if (onLoadFinished != null) {
                onLoadFinished.run();
            }
        }
    }

    /**
     * The protocol client is created on first use and reused by later fetches, including those
     * started from the getters.
     */
    private void doLoadFromServer2() {
        Logger.debug(TAG, "doLoadFromServer()");
        if (this.protocolClient == null) {
            this.protocolClient = new AutoVideosProtocol();
        }
        this.protocolClient.getAutoVideos(new AutoVideosProtocol.AutoVideosCallback() {
            @Override
            public void onSuccess(AiCallResEntity entity) {
                // A null reply changes nothing, so serverLoadFinished and the stored callback stay
                // as they were.
                if (entity == null) {
                    Logger.debug(TAG, "entity == null || entity.content == null return");
                    return;
                }
                if (entity != null) {
                    // With no cached list, the reply's lists are copied into a new entity:
                    // auto_call_videos fills aiVideoList and user_match_call_videos fills
                    // autoCallVideoList. An empty reply list leaves its field null.
                    if (cachedResList == null) {
                        cachedResList = new AiVideoResListEntity();
                        if (ListUtils.isNotEmpty(entity.auto_call_videos)) {
                            cachedResList.aiVideoList = new ArrayList<>();
                            cachedResList.aiVideoList.addAll(entity.auto_call_videos);
                        }
                        if (ListUtils.isNotEmpty(entity.user_match_call_videos)) {
                            cachedResList.autoCallVideoList = new ArrayList<>();
                            cachedResList.autoCallVideoList.addAll(entity.user_match_call_videos);
                        }
                    }
                    // 本地已有缓存文件
                    else {
                        // With a cached list, a server list only fills a field that is still
                        // empty, and a non-empty cached list is kept as it is. Here the reply's
                        // list object is assigned directly instead of copied.
                        if (ListUtils.isEmpty(cachedResList.autoCallVideoList)
                                && ListUtils.isNotEmpty(entity.user_match_call_videos)) {
                            cachedResList.autoCallVideoList = entity.user_match_call_videos;
                        }

                        if (ListUtils.isEmpty(cachedResList.aiVideoList)
                                && ListUtils.isNotEmpty(entity.auto_call_videos)) {
                            cachedResList.aiVideoList = entity.auto_call_videos;
                        }

                    }
                }

                // 有一次更新则立即开启下载
                downloadAllRes();

                // resLoadedFromFile keeps a second save from being queued while one is pending;
                // saveToFile clears it after running, so a later reply can save again.
                if (!resLoadedFromFile) {
                    resLoadedFromFile = true;
                    TaskManager.getInstance().execute(() -> {
                        saveToFile();
                    });
                }

                serverLoadFinished = true;

                // The stored callback runs once, on the thread that delivered the reply, and is
                // then cleared.
                if (pendingOnServerLoaded != null) {
                    pendingOnServerLoaded.run();
                    pendingOnServerLoaded = null;
                }
            }

            @Override
            public void onError(FailEntity failEntity) {
                // Builds a log message from the failure, e.g. message "timeout" with code 500
                // gives "timeout code:500". Nothing else changes, so a stored callback stays
                // waiting.
                String errMsg = "";
                if (failEntity != null) {
                    if (failEntity.message != null) {
                        errMsg = failEntity.message;
                    }
                    errMsg = errMsg + " code:" + failEntity.code;
                }

                Logger.debug(TAG, "fetchCallRes()->onFailure->errMsg:" + errMsg);
            }
        });
    }

    /**
     * Writes cachedResList as JSON to the file loadFromFile2 reads; write failures are only
     * printed.
     */
    private void saveToFile() {
        Context context = AppHelper.getContext();
        if (context != null && context.getFilesDir() != null && cachedResList != null) {

            String filePath = context.getFilesDir().getAbsolutePath() + "/AiVideoRes.txt";

            try {
                String cfgJson = new Gson().toJson(cachedResList);
                FileUtils.writeBytes(filePath, cfgJson.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared even when nothing was written, so the next server reply can queue another save.
        resLoadedFromFile = false;
    }

    private AutoVideosProtocol protocolClient;

    private AiVideoResListEntity cachedResList;

    /**
     * Set when a save is queued and cleared by saveToFile on a TaskManager thread; volatile makes
     * each write visible across those threads.
     */
    private volatile boolean resLoadedFromFile = false;

    /**
     * fileLoadFinished and pendingOnFileLoaded are read and written only inside synchronized(this)
     * blocks.
     */
    private boolean fileLoadFinished = false;

    private Runnable pendingOnFileLoaded = null;

    private boolean serverLoadFinished = false;

    private Runnable pendingOnServerLoaded = null;

    /**
     * Returns null and starts a fetch whenever the list is missing or empty, so callers must
     * handle null and each such call sends a request until a reply arrives. Otherwise each call
     * also re-checks downloads for every path.
     */
    public final List<String> getAiVideoList() {
        if (cachedResList == null || ListUtils.isEmpty(cachedResList.aiVideoList)) {
            doLoadFromServer2();
            return null;
        }
        downloadAllRes();
        return cachedResList.aiVideoList;
    }

    /**
     * Same as getAiVideoList but for autoCallVideoList, which AutoCallManager reads to pick
     * auto-call videos.
     */
    public final List<String> getAutoCallVideoList() {
        if (cachedResList == null || ListUtils.isEmpty(cachedResList.autoCallVideoList)) {
            doLoadFromServer2();
            return null;
        }
        downloadAllRes();
        return cachedResList.autoCallVideoList;
    }

    /**
     * Both lists are walked; paths already on disk are skipped inside downloadRes, so repeated
     * calls only request missing files.
     */
    private void downloadAllRes() {
        if (cachedResList == null) {
            return;
        }

        if (cachedResList.aiVideoList != null) {
            for (String path : cachedResList.aiVideoList) {
                downloadRes(path);
            }
        }

        if (cachedResList.autoCallVideoList != null) {
            for (String path : cachedResList.autoCallVideoList) {
                downloadRes(path);
            }
        }
    }


    private void downloadRes(String filePath) {
        Logger.debug(TAG, "downloadRes filePath:" + filePath);
        if (StringUtils.isEmpty(filePath)) {
            Logger.debug(TAG, "StringUtils.isEmpty(filePath)->return");
            return;
        }

        // The server path becomes a full URL and the local file name comes from that URL, so one
        // path always maps to one cached file.
        String videoResDownloadUrl = ServerUrls.getDownloadUrl(filePath);
        final String videoResPath = getLocalPath(videoResDownloadUrl);
        // A file already at the target path is not downloaded again; its size or content is not
        // checked.
        if (FileUtils.fileExists(videoResPath)) {
            Logger.debug(TAG, "FileUtils.isExist(voiceResPath)->return");
            return;
        }
        Logger.debug(TAG, "downloadUrl:" + videoResDownloadUrl);

        // Results are only logged; if no file exists at the path afterwards, a later
        // downloadAllRes call requests it again.
        DownloadManager2.getInstance().download(videoResDownloadUrl, videoResPath
                , new DownloadCallback() {
                    @Override
                    public void onSuccess(DownloadTask task) {
                        Logger.debug(TAG, "download onSuccess videoResPath:" + videoResPath);
                    }

                    @Override
                    public void onError(DownloadTask task, Throwable error) {
                        Logger.debug(TAG, "download onError:" + error.getLocalizedMessage());

                    }
                });
    }

    /**
     * Local path is the resource directory plus the MD5 of the URL plus ".dd"; AutoCallManager
     * uses it to find the same file when checking whether a video is downloaded.
     */
    public static String getLocalPath(String downloadUrl) {
        String hashed = getCacheFileName(downloadUrl);
        return getResDir() + hashed;
    }

    private static String getCacheFileName(String url) {
        String hashed = HashUtils.md5(url);
        // If hashing yields an empty string, the file name is empty and getLocalPath returns just
        // the directory.
        if (TextUtils.isEmpty(hashed)) {
            return "";
        }
        return hashed + ".dd";
    }

    private static String getResDir() {
        // All downloaded videos share one subdirectory under MemoryUtils' cache root.
        return MemoryUtils.getCacheRoot() + "/chat/aivideo/";
    }
}
