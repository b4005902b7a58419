/*
 * Applies the same scheme to invitations as the first-frame timeouts: one pending task per channel
 * id on one Timer, replaced on reschedule, with onInvitedTimeout posted to the main thread when it
 * fires. The delay is the configured invite timeout in seconds, or 35 when that value is not
 * positive.
 */
package com.module.message.video_chat.bonus;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.global.ConfigManager;

import java.util.Timer;
import java.util.TimerTask;

public final class InvitedTimeoutManager {

    private final Timer timer = new Timer();
    private SparseArray<TimerTask> tasks = new SparseArray<>();

    public static final class InvitedTimeoutTask extends TimerTask {
        final InvitedTimeoutListener listener;
        final int id;

        InvitedTimeoutTask(InvitedTimeoutListener listener, int id) {
            this.listener = listener;
            this.id = id;
        }

        @Override
        public void run() {
            if (this.listener != null) {
                // the listeners touch the UI, so they run on the main thread
                new Handler(Looper.getMainLooper()).post(this.listener::onInvitedTimeout);
            }
        }
    }

    public InvitedTimeoutManager() {
    }

    public final void scheduleTimeout(int channelId, InvitedTimeoutListener listener) {
        cancelTimeout(channelId);

        InvitedTimeoutTask task = new InvitedTimeoutTask(listener, channelId);
        int timeOut = ConfigManager.getInstance().getInviteTimeout();
        LogHelper.debug("InvitedTimeOutTask", "timeOut:" + timeOut);
        // E.g. a config value of -1 becomes 35 and is scheduled as 35000 ms.
        if (timeOut <= 0) {
            timeOut = 35;
        }
        // Timer.schedule throws IllegalStateException once cancelAll has run; that is logged, and
        // the task is not recorded in tasks.
        try {
            timer.schedule(task, timeOut * 1000L);
            this.tasks.put(channelId, task);
        } catch (Exception e) {
            LogHelper.error(e.getLocalizedMessage());
        }
    }

    private void removeTask(int channelId) {
        this.tasks.remove(channelId);
    }

    /**
     * An id with no recorded task does nothing; a task that already ran still has cancel called
     * and is dropped from the map.
     */
    public final void cancelTimeout(int channelId) {
        TimerTask task = tasks.get(channelId);
        if (task != null) {
            task.cancel();
            removeTask(channelId);
        }
    }

    public final void cancelAll() {
        timer.cancel();
    }
}
