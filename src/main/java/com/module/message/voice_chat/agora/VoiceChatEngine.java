package com.module.message.voice_chat.agora;

import android.content.Context;
import android.text.TextUtils;

import com.sollelix.android.common.helper.log.LogHelper;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * Agora audio-only engine of a voice call: joins and leaves the call's channel and hands the
 * engine's events on to the presenter's callback.
 */
public class VoiceChatEngine {
    private static final String TAG = VoiceChatEngine.class.getSimpleName();

    /** The engine's events as the voice call presenter takes them; they arrive off the UI thread. */
    public interface EngineCallback {
        void onUserOffline(int uid);

        void onUserJoined(int uid);

        void onUserMuteAudio(int uid, boolean muted);

        void onError(int code, String msg);

        void onRequestToken();

        void onConnectionLost();
    }

    private RtcEngine rtcEngine;
    private EngineCallback callback;
    private boolean joined;

    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (callback != null) {
                callback.onUserJoined(uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if (callback != null) {
                callback.onUserOffline(uid);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            if (callback != null) {
                callback.onUserMuteAudio(uid, muted);
            }
        }

        @Override
        public void onRequestToken() {
            if (callback != null) {
                callback.onRequestToken();
            }
        }

        @Override
        public void onError(int err) {
            if (callback != null) {
                callback.onError(err, "");
            }
        }

        @Override
        public void onConnectionLost() {
            if (callback != null) {
                callback.onConnectionLost();
            }
        }
    };

    public VoiceChatEngine(Context context) {
        rtcEngine = RtcEngine.create(context, "YOUR_AGORA_APP_ID", rtcEventHandler);
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
    }

    public void setCallback(EngineCallback callback) {
        this.callback = callback;
    }

    public void joinChannel(String channel, String token, int uid) {
        if (joined || rtcEngine == null) {
            return;
        }
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null;
        }
        joined = true;
        int ret = rtcEngine.joinChannel(token, channel, "Extra Optional Data", uid);
        LogHelper.debug(TAG, "joinChannel ret=" + ret + ",channel:" + channel + ",userId:" + uid);
    }

    public void leaveChannel() {
        if (!joined || rtcEngine == null) {
            return;
        }
        rtcEngine.leaveChannel();
        joined = false;
    }

    public void renewToken(String token) {
        if (rtcEngine != null) {
            rtcEngine.renewToken(token);
        }
    }

    public void muteLocalAudio(boolean mute) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(mute);
        }
    }

    public void setSpeakerphoneEnabled(boolean enabled) {
        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(enabled);
        }
    }

    public void release() {
        leaveChannel();
        callback = null;
        RtcEngine.destroy();
        rtcEngine = null;
    }
}
