// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): channels kept in this process, no media.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every engine that joins a channel name sees the others that are in it: joining reports success to
 * its own handler and onUserJoined / onFirstRemoteVideoDecoded both ways, leaving reports
 * onUserOffline to those who stay. Callbacks arrive on the main looper, as the SDK's own arrive on a
 * thread of their own. No audio or video is captured or sent.
 */
public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static int nextUid = 10000;
    private static RtcEngine current;

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private String token;
    private boolean audioMuted;
    private boolean speakerphone;
    private boolean videoEnabled;
    private IVideoSource videoSource;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        current = new RtcEngine(handler);
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            current = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setVideoSource(IVideoSource source) {
        this.videoSource = source;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        this.localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        final List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -17;
            }
            this.token = token;
            this.channel = channelName;
            this.uid = optionalUid != 0 ? optionalUid : nextUid++;
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        final String joined = channelName;
        final int self = uid;
        main.post(() -> handler.onJoinChannelSuccess(joined, self, 0));
        if (videoSource != null) {
            // frames handed to the engine are dropped: nothing is sent
            videoSource.onInitialize((textureId, format, width, height, rotation, timestamp, matrix) -> {
            });
            videoSource.onStart();
        }
        for (RtcEngine other : others) {
            other.remoteJoined(this);
            remoteJoined(other);
        }
        return 0;
    }

    private void remoteJoined(final RtcEngine peer) {
        final int peerUid = peer.uid;
        final boolean video = peer.videoEnabled;
        main.post(() -> {
            handler.onUserJoined(peerUid, 0);
            if (video) {
                handler.onFirstRemoteVideoDecoded(peerUid, 360, 640, 0);
            }
        });
    }

    public int leaveChannel() {
        final List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            others = new ArrayList<>();
            if (members != null) {
                members.remove(this);
                others.addAll(members);
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
            }
            channel = null;
        }
        if (videoSource != null) {
            videoSource.onStop();
        }
        final int self = uid;
        for (final RtcEngine other : others) {
            other.main.post(() -> other.handler.onUserOffline(self, Constants.USER_OFFLINE_QUIT));
        }
        main.post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public int renewToken(String token) {
        this.token = token;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        if (audioMuted == muted) {
            return 0;
        }
        audioMuted = muted;
        final List<RtcEngine> others = peers();
        final int self = uid;
        for (final RtcEngine other : others) {
            other.main.post(() -> other.handler.onUserMuteAudio(self, muted));
        }
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int switchCamera() {
        return 0;
    }

    private List<RtcEngine> peers() {
        synchronized (RtcEngine.class) {
            List<RtcEngine> members = channel == null ? null : CHANNELS.get(channel);
            List<RtcEngine> others = new ArrayList<>();
            if (members != null) {
                others.addAll(members);
                others.remove(this);
            }
            return others;
        }
    }
}
