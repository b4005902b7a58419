/*
 * Tracks outgoing messages still waiting for a send result, for the chat partner last passed to
 * startTracking. Callers add a message when sending it and remove it when a result arrives. A
 * timer started by the first startTracking runs SendingTimeoutTask, which treats messages still in
 * the list after 40 s as failed. Failed messages are saved with state 3 on a TaskManager worker
 * and announced as event 8218.
 */
package com.module.message.chat.util;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.entity.CMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

public class SendingTracker {
    final String logTag = SendingTracker.class.getSimpleName();
    /**
     * Zero until the first startTracking call.
     */
    private int chatUserId;
    /**
     * Synchronized because the timer thread and callers use it concurrently; SendingTimeoutTask
     * also locks it while iterating.
     */
    List<CMessage> sendingMessages = Collections.synchronizedList(new ArrayList<CMessage>());
    private Timer sendTimeoutTimer;

    private SendingTracker() {
    }

    public final void startTracking(int userId) {
        Logger.debug(logTag, "start userId:" + userId + " chatFriendUserId:" + chatUserId);
        // Switching to another user flushes the pending list as failed and posts event 8218; the
        // database write runs in the background on a copy of the list taken before it is cleared.
        if (chatUserId != userId && !sendingMessages.isEmpty()) {
            List<CMessage> failedMessages = new ArrayList<>(sendingMessages);
            saveFailedMessages(failedMessages);
            EventBus.getDefault().post(new EventWrapper<>(8218, failedMessages));
            sendingMessages.clear();
        }

        chatUserId = userId;
        //启动超时检测
        if (sendTimeoutTimer == null) {
            sendTimeoutTimer = new Timer("Timer-checkSendingToSendFailTimer");
            // First check 5 s after start, then every 10 s, so a message can be flagged up to
            // about 50 s after its time.
            sendTimeoutTimer.schedule(new SendingTimeoutTask(this), 5000, 10000);
        }
        Logger.debug(logTag, "start startCheckSendingToSendFailTimer");
    }

    public final void addSendingMessage(CMessage message) {
        sendingMessages.add(message);
    }

    public final void removeSendingMessage(CMessage message) {
        // Matches by equals; a message that is not in the list is ignored.
        sendingMessages.remove(message);
    }

    /**
     * Runs the database update off the calling thread, which may be the timer thread or the thread
     * that called startTracking.
     */
    static void saveFailedMessages(final List<CMessage> messages) {
        TaskManager.getInstance().execute(() -> {
            updateMessageState(messages, 3);
        });
    }

    private static void updateMessageState(List messages, int state) {
        ChatMessageStore chatStore = ChatMessageStore.getInstance();
        chatStore.updateStates(messages, state);
    }

    public static SendingTracker getInstance() {
        return SendingTrackerHolder.INSTANCE;
    }

    private static final class SendingTrackerHolder {
        private static final SendingTracker INSTANCE = new SendingTracker();
    }
}
