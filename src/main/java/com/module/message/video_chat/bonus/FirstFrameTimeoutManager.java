/*
 * Keeps at most one pending timeout per channel id on a single Timer thread and, when one fires,
 * posts its listener's onTimeout to the main thread. scheduleTimeout replaces any earlier task for
 * the same id, and cancelTimeout cancels and forgets it. The delay is the configured invite
 * timeout in seconds.
 */
package com.module.message.video_chat.bonus;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.global.ConfigManager;

import java.util.Timer;
import java.util.TimerTask;

public final class FirstFrameTimeoutManager {

    private final Timer timer = new Timer();
    /**
     * Entries leave this map only through cancelTimeout, including the call that scheduleTimeout
     * makes first.
     */
    private SparseArray<TimerTask> tasks = new SparseArray<>();

    public static final class FirstFrameTimeoutTask extends TimerTask {
        final FirstFrameTimeoutListener listener;
        final int id;

        FirstFrameTimeoutTask(FirstFrameTimeoutListener listener, int id) {
            this.listener = listener;
            this.id = id;
        }

        @Override
        public void run() {
            if (this.listener != null) {
                // the listeners touch the UI, so they run on the main thread
                new Handler(Looper.getMainLooper()).post(this.listener::onTimeout);
            }
        }
    }

    public FirstFrameTimeoutManager() {
    }

    public final void scheduleTimeout(int channelId, FirstFrameTimeoutListener listener) {
        cancelTimeout(channelId);

        FirstFrameTimeoutTask task = new FirstFrameTimeoutTask(listener, channelId);
        int timeOut = ConfigManager.getInstance().getInviteTimeout();
        LogHelper.debug("FirstFrameTimeOutTask", "timeOut:" + timeOut);
        // A zero or negative config value falls back to 35 s; e.g. 0 becomes 35 and is scheduled
        // as 35000 ms, while 20 stays 20000 ms.
        if (timeOut <= 0) {
            timeOut = 35;
        }
        timer.schedule(task, timeOut * 1000L);
        this.tasks.put(channelId, task);
    }

    private void removeTask(int channelId) {
        this.tasks.remove(channelId);
    }

    public final void cancelTimeout(int channelId) {
        TimerTask task = tasks.get(channelId);
        if (task != null) {
            task.cancel();
            removeTask(channelId);
        }
    }

    public final void cancelAll() {
        // Stops the Timer and drops every pending task; the Timer then rejects any later schedule
        // call with IllegalStateException.
        timer.cancel();
    }
}
