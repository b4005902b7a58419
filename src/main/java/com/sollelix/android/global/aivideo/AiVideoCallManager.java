/*
 * Runs a timed loop that, for a logged-in non-VIP user in leisure mode, opens a chat with a host
 * through the chat service and passes along a local video path. Play counters and the played host
 * and video history live in aiDataEntity. That entity is read from a JSON file in app storage when
 * the singleton is built, or else built from remote config; loadAiData2 starts the loop and waits
 * for the file read if it is still running. A peace timer is followed by a cross-prepare timer
 * that picks a host from a recommend list, and the chat and profile entry points can also create
 * the single pending aiTaskEntity. A prepare timer then fires on the main thread, reports a
 * statistic, hands the task to the chat service, updates and saves the counters, and resets every
 * timer.
 */
package com.sollelix.android.global.aivideo;

import android.content.Context;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.arouter.provider.IChatService;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.LogHelper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CallProtocol;
import com.sollelix.android.protocols.HomeProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.AiDataEntity;
import com.sollelix.android.protocols.entity.AiTaskEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.protocols.entity.RecommendAnchorEntity;
import com.sollelix.android.protocols.entity.RecommendAnchorList;
import com.sollelix.android.statistics.StatisticsReporter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AiVideoCallManager {
    final String TAG = AiVideoCallManager.class.getSimpleName();
    /**
     * The file read starts on TaskManager as soon as the singleton is built, so loadAiData2 may be
     * called before it finishes; pendingLoadTask covers that case.
     */
    private AiVideoCallManager() {
        LogHelper.Logger.debug(TAG, " AiVideoCallManager()");
        TaskManager.getInstance().execute(()-> loadAiDataFromFile());
    }

    // 候选的用户ID
    private List<Integer> hostIdsFromProfile = new ArrayList<>();


    /**
     * Created on first use in updateChatUsers2 and reused for every later lookup.
     */
    private CallProtocol chatUserRequest;
    HomeProtocol recommendRequest;

    // 状态变量
    AiDataEntity aiDataEntity;
    /**
     * At most one pending task exists: every create path returns early while this is non-null.
     * reset2, a failed user lookup or an empty lookup result set it back to null.
     */
    AiTaskEntity aiTaskEntity;

    /**
     * Set to true after the file read attempt, even when the file is missing or cannot be parsed.
     */
    private boolean loadedFromFile = false;
    /**
     * Holds the config-load request from loadAiData2 if it arrives before the file read ends; it
     * is run once and then cleared. Only the latest deferred request is kept.
     */
    private Runnable pendingLoadTask = null; // 任务缓存

    /**
     * Clearing the flag makes every guarded entry point return early, and reset2 cancels all three
     * timers and drops the task. The counters in aiDataEntity are kept. Only
     * loadAiDataFromConfig2, reached through loadAiData2, turns the flag on again.
     */
    public final void stopAiLogic() {
        LogHelper.Logger.debug(TAG, " stopStartAiLogic()");
        startAiLogic = false;
        reset2();
    }


    // 单例实例
    private static final class InstanceHolder {
        /**
         * The holder class is initialized by the JVM on the first getInstance call, so the
         * singleton is built once and only when first needed.
         */
        private static final AiVideoCallManager INSTANCE = new AiVideoCallManager();
    }

    // 提供全局访问点
    public static AiVideoCallManager getInstance() {
        return InstanceHolder.INSTANCE;
    }



    /**
     * Volatile because it is read on Timer threads, on the main thread and on the TaskManager
     * thread that may run the config load.
     */
    private volatile boolean startAiLogic = false;



    // 1.当前是否在和平时间
    boolean onPeaceDuration = false;
    private Timer peaceTimer;

    /**
     * Returns false while no data is loaded. Example: totalPlayTimes 3 and hasPlayTimes 3 give
     * true, and callers then stop the whole logic.
     */
    private boolean hasPlayedAllTimes() {
        if (aiDataEntity == null) return false;
        return aiDataEntity.hasPlayTimes >= aiDataEntity.totalPlayTimes;
    }

    // 1.启动和平计时器
    final void startPeaceDurationTimer() {
        // Does nothing when the logic is off or a peace period is already running. Reaching the
        // total cap stops the logic here instead of scheduling another round.
        LogHelper.Logger.debug(TAG, " startPeaceDurationTime()->onPeaceDuration:" + onPeaceDuration);
        if (!startAiLogic) {
            LogHelper.Logger.debug(TAG, " startPeaceDurationTime()->but !startAiLogic -> return");
            return;
        }

        if (onPeaceDuration) {
            LogHelper.Logger.debug(TAG, " startPeaceDurationTime()->but aleady onPeaceDuration -> return");
            return;
        }
        boolean hasPlayAllTotalTimes = hasPlayedAllTimes();
        if (hasPlayAllTotalTimes) {
            LogHelper.Logger.debug(TAG, " startPeaceDurationTime()->hasPlayAllTotalTimes:" + hasPlayAllTotalTimes + " ->return");
            stopAiLogic();
            return;
        }

        // The peace length grows with each play. Example: peaceTimeBase 60, peaceTimeInterval 30
        // and 2 plays give 60 + 2 * 30 = 120 seconds, scheduled as 120000 ms.
        int peaceTimeDuration = aiDataEntity.peaceTimeBase + aiDataEntity.hasPlayTimes * aiDataEntity.peaceTimeInterval;
        LogHelper.Logger.debug(TAG, "startPeaceDurationTime->peaceTimeDuration:" + String.valueOf(peaceTimeDuration));
        // Drops any earlier peace timer so that only one is pending.
        cancelPeaceTimer();

        // java.util.Timer runs its task on its own background thread, so the flags below are
        // written off the main thread.
        peaceTimer = new Timer();
        peaceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When peace ends, any earlier cross-prepare timer is cancelled before a new one
                // is scheduled.
                onPeaceDuration = false;

                cancelCrossPrepareTimer();
                onCrossPrepareDuration = false;

                // 启动跨拨打定时器
                LogHelper.Logger.debug(TAG, "startCrossPrepareTimer->onCrossPrepareDuration:"+ onCrossPrepareDuration);
                if (onCrossPrepareDuration) {
                    LogHelper.Logger.debug(TAG, "startCrossPrepareTimer->but aleady onCrossPrepareDuration->return");
                    return;
                }
                onCrossPrepareDuration = true;

                // Waits forcePlayInterval seconds before trying the recommend list; for example,
                // 20 gives 20000 ms. prepareAiTaskFromRecommend returns early if a prepare timer
                // is already running.
                crossPrepareTimer = new Timer();
                crossPrepareTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        prepareAiTaskFromRecommend();
                        onCrossPrepareDuration = false;
                    }
                }, aiDataEntity.forcePlayInterval*1000);
            }
        }, peaceTimeDuration*1000);
        // Set after scheduling. While it is true, the chat and profile create calls, pause and
        // resume all return early.
        onPeaceDuration = true;
    }


    /*************************2.通话准备模块**************************/
    // 2.准备计时器
    boolean onPrepareDuration = false;
    private Timer prepareTimer;

    private Timer crossPrepareTimer;
    boolean onCrossPrepareDuration = false;
    /**
     * Moves prepare-timer expiry onto the main thread. removeAllCallbacks before each post means
     * only the most recent pending post runs.
     */
    private DelayedHandler mainHandler = new DelayedHandler(Looper.getMainLooper());

    // 给任务设置视频路径后启动准备计时器
    private void applyVideoPathAndStartPrepare(boolean hasPlayAllTimesWithVideo, String videoPath) {
        // Used as the onTaskReady callback after a recommend lookup. The video decision was
        // captured when the cross-prepare timer fired. Once the video quota is reached the task
        // gets null, so the call goes ahead without a video.
        if (aiTaskEntity != null) {
            aiTaskEntity.videoPath = hasPlayAllTimesWithVideo ? null : videoPath;
            cancelPrepareTimer();
            startPrepareDurationTime();
        }
    }

    /**
     * Guards run in order: logic on, not in peace, no pending task, host not played yet, total cap
     * not reached, and fewer than two chat-scene plays. Only a chat-scene task already carries its
     * user, so it can start the prepare timer at once.
     */
    public final void createAiTaskFromChat2(ChatUserEntity chatUserEntity) {
        if (!startAiLogic) {
            LogHelper.Logger.debug(TAG, "createAiTaskFromChat-> but !hasStartAiLogic");
            return;
        }
        if (onPeaceDuration) {
            LogHelper.Logger.debug(TAG, "createAiTaskFromChat-> onPeaceDuration："+onPeaceDuration);
            return;
        }
        if (aiTaskEntity != null) {
            LogHelper.Logger.debug(TAG, "createAiTaskFromChat-> but aiTaskEntity != null->scene:"+aiTaskEntity.scene);
            return;
        }

        // The played-host check is skipped while hasPlayHostList is empty.
        if (ListUtils.isNotEmpty(aiDataEntity.hasPlayHostList) && aiDataEntity.hasPlayHostList.contains(chatUserEntity.user_id)) {
            LogHelper.Logger.debug(TAG, "createAiTaskFromChat->has Play userId:" + chatUserEntity.user_id);
            return;
        }

        boolean hasPlayAllTotalTimes = hasPlayedAllTimes();
        if (hasPlayAllTotalTimes) {
            LogHelper.Logger.debug(TAG, "createAiTaskFromChat->hasPlayAllTotalTimes->return");
            stopAiLogic();
            return;
        }

        // Chat-scene plays are capped at two. hasPlayTimesOnChat grows only when a chat-scene task
        // is actually handed to the chat service.
        boolean hasPlayAllChatTimes = (aiDataEntity != null && aiDataEntity.hasPlayTimesOnChat >= 2);
        LogHelper.Logger.debug(TAG, "createAiTaskFromChat->hasPlayAllChatTimes:" + String.valueOf(hasPlayAllChatTimes));
        if (hasPlayAllChatTimes) {
            LogHelper.Logger.debug(TAG, "createAiTaskFromChat->but hasPlayAllChatTimes->unplay");
            return;
        }


        /*************************视频判定**************************/
        String videoPath = getNextPlayVideoPath2();
        // While below the video quota, a downloaded video that has not been played is required. If
        // there is none, a new peace period starts instead of a task. At or above the quota the
        // task carries no video.
        boolean hasPlayAllTimesWithVideo = hasPlayedAllTimesWithVideo();
        LogHelper.Logger.debug(TAG, "createAiTaskFromChat()->hasPlayAllTimesWithVide:"+hasPlayAllTimesWithVideo);
        if (!hasPlayAllTimesWithVideo) {
            if (StringUtils.isEmpty(videoPath)) {
                LogHelper.Logger.debug(TAG, "createAiTaskFromChat->startPrepareDurationTime->but videoPath is empty videoPath:"+String.valueOf(videoPath));
                startPeaceDurationTimer();
                return;
            }
        }

        /*************************新建任务+重置定时器，启动准备计时器**************************/
        aiTaskEntity = new AiTaskEntity();
        // cancelPrepareTimer drops a stale timer first. startPrepareDurationTime still returns
        // early if a prepare period is already flagged.
        aiTaskEntity.scene = "chat";
        aiTaskEntity.chatUserEntity = chatUserEntity;
        aiTaskEntity.videoPath = hasPlayAllTimesWithVideo ? null : videoPath;
        cancelPrepareTimer();
        startPrepareDurationTime();
    }

    /**
     * The id is recorded as a candidate before the pending-task check, so a visit still adds to
     * the pool when a task already exists.
     */
    public final void createAiTaskFromProfile(int userId) {
        if (!startAiLogic) {
            LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList-> but !hasStartAiLogic");
            return;
        }

        if (onPeaceDuration) {
            LogHelper.Logger.debug(TAG, "createAiTaskFromChat-> onPeaceDuration："+onPeaceDuration);
            return;
        }

        // Keeps each id once in the candidate pool.
        if (!hostIdsFromProfile.contains(userId)) {
            hostIdsFromProfile.add(userId);
        }

        if (aiTaskEntity != null) {
            LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList-> but aiTaskEntity != null" + aiTaskEntity.scene);
            return;
        }

        // 判断是否已经达到拨打次数上限
        boolean hasPlayAllTotalTimes = hasPlayedAllTimes();
        if (hasPlayAllTotalTimes) {
            LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList->hasPlayAllTotalTimes->return");
            stopAiLogic();
            return;
        }
        // 去掉已经播测过的主播
        hostIdsFromProfile.removeAll(aiDataEntity.hasPlayHostList);
        if (ListUtils.isEmpty(hostIdsFromProfile)) {
            LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList->but hostIdFromProfile empty->return");
            return;
        }

        //2. 概率判定是否播测
        int randomChance = (int) (Math.random() * 100);
        LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList->randomChance:"+String.valueOf(randomChance));
        LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList->aiDataEntity.chancePlayOnProfile * 100:"+String.valueOf(aiDataEntity.chancePlayOnProfile * 100));
        boolean isHit = randomChance < (int) (aiDataEntity.chancePlayOnProfile * 100);
        LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList->isHit:"+String.valueOf(isHit));
        // 概率没中则return
        if (!isHit) {
            return;
        }

        // 3.选择hostId
        Random random = new Random();
        // The pool is non-empty at this point, so the bound passed to nextInt is positive and each
        // remaining candidate is equally likely.
        int randomIndex = random.nextInt(hostIdsFromProfile.size());
        int randomHostId = hostIdsFromProfile.get(randomIndex);

        /*************************视频判定**************************/
        String videoPath = getNextPlayVideoPath2();
        boolean hasPlayAllTimesWithVideo = hasPlayedAllTimesWithVideo();
        LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList()->hasPlayAllTimesWithVide:"+hasPlayAllTimesWithVideo);
        if (!hasPlayAllTimesWithVideo) {
            if (StringUtils.isEmpty(videoPath)) {
                LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList->startPrepareDurationTime->but videoPath is empty videoPath:"+String.valueOf(videoPath));
                startPeaceDurationTimer();
                return;
            }
        }


        // The task is stored before the user lookup so that concurrent create calls see a pending
        // task. Its chatUserEntity stays null until the lookup succeeds, and only then does the
        // prepare timer start.
        aiTaskEntity = new AiTaskEntity();
        aiTaskEntity.scene = "profile";
        // 根据判定把值赋进去
        aiTaskEntity.videoPath = hasPlayAllTimesWithVideo ? null : videoPath;
        LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList->isHit->randomHostId:" + String.valueOf(randomHostId));
        // 4.根据随机出来的ID拉取信息
        updateChatUsers2(randomHostId, () -> startPrepareIfTaskReady());

    }

    // 任务已拿到chatEntity时启动准备计时器
    private void startPrepareIfTaskReady() {
        // Starts the prepare timer only when the task exists and already holds its user.
        if (aiTaskEntity != null && aiTaskEntity.chatUserEntity != null) {
            cancelPrepareTimer();
            startPrepareDurationTime();
        }
    }



    /**
     * Looks up a single user id. On success with a non-empty list, the first entry is attached to
     * the pending task and the callback runs. On error or an empty result, the pending task is
     * dropped so that later create calls can proceed. If the task was reset in the meantime, the
     * user is ignored and the callback does not run.
     */
    private void updateChatUsers2(int randomHostId, Runnable onUserLoaded) {
        if (chatUserRequest == null) {
            chatUserRequest = new CallProtocol();
        }
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(randomHostId);
        chatUserRequest.findUsers(ids, new CallProtocol.UserListCallback() {
            @Override
            public void onError(FailEntity fail) {
                LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList->updateChatUsers->onFailure");
                aiTaskEntity = null;
            }

            @Override
            public void onSuccess(List<ChatUserEntity> chatUserEntities) {
                if (chatUserEntities != null && chatUserEntities.size() > 0) {
                    ChatUserEntity chatUserEntity = chatUserEntities.get(0);
                    if (aiTaskEntity != null) {
                        aiTaskEntity.chatUserEntity = chatUserEntity;
                        // 拿到chatEntity后执行回调
                        if (onUserLoaded != null) {
                            onUserLoaded.run();
                        }
                    }
                } else {
                    LogHelper.Logger.debug(TAG, "createAiTaskFormProfileCandidateList->updateChatUsers->onSuccess but null");
                    aiTaskEntity = null;
                }
            }
        });
    }

    // 跨拨打定时器到点后：取视频并从推荐列表中选主播建任务
    private void prepareAiTaskFromRecommend() {
        LogHelper.Logger.debug(TAG, " startPrepareDurationTime()->startPrepareDurationTime:" + onPeaceDuration);
        // Skips the recommend path while a prepare period is already running.
        if (onPrepareDuration) {
            LogHelper.Logger.debug(TAG, " startPrepareDurationTime()->onPrepareDuration:" + onPrepareDuration);
            return;
        }
        String videoPath = getNextPlayVideoPath2();
        boolean hasPlayAllTimesWithVideo = hasPlayedAllTimesWithVideo();
        LogHelper.Logger.debug(TAG, "startPrepareDurationTime()->hasPlayAllTimesWithVide:" + String.valueOf(hasPlayAllTimesWithVideo));
        // Applies the same video rule as the chat and profile paths: below the quota with no
        // unplayed video, fall back to peace.
        if (!hasPlayAllTimesWithVideo && StringUtils.isEmpty(videoPath)) {
            LogHelper.Logger.debug(TAG, "startPrepareDurationTime()->startPrepareDurationTime->but videoPath is empty videoPath:" + String.valueOf(videoPath));
            startPeaceDurationTimer();
            return;
        }
        // Captures the video decision now and applies it only after the host lookup succeeds.
        Runnable onTaskReady = () -> applyVideoPathAndStartPrepare(hasPlayAllTimesWithVideo, videoPath);
        LogHelper.Logger.debug(TAG, "requestCreateAiTaskFromRecommendList");
        if (recommendRequest == null) {
            recommendRequest = new HomeProtocol();
        }
        // On failure no task is created and no timer is restarted, so the loop waits until another
        // entry point, such as resumePrepareDuration2 or a chat or profile call, runs.
        recommendRequest.postFailEvent(1, new HomeProtocol.RecommendCallback() {
            @Override
            public void onSuccess(RecommendAnchorList anchorList) {
                LogHelper.Logger.debug(TAG, "requestCreateAiTaskFromRecommendList->success");
                createAiTaskFromRecommendList(onTaskReady, anchorList);
            }

            @Override
            public void onFailure(FailEntity fail) {
                LogHelper.Logger.debug(TAG, "requestCreateAiTaskFromRecommendList->fail");
            }
        });
    }

    // 从推荐列表中取第一个没播测过的主播
    private void createAiTaskFromRecommendList(Runnable onTaskReady, RecommendAnchorList anchorList) {
        // Does nothing if another path already created a task while the recommend request was in
        // flight.
        LogHelper.Logger.debug(TAG, "createAiTaskFromRecommendList");
        if (aiTaskEntity != null) {
            LogHelper.Logger.debug(TAG, "createAiTaskFromRecommendList->aiTaskEntity != null->return");
            return;
        }
        if (anchorList != null && ListUtils.isNotEmpty(anchorList.anchors)) {
            // 0 marks that no host was found, so only positive ids create a task. Example: anchors
            // [5, 8] with played hosts [5] pick 8.
            int hostId = 0;
            for (RecommendAnchorEntity anchor : anchorList.anchors) {
                if (aiDataEntity.hasPlayHostList == null || !aiDataEntity.hasPlayHostList.contains(anchor.user_id)) {
                    hostId = anchor.user_id;
                    break;
                }
            }
            if (hostId > 0) {
                aiTaskEntity = new AiTaskEntity();
                aiTaskEntity.scene = "recommend";
                updateChatUsers2(hostId, onTaskReady);
            }
        }
    }

    /**
     * Schedules the call after readyTimeBase plus a random 0 to 5 seconds. Expiry is handled on
     * the main thread, where leisure mode, the pending task with its user, VIP status and login
     * are checked before the chat service is called.
     */
    private void startPrepareDurationTime() {
        LogHelper.Logger.debug(TAG, "startPrepareDurationTimer->prepareTimeDuration:onPrepareDuration:"+ onPrepareDuration);

        // 准备状态则return
        if (onPrepareDuration) {
            return;
        }

        if (!startAiLogic) {
            LogHelper.Logger.debug(TAG, "startPrepareDurationTimer->!startAiLogic->return");
            return;
        }

        // 启动准备定时器 readyTimeBase 加 0~5 秒随机
        int prepareTimeDuration = aiDataEntity.readyTimeBase + new Random().nextInt(6);
        LogHelper.Logger.debug(TAG, "startPrepareDurationTimer->prepareTimeDuration:"+String.valueOf(prepareTimeDuration));
        prepareTimer = new Timer();
        prepareTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogHelper.Logger.debug(TAG, "showAiVideoCallOnMainThread");
                // The Timer thread cannot touch UI, so the rest of the work is posted to the main
                // looper.
                mainHandler.removeAllCallbacks();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 如果准备结束要发起视频清除准备标志位
                        LogHelper.Logger.debug(TAG, "showAiVideoCall()");
                        // The flag and timer are cleared first so that every exit path below
                        // leaves no prepare period running.
                        onPrepareDuration = false;
                        cancelPrepareTimer();

                        // Calls happen only in leisure mode; any other mode pauses the prepare
                        // period and keeps the task for resumePrepareDuration2.
                        boolean isUserLeisure = (UserSession.getCurrentUser() != null && "leisure".equals(UserSession.mode));
                        LogHelper.Logger.debug(TAG, "showAiVideoCall()->isUserLeisure:"+String.valueOf(isUserLeisure));
                        if (isUserLeisure) {
                            boolean hasAiTaskEntity = (aiTaskEntity != null && aiTaskEntity.chatUserEntity != null);
                            LogHelper.Logger.debug(TAG, "showAiVideoCall()->hasAiTaskEntity:"+String.valueOf(hasAiTaskEntity));
                            if (hasAiTaskEntity) {
                                LogHelper.Logger.debug(TAG, "showAiVideoCall()->2");
                                // 已购买VIP则停止
                                boolean hasBuyVip = (UserSession.currentUser != null && UserSession.currentUser.isVipValid());
                                LogHelper.Logger.debug(TAG, "showAiVideoCall() hasBuyVip:"+String.valueOf(hasBuyVip));
                                if (hasBuyVip) {
                                    LogHelper.Logger.debug(TAG, "showAiVideoCall()->hasBuyVip->return->stopStartAiLogic");
                                    stopAiLogic();
                                    return;
                                }
                                // 未登录则停止
                                if (!UserSession.isLoggedIn()) {
                                    LogHelper.Logger.debug(TAG, "showAiVideoCall()->hasBuyVip->!GlobalUser.isLogin()->return");
                                    stopAiLogic();
                                    return;
                                }

                                // 拨打统计
                                LogHelper.Logger.debug(TAG, "statistic()");
                                // Reports one "autovideo" event named after the task's scene:
                                // chat, profile or recommend.
                                if (aiTaskEntity == null) {
                                    LogHelper.Logger.debug(TAG, "statistic()->but aiTaskEntity == null -> return");
                                } else {
                                    if ("chat".equals(aiTaskEntity.scene)) {
                                        StatisticsReporter.reportSimpleEvent(AppHelper.getContext(), "autovideo",
                                                "chat", "1");
                                    } else if ("profile".equals(aiTaskEntity.scene)) {
                                        StatisticsReporter.reportSimpleEvent(AppHelper.getContext(), "autovideo",
                                                "profile", "1");
                                    } else if ("recommend".equals(aiTaskEntity.scene)) {
                                        StatisticsReporter.reportSimpleEvent(AppHelper.getContext(), "autovideo",
                                                "recommend", "1");
                                    }
                                }
                                // Resolves the chat service through ARouter by path and passes the
                                // host and the video path, which is null once the video quota is
                                // reached.
                                IChatService chatService = (IChatService) ARouter.getInstance()
                                        .build("/msg/provider")
                                        .navigation();
                                chatService.canChatWith(aiTaskEntity.chatUserEntity, aiTaskEntity.videoPath);

                                //1. counter | add
                                aiDataEntity.hasPlayTimes++;
                                if ("chat".equals(aiTaskEntity.scene)) {
                                    aiDataEntity.hasPlayTimesOnChat++;
                                }
                                //1.1 hasPlay 新增
                                if (aiTaskEntity.chatUserEntity != null) {
                                    if (aiDataEntity.hasPlayHostList == null) {
                                        aiDataEntity.hasPlayHostList = new ArrayList<>();
                                    }
                                    aiDataEntity.hasPlayHostList.add(aiTaskEntity.chatUserEntity.user_id);
                                }
                                // Recording the path makes getNextPlayVideoPath2 skip this video
                                // on later rounds.
                                aiDataEntity.hasPlayVideoList.add(aiTaskEntity.videoPath);

                                if (aiDataEntity != null) {
                                    // Saves the updated counters on the TaskManager thread so the
                                    // main thread does not write the file.
                                    TaskManager.getInstance().execute(() -> saveAiDataToFile());
                                }
                                // Clears the task and every timer; no new peace period is started
                                // here.
                                reset2();
                            }

                        } else {
                            // 用户不空闲则暂停准备
                            LogHelper.Logger.debug(TAG, "showAiVideoCall()->pausePrepareDuration()");
                            pausePrepareDuration2();
                        }
                    }
                });
            }
        }, prepareTimeDuration*1000);
        onPrepareDuration = true;
    }



    /*************************3.通话状态模块**************************/

    final boolean hasPlayedAllTimesWithVideo() {
        // Returns false while no data is loaded. Example: totalPlayTimesWithVideo 2 and
        // hasPlayTimes 2 give true, so later tasks carry no video.
        if (aiDataEntity == null) return false;
        return aiDataEntity.hasPlayTimes >= aiDataEntity.totalPlayTimesWithVideo;
    }

    /**
     * Leaves startAiLogic and aiDataEntity untouched, so the counters and history survive a reset.
     */
    final void reset2() {
        LogHelper.Logger.debug(TAG, "reset()");

        aiTaskEntity = null;
        cancelPrepareTimer();
        cancelPeaceTimer();
        cancelCrossPrepareTimer();
        onPeaceDuration = false;
        onPrepareDuration = false;
        onCrossPrepareDuration = false;
    }


    /************************aiDataEntity#LocalFile#Sync************************/
    private void saveAiDataToFile() {
        // Serializes the whole entity with Gson and writes it to the same file that
        // loadAiDataFromFile reads; exceptions are only printed.
        Context context = AppHelper.getContext();
        if (context == null || context.getFilesDir() == null || aiDataEntity == null) {
            return;
        }
        String file = context.getFilesDir().getAbsolutePath() + "/AiDataEntity.txt";
        try {
            Gson gson = new Gson();
            FileUtils.writeBytes(file, gson.toJson(aiDataEntity).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the prepare timer and keeps aiTaskEntity, so resumePrepareDuration2 can restart
     * it for the same host.
     */
    public final void pausePrepareDuration2() {
        LogHelper.Logger.debug(TAG, "pausePrepareDuration()");
        if (!startAiLogic) {
            LogHelper.Logger.debug(TAG, "pausePrepareDuration()-> but !startAiLogic -> return");
            return;
        }

        if (onPeaceDuration) {
            LogHelper.Logger.debug(TAG, "pausePrepareDuration()-> onPeaceDuration："+onPeaceDuration);
            return;
        }

        cancelPrepareTimer();
        onPrepareDuration = false;
    }

    /**
     * With a pending task that holds its user, restarts the prepare timer with a fresh random
     * delay. Without one, starts a peace period instead.
     */
    public final void resumePrepareDuration2() {
        LogHelper.Logger.debug(TAG, "resumePrepareDuration()");
        if (!startAiLogic) {
            LogHelper.Logger.debug(TAG, "resumePrepareDuration()-> but !startAiLogic -> return");
            return;
        }

        if (onPeaceDuration) {
            LogHelper.Logger.debug(TAG, "resumePrepareDuration()-> onPeaceDuration："+onPeaceDuration);
            return;
        }

        boolean hasAiTaskEntityWithChat = (aiTaskEntity != null && aiTaskEntity.chatUserEntity != null);
        // 有了调用的资格就可以启动准备计时器
        if (!hasAiTaskEntityWithChat) {
            LogHelper.Logger.debug(TAG, "resumePrepareDuration()-> startPeaceDurationTime()");
            startPeaceDurationTimer();
            return;
        }

        if (onPrepareDuration) {
            return;
        }
        cancelPrepareTimer();
        startPrepareDurationTime();

    }


    /**
     * Timer.cancel discards scheduled tasks, and nulling the field lets the next schedule create a
     * fresh Timer. The other two cancel methods follow the same pattern.
     */
    final void cancelPrepareTimer() {
        if (prepareTimer != null) {
            prepareTimer.cancel();
            prepareTimer = null;
        }
    }

    private void cancelPeaceTimer() {
        if (peaceTimer != null) {
            peaceTimer.cancel();
            peaceTimer = null;
        }
    }

    private void cancelCrossPrepareTimer() {
        if (crossPrepareTimer != null) {
            crossPrepareTimer.cancel();
            crossPrepareTimer = null;
        }
    }

    /**
     * Runs on TaskManager from the constructor. A missing or unparsable file leaves aiDataEntity
     * unchanged, and a parse failure also deletes the file so it is not read again.
     */
    private void loadAiDataFromFile() {
        Context context = AppHelper.getContext();
        if (context != null && context.getFilesDir() != null) {
            String file = context.getFilesDir().getAbsolutePath() + "/AiDataEntity.txt";
            String cacheJson = FileUtils.readText(file);
            LogHelper.Logger.debug(TAG, "loadFromFile()->cacheJson:"+cacheJson);
            AiDataEntity entity = null;
            try {
                Gson gson = new Gson();
                entity = gson.fromJson(cacheJson, AiDataEntity.class);
            } catch (Exception e) {
                FileUtils.deleteFile(file);// 序列化失败则立刻删除本地文件
                e.printStackTrace();
            }
            if (entity != null) {
                aiDataEntity = entity;
            }
        }
        // Set even after a failed read, so a deferred config load runs. That load runs here on the
        // background thread.
        loadedFromFile = true;
        if (pendingLoadTask != null) {
            pendingLoadTask.run();
            pendingLoadTask = null;
        }
    }



    /**
     * Skips when UserSession.pendingSync is set or the user has a valid VIP, and returns if the
     * logic is already running. Otherwise the config load runs now, or is deferred until the file
     * read completes.
     */
    public final void loadAiData2() {
        boolean hasBuyVip = (UserSession.currentUser != null && UserSession.currentUser.isVipValid());
        if (UserSession.pendingSync || hasBuyVip) {
            LogHelper.Logger.debug(TAG, "loadAiData()->GlobalUser.isHostApp || hasBuyVip ->return");
            startAiLogic = false;
            return;
        }

        LogHelper.Logger.debug(TAG, "loadAiData()->hasStartAiLogic:"+startAiLogic);
        if (startAiLogic) {
            LogHelper.Logger.debug(TAG, "loadAiData()->but hasStartAiLogic->return");
            return;
        }

        Runnable needLoadData = () -> loadAiDataFromConfig2();
        // 文件未加载完时先缓存任务
        if (loadedFromFile && needLoadData != null) {
            needLoadData.run();
            return;
        }
        pendingLoadTask = needLoadData; // 缓存加载任务
    }



    /**
     * Saved file data takes precedence: config is read only when no entity was loaded. Without
     * config the flag stays off and the loop does not start.
     */
    private void loadAiDataFromConfig2() {
        if (aiDataEntity == null) {
            LogHelper.Logger.debug(TAG, "loadAiDataFromConfig()");
            JSONObject aiDataJsonObject = ConfigManager.getInstance().getAiCallConfig();
            if (aiDataJsonObject != null) {
                LogHelper.Logger.debug(TAG, "loadAiDataFromConfig()->aiDataJsonObject != null");
                aiDataEntity = new AiDataEntity();
                // optInt and optDouble return 0 and NaN for missing keys, and checkValid runs on
                // the values before the loop starts.
                aiDataEntity.totalPlayTimes = aiDataJsonObject.optInt("total_video_call_times");
                aiDataEntity.totalPlayTimesWithVideo = aiDataJsonObject.optInt("total_video_play_times");
                aiDataEntity.peaceTimeBase = aiDataJsonObject.optInt("peace_time_base");
                aiDataEntity.peaceTimeInterval = aiDataJsonObject.optInt("peace_time_interval");
                aiDataEntity.readyTimeBase = aiDataJsonObject.optInt("ready_time_base");
                aiDataEntity.chancePlayOnProfile = aiDataJsonObject.optDouble("chance_play_on_profile");
                aiDataEntity.forcePlayInterval = aiDataJsonObject.optInt("force_play_interval");
                aiDataEntity.checkValid();// 重置不正确的值
                // The flag must be set before startPeaceDurationTimer, which returns early when
                // the logic is off.
                startAiLogic = true;
                startPeaceDurationTimer();
            }
        } else {
            startAiLogic = true;
            startPeaceDurationTimer();
        }
    }

    /*************************4.通用工具模块**************************/

    /**
     * @return only return path if not play before, or else return null;
     */
    final String getNextPlayVideoPath2() {
        // Returns the local path of the first entry in the resource list whose file exists and is
        // not in hasPlayVideoList. Example: with resources [a, b], where a is downloaded and
        // played and b is downloaded, it returns b's local path.
        if (!startAiLogic) {
            LogHelper.Logger.debug(TAG, "getNextPlayVideoPath() but !hasReady");
            return null;
        }
        if (aiDataEntity == null) {
            LogHelper.Logger.debug(TAG, "getNextPlayVideoPath() but aiDataEntity == null");
            return null;
        }

        List<String> toPlayVideoPathList = AiVideoResManager.getInstance().getAiVideoList();
        if (ListUtils.isEmpty(toPlayVideoPathList)) {
            LogHelper.Logger.debug(TAG, "getNextPlayVideoPath() but toPlayVideoPathList is null");
            return null;
        }
        // Creates the played list when it is null or empty, so the contains checks below have a
        // list to read.
        if (ListUtils.isEmpty(aiDataEntity.hasPlayVideoList)) {
            aiDataEntity.hasPlayVideoList = new ArrayList<>();
        }

        /*****************遍历可用视频****************/
        // 从视频列表中取到第一个存在的没播过的
        for (String videoUrl : toPlayVideoPathList) {
            // 将资源地址转换为本地文件地址
            String localVideoPath = AiVideoResManager.getLocalPath(ServerUrls.getDownloadUrl(videoUrl));

            // 检查本地文件是否存在
            if (FileUtils.fileExists(localVideoPath)) {
                // 检查路径是否在已播放列表中
                if (!aiDataEntity.hasPlayVideoList.contains(localVideoPath)) {
                    // 返回第一个可用的视频路径
                    return localVideoPath;
                }
            }
        }

        // 没有找到可用视频
        return null;
    }


}
