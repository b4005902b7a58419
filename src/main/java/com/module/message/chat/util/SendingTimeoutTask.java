/*
 * Timer task run by SendingTracker to find messages stuck in sending. Each message whose time is
 * more than 40 s before the run is removed from the tracker's list, saved with state 3, and posted
 * with the rest of its batch as event 8218.
 */
package com.module.message.chat.util;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.database.entity.CMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

final class SendingTimeoutTask extends TimerTask {
    final SendingTracker tracker;

    SendingTimeoutTask(SendingTracker sendingChecker) {
        this.tracker = sendingChecker;
    }

    @Override
    public void run() {
        Logger.debug(tracker.logTag, "checkSendingMessageTimeoutState");
        long time = System.currentTimeMillis();
        // Holding the synchronized list's own lock keeps add and remove calls out during
        // iteration; removing through the iterator avoids a ConcurrentModificationException.
        synchronized (tracker.sendingMessages) {
            Iterator<CMessage> iterator = tracker.sendingMessages.iterator();
            List<CMessage> timeoutList = new ArrayList<>();
            while (iterator.hasNext()) {
                CMessage message = iterator.next();
                // A message timed at t and checked at t+45000 ms gives 45000 > 40000, so it times
                // out; checked at t+40000 it stays.
                if (time - message.getTime() > 40000) {
                    timeoutList.add(message);
                    iterator.remove();
                }
            }
            // Nothing is saved or posted when no message timed out.
            if (!timeoutList.isEmpty()) {
                SendingTracker.saveFailedMessages(timeoutList);
                EventBus.getDefault().post(new EventWrapper<>(8218, timeoutList));
            }
        }
    }
}
