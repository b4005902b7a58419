/*
 * Wraps the RTC engine for a video call that uses the engine's own camera capture and renderer
 * views. init must run first: it creates the engine as a broadcaster in a live-broadcasting
 * channel and fixes the encoder at 720x1280 portrait, 30 fps. Callers then attach local and remote
 * views, join, and use the mute, speaker, camera and token calls, while rtcEventHandler relays
 * engine events to the ChatEngineListener. The joined flag stops a second join or a second leave,
 * and release leaves the channel and destroys the engine.
 */
package com.module.message.video_chat.bonus;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.message.screenshot.VideoScreenshot;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class BasicChatEngine implements ChatEngine {
    private static final String TAG = BasicChatEngine.class.getSimpleName();

    private SurfaceView localSurface;
    private SurfaceView remoteSurface;

    /*
    Record whether join channel
     */
    private boolean joined;
    /**
     * Null until setEventListener is called; every engine callback checks it, so events that
     * arrive before then are dropped.
     */
    private ChatEngineListener eventListener;
    protected Context context;
    private RtcEngine rtcEngine;

    /**
     * Created in init only when UserSession.pendingSync is true; otherwise screenshot requests and
     * the remote video hooks do nothing.
     */
    private VideoScreenshot snapshotTracker;
    public final Object lock = new Object();
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Relays engine callbacks to eventListener, each behind a null check; decoded-video and
     * offline events reach snapshotTracker first.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            if (eventListener != null) {
                eventListener.onLocalJoinSuccess(uid);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            if (snapshotTracker != null) {
                snapshotTracker.onRemoteVideoDecoded(uid);
            }
            if (eventListener != null) {
                eventListener.onFirstRemoteFrame(uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if (snapshotTracker != null) {
                snapshotTracker.onRemoteUserOffline(uid);
            }
            if (eventListener != null) {
                eventListener.onUserLeft(uid);
            }

        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (eventListener != null) {
                eventListener.onUserJoined(uid);
            }
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            if (eventListener != null) {
                eventListener.onTokenRequested();
            }
        }

        @Override
        public void onError(int err) {
            if (eventListener != null) {
                // The engine supplies only a code here, so the message is passed as an empty
                // string.
                eventListener.onError(err, "");
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            if (eventListener != null) {
                eventListener.onConnectionLost();
            }
        }
    };

    @Override
    public final void setEventListener(ChatEngineListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public final void setupLocalView(ViewGroup local, final int accountId, boolean zOrderOnTop) {
        // A new renderer view is made on each call and replaces whatever the container held, so
        // calling twice leaves only the latest view.
        localSurface = RtcEngine.CreateRendererView(context);
        // When true, this surface draws above other media surfaces in the same window, such as a
        // full-screen remote view behind it.
        localSurface.setZOrderMediaOverlay(zOrderOnTop);
        local.removeAllViews();
        local.addView(localSurface);

        // RENDER_MODE_HIDDEN scales the video to fill the view and crops the overflow; the return
        // code is only logged.
        int ret = (rtcEngine).setupLocalVideo(new VideoCanvas(localSurface, VideoCanvas.RENDER_MODE_HIDDEN, accountId));
        LogHelper.debug(TAG, "setupLocalVideo ret:" + ret);
    }

    @Override
    public final void joinChannel(final String channel, final String accessToken, final int userId) {
        String TAG = BasicChatEngine.TAG;
        LogHelper.debug(TAG, "joinChannel hasJoinedChannel:" + joined);
        // joined is set before the engine call below, so any later call returns here until
        // leaveChannel clears it.
        if (joined) {
            return;
        }

        String token;
        // A null token becomes empty, and an empty token or the sentinel string becomes null,
        // which joins without a token; e.g. null becomes "" and then null.
        if (accessToken != null) {
            token = accessToken;
        } else {
            token = "";
        }
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null; // default, no token
        }

        joined = true;
        int ret = (rtcEngine).joinChannel(token, channel, "Extra Optional Data", userId);
        // The token itself appears only as *** in the log line and in the statistics report.
        String joinParams = "joinChannel ret=" + ret + ",channel:" + channel + ","
                + "accessToken:" + (token == null ? null : "***") + ","
                + "userId:" + userId;
        LogHelper.debug(TAG, joinParams);
        // Records the join attempt and its return code as a timed statistics event.
        StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                "call_log",
                "video",
                "start",
                "joinChannel",
                "ret",
                joinParams, 0L);

    }

    @Override
    public final void setupRemoteView(ViewGroup remote, int accountId, boolean zOrderOnTop) {
        remoteSurface = RtcEngine.CreateRendererView(context);
        remoteSurface.setZOrderMediaOverlay(zOrderOnTop);
        remote.removeAllViews();
        remote.addView(remoteSurface);

        int ret = (rtcEngine).setupRemoteVideo(new VideoCanvas(remoteSurface, VideoCanvas.RENDER_MODE_HIDDEN, accountId));
        // The tag holds the remote accountId whose video this view shows.
        remoteSurface.setTag(accountId);
        LogHelper.debug(TAG, "setupRemoteVideo ret:" + ret);
    }

    @Override
    public final void muteLocalAudio(final boolean mute) {
        if ((rtcEngine) != null) {
            int ret = (rtcEngine).muteLocalAudioStream(mute);
            LogHelper.debug(TAG, "muteLocalAudioStream ret:" + ret);
        }
    }

    @Override
    public final void switchCamera() {
        if ((rtcEngine) != null) {
            int ret = (rtcEngine).switchCamera();
            LogHelper.debug(TAG, "switchCamera ret:" + ret);
        }
    }

    @Override
    public final void takeScreenshot(final ScreenshotCallback async) {
        // Before a join nothing is registered; after it, the callback goes to snapshotTracker,
        // which exists only when pendingSync was set at init.
        if (!joined) {
            return;
        }
        if (this.snapshotTracker != null) {
            this.snapshotTracker.setScreenshotCallback(new VideoScreenshot.ScreenshotCallback() {
                public void onScreenshot(Bitmap bitmap) {
                    if (async != null) {
                        async.onBitmapCaptured(bitmap);
                    }
                }
            });
        }
    }

    @Override
    public final void leaveChannel() {
        String TAG = BasicChatEngine.TAG;
        LogHelper.debug(TAG, "leaveChannel hasJoinedChannel:" + joined);
        // Returns early when not joined; joined is cleared only when the engine exists.
        if (!joined) {
            return;
        }
        if ((rtcEngine) != null) {
            int res = (rtcEngine).leaveChannel();
            joined = false;
            LogHelper.debug(TAG, "leaveChannel ret:" + res);
        }
    }

    @Override
    public final void renewToken(final String token) {
        if ((rtcEngine) != null) {
            // Hands a fresh token to the engine, as a listener can do after onTokenRequested.
            int res = (rtcEngine).renewToken(token);
            LogHelper.debug(TAG, "leaveChannel ret:" + res);
        }
    }

    @Override
    public final void setSpeakerphoneEnabled(boolean enabled) {
        if ((rtcEngine) != null) {
            // Routes audio to the speakerphone when true; the int returned is the engine's status
            // code.
            int audioEffect = (rtcEngine).setEnableSpeakerphone(enabled);
            LogHelper.debug(TAG, "setEnableSpeakerphone ret:" + audioEffect);
        }
    }

    @Override
    public final void release() {
        LogHelper.debug(TAG, "release");
        // The tracker is released before the channel is left, and the static RtcEngine.destroy()
        // then tears down the engine created in init.
        final VideoScreenshot snapshotTracker = this.snapshotTracker;
        if (snapshotTracker != null) {
            snapshotTracker.release2();
        }
        this.leaveChannel();

        RtcEngine.destroy();

        LogHelper.debug(TAG, "release->4");
    }

    @Override
    public final void init(Context context) {
        this.context = context;

        try {
            // Failures in create, profile or role setup are rethrown as RuntimeException with the
            // stack trace, so init never returns with rtcEngine unset.
            rtcEngine = RtcEngine.create(this.context, "YOUR_AGORA_APP_ID", rtcEventHandler);
            // The live-broadcasting profile with the broadcaster role lets this client publish its
            // own audio and video.
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            if (UserSession.pendingSync) {
                snapshotTracker = new VideoScreenshot();
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        // These steps sit outside the try, so they run only after the engine was created.
        rtcEngine.enableVideo();
        // The encoder is fixed at 720x1280 in fixed-portrait orientation at 30 fps, with bitrate 0
        // and an 800 minimum.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
        configuration.dimensions.width = 720;
        configuration.dimensions.height = 1280;
        configuration.frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30.getValue();//视频编码帧率
        configuration.bitrate = 0;//视频编码比特率
        configuration.minBitrate = 800;//最低比特率
        configuration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
        rtcEngine.setVideoEncoderConfiguration(configuration);

    }
}
