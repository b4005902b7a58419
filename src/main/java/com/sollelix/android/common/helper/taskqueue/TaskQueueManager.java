/*
 * Runs ResTask objects one at a time from a FIFO queue, and separately schedules a one-shot
 * delayed refresh of gift and AI video resources. enqueue offers a task, and runNext starts it at
 * once if nothing is busy. The task's markDone reaches onTaskFinished, which clears busy and
 * starts the next task. runNext and startCurrent are reached only through the synchronized enqueue
 * and onTaskFinished, so execute runs on the calling thread with the lock held.
 */
package com.sollelix.android.common.helper.taskqueue;

import android.content.Context;
import android.util.Log;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.aivideo.AiVideoCallManager;
import com.sollelix.android.global.aivideo.AiVideoResManager;
import com.sollelix.android.global.aivideo.AutoCallManager;
import com.sollelix.android.global.gift.GiftManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public final class TaskQueueManager {
    private boolean started = false;    // 只在reset/start中修改

    // ------------ for queue
    private boolean busy = false;
    private LinkedBlockingQueue<ResTask> tasks = new LinkedBlockingQueue<>();
    private volatile ResTask current = null;
    private Timer timer;

    private TaskQueueManager() {
    }

    private static final class InstanceHolder {
        static final TaskQueueManager instance = new TaskQueueManager();
    }

    public static TaskQueueManager getInstance() {
        return InstanceHolder.instance;
    }

    public final void reset() {
        GiftManager.getInstance();
        GiftManager.preload();
        started = false;
        tasks.clear();
        busy = false;
    }

    public final void stop() {
        Context activity = AppHelper.getContext();
        GiftManager.getInstance().clearCache(activity);
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void start() {
        // The flag is false until the first start writes it, so the very first start waits 5000 ms
        // and later ones wait 3000 ms.
        final boolean firstInstallUpdate = (boolean) SharedPrefsUtil.getValue(AppHelper.getContext(),
                "first_install_update_res", false);

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // The first run after reset or process start refreshes gifts in full; later runs
                // only check them against the config's gift version.
                if (!TaskQueueManager.this.started) {
                    GiftManager.getInstance().refresh();
                    TaskQueueManager.this.started = true;
                } else {
                    int giftVersion = ConfigManager.getInstance().getGiftVersion();
                    GiftManager.getInstance().checkVersion(giftVersion, () -> { });
                }
                AiVideoResManager.getInstance().runWhenLoaded(TaskQueueManager::releaseResources);
            }
        }, firstInstallUpdate ? 3000 : 5000);

        if (!firstInstallUpdate)
            SharedPrefsUtil.putValue(AppHelper.getContext(), "first_install_update_res", true);
    }

    /**
     * Worked case: with a task named gift already queued, enqueueing another gift skips the offer,
     * runs the new task directly on this thread and removes the queued one. A gift that is current
     * and not done is dropped instead.
     */
    public final synchronized void enqueue(ResTask task) {
        try {
            // 正在执行的任务加入队列只会干扰，所以直接抛弃
            if (current != null && current.equals(task) && !current.isDone()) {
                return;
            }
            if (tasks == null) tasks = new LinkedBlockingQueue<>();
            //如果不在当前队列中
            if (!tasks.contains(task)) {
                tasks.offer(task);
                // run next
                runNext();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        try {
            task.execute();

            tasks.remove(task);

            Log.d("dq_all_res_manager", "task size=" + tasks.size() + ",taskName=" + task.getName());
        } catch (Exception ex) {

        }
    }

    public final synchronized void onTaskFinished() {
        // 正常流程下Task对象只会调用一次onFinish，但由于可能存在其他奇怪场景，这里增加了对当前任务是否完成的状态保护
        if (current == null || (current != null && current.isDone())) {
            busy = false;
            runNext();
        }
    }

    /**
     * The lock is reentrant, so a task that calls markDone inside execute starts the next task
     * within the same call stack.
     */
    private void runNext() {
        if (!busy && !tasks.isEmpty()) {
            current = tasks.poll();
            startCurrent();
        }
    }

    // start对应task
    private void startCurrent() {
        if (current != null) {
            busy = true;
            current.execute();
        }
    }

    private static void releaseResources() {
        AiVideoCallManager.getInstance().loadAiData2();
        AutoCallManager.getInstance().loadAutoCallData2();
    }

}
