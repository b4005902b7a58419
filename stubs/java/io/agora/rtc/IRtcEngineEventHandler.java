// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): the engine's event callbacks.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onRequestToken() {
    }

    public void onError(int err) {
    }

    public void onConnectionLost() {
    }

    public static class RtcStats {
        public int totalDuration;
    }
}
