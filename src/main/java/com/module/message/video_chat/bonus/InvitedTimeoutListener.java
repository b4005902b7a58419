package com.module.message.video_chat.bonus;

/**
 * Runs on the manager's Timer thread.
 */
public interface InvitedTimeoutListener {
    void onInvitedTimeout();
}
