package com.module.message.video_chat.bonus;

/**
 * Called on the Timer's background thread, not the main thread.
 */
public interface FirstFrameTimeoutListener {
    void onTimeout();
}
