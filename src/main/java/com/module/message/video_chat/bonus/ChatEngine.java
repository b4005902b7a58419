/*
 * Contract shared by BasicChatEngine and VideoSourceChatEngine for running a video call; events
 * come back through the ChatEngineListener given to setEventListener.
 */
package com.module.message.video_chat.bonus;

import android.content.Context;
import android.view.ViewGroup;

public interface ChatEngine {

    void setEventListener(ChatEngineListener eventListener);

    /**
     * Both implementations create the RTC engine here, so call it before any method except
     * setEventListener.
     */
    void init(Context context);

    void setupLocalView(ViewGroup local, final int accountId, boolean zOrderOnTop);

    void joinChannel(final String channel, final String accessToken, final int userId);

    void setupRemoteView(ViewGroup remote, int accountId, boolean zOrderOnTop);

    void muteLocalAudio(final boolean mute);

    void switchCamera();

    void takeScreenshot(ScreenshotCallback screenshotCallback);

    void leaveChannel();

    void renewToken(final String token);

    /**
     * Leaves the channel and destroys the RTC engine.
     */
    void release();


    void setSpeakerphoneEnabled(boolean enabled);
}
