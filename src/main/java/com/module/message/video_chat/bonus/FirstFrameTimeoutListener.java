package com.module.message.video_chat.bonus;

/**
 * Called on the main thread when the timeout fires.
 */
public interface FirstFrameTimeoutListener {
    void onTimeout();
}
