/*
 * Runs a call through the RTC engine but feeds it local video from a PlaybackPipeline instead of
 * the engine's own capture. init creates the engine and the pipeline and builds a SurfaceView
 * whose callbacks start the pipeline's preview. joinChannel installs a texture-based video source
 * and puts off the actual channel join until the pipeline reports onStart. From then on, each
 * pipeline frame is pushed to the engine's frame consumer while the source runs. Remote video,
 * audio and token calls go straight to the engine, and release tears down the pipeline before it
 * leaves the channel and destroys the engine.
 */
package com.module.message.video_chat.bonus;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.global.user.UserSession;
import com.quamelio.media.player.PlaybackPipeline;
import com.quamelio.media.render.ScreenRenderModule;
import com.quamelio.media.videoshot.VideoShotCapture;
import com.module.message.screenshot.VideoScreenshot;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class VideoSourceChatEngine implements ChatEngine {
    static final String TAG = VideoSourceChatEngine.class.getSimpleName();

    private SurfaceView localSurface;
    private SurfaceView remoteSurface;

    protected Context context;
    /**
     * Set at the start of joinChannel, before the delayed engine join, and cleared by
     * leaveChannel.
     */
    private volatile boolean joined;
    private VideoScreenshot snapshotTracker;
    /**
     * Null until setEventListener is called; engine and pipeline callbacks both check it before
     * use.
     */
    ChatEngineListener eventListener;
    /**
     * Forwards engine callbacks to eventListener behind null checks; decoded-video and offline
     * events reach snapshotTracker first.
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
    /**
     * The engine hands over frameConsumer through the custom source's onInitialize and clears it
     * in onDispose, and sourceRunning follows onStart and onStop; onFrame reads both before it
     * pushes a texture.
     */
    RtcEngine rtcEngine;
    PlaybackPipeline renderer;
    IVideoFrameConsumer frameConsumer;
    volatile boolean sourceRunning = false;

    @Override
    public final void setEventListener(ChatEngineListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public final void init(Context context) {
        this.context = context;

        try {
            // Any failure here is rethrown as RuntimeException carrying the stack trace, so init
            // never returns without an engine.
            rtcEngine = RtcEngine.create(this.context, "YOUR_AGORA_APP_ID", rtcEventHandler);
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            if (UserSession.pendingSync) {
                snapshotTracker = new VideoScreenshot();
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        // Same encoder as BasicChatEngine except for 24 fps: 720x1280, fixed portrait, bitrate 0
        // with an 800 minimum.
        rtcEngine.enableVideo();
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
        configuration.dimensions.width = 720;
        configuration.dimensions.height = 1280;
        configuration.frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24.getValue();//视频编码帧率
        configuration.bitrate = 0;//视频编码比特率
        configuration.minBitrate = 800;//最低比特率
        configuration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
        rtcEngine.setVideoEncoderConfiguration(configuration);
        // The pipeline must exist before the surface callbacks fire; surfaceCreated and
        // surfaceChanged skip it once release() has cleared it.
        renderer = new PlaybackPipeline(this.context);

        // One local SurfaceView is made here and reused by every setupLocalView call.
        localSurface = new SurfaceView(context);
        localSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                if (renderer == null) {
                    return;
                }
                // The preview starts once the surface exists and is drawn with center crop.
                renderer.startPreview(holder.getSurface(), ScreenRenderModule.ScaleType.CENTER_CROP);

            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (renderer == null) {
                    return;
                }
                // Keeps the preview size in step with the surface, e.g. after a layout change.
                renderer.setPreviewSize(width, height);
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    public final void setupLocalView(ViewGroup parent, final int accountId, boolean zOrderOnTop) {
        if (renderer == null) {
            return;
        }
        // An Android view can have only one parent, so the shared surface is detached from its
        // previous container before it is added.
        if (localSurface.getParent() != null) {
            ((ViewGroup) localSurface.getParent()).removeView(localSurface);
        }
        localSurface.setZOrderMediaOverlay(zOrderOnTop);
        // Clears the target container, so the surface ends up as its only child.
        parent.removeAllViews();
        parent.addView(localSurface);

    }

    @Override
    public final void joinChannel(final String channel, final String accessToken, final int userId) {
        String TAG = VideoSourceChatEngine.TAG;
        LogHelper.debug(TAG, "joinChannel hasJoinedChannel:" + joined);
        if (joined) {
            return;
        }

        // Marked joined at once, although the engine join itself waits for the pipeline's onStart
        // below.
        joined = true;
        // Replaces the engine's own capture with a texture source fed by the pipeline; the engine
        // calls onInitialize, onStart, onStop and onDispose on it.
        rtcEngine.setVideoSource(new IVideoSource() {
            @Override
            public boolean onInitialize(IVideoFrameConsumer consumer) {
                frameConsumer = consumer;
                return true;
            }

            @Override
            public boolean onStart() {
                sourceRunning = true;
                return true;
            }

            @Override
            public void onStop() {
                sourceRunning = false;
            }

            @Override
            public void onDispose() {
                frameConsumer = null;
            }

            @Override
            public int getBufferType() {
                return MediaIO.BufferType.TEXTURE.intValue();
            }
        });

        if (renderer != null) {
            renderer.setListener(new PlaybackPipeline.PipelineListener() {
                @Override
                public void onFrame(int textureId, float[] matrix, int width, int height) {
                    // Frames are dropped until the engine has started the source and handed over a
                    // consumer.
                    if (!sourceRunning || frameConsumer == null) {
                        return;
                    }
                    // Passes the pipeline's texture id and transform matrix, with rotation 0 and
                    // the current wall-clock time in ms as the timestamp.
                    frameConsumer.consumeTextureFrame(textureId, 10,
                            width, height, 0, System.currentTimeMillis(), matrix);
                }

                @Override
                public void onStateChanged(int state) {
                    if (eventListener != null) {
                        // Pipeline state codes are reported through onError with an empty message.
                        eventListener.onError(state, "");
                    }
                }

                @Override
                public void onStart() {
                    // The join happens only once the pipeline starts, and its return code goes to
                    // onJoinResult. The token is passed as given, without the empty-to-null step
                    // BasicChatEngine applies.
                    int ret = (rtcEngine).joinChannel(accessToken, channel, "Extra Optional Data", userId);
                    LogHelper.debug(TAG, "joinChannel ret=" + ret + ",channel:" + channel + ","
                            + "accessToken:" + (accessToken == null ? null : "***") + ","
                            + "userId:" + userId);
                    if (eventListener != null) {
                        eventListener.onJoinResult(ret);
                    }

                }
            });

        }


    }

    @Override
    public final void setupRemoteView(ViewGroup parent, int accountId, boolean zOrderOnTop) {
        // Remote video still uses the engine's renderer view, a new one per call, tagged with
        // accountId.
        remoteSurface = RtcEngine.CreateRendererView(context);
        remoteSurface.setZOrderMediaOverlay(zOrderOnTop);
        parent.removeAllViews();
        parent.addView(remoteSurface);
        int ret = (rtcEngine).setupRemoteVideo(new VideoCanvas(remoteSurface, VideoCanvas.RENDER_MODE_HIDDEN, accountId));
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
        // While a pipeline exists this pauses it instead of switching cameras; the engine's
        // switchCamera runs only when renderer is null.
        if (renderer != null) {
            renderer.pause();
        } else if ((rtcEngine) != null) {
            int ret = (rtcEngine).switchCamera();
            LogHelper.debug(TAG, "switchCamera ret:" + ret);
        }
    }

    @Override
    public final void leaveChannel() {
        String TAG = VideoSourceChatEngine.TAG;
        LogHelper.debug(TAG, "leaveChannel hasJoinedChannel:" + joined);
        if (!joined) {
            return;
        }
        if ((rtcEngine) != null) {
            int res = (rtcEngine).leaveChannel();
            joined = false;
            LogHelper.debug(TAG, "leaveChannel ret:" + res);
        }
        // Pipeline capture stops whenever the joined guard passes, even if the engine is gone.
        if (renderer != null) {
            renderer.stopCapture();
        }

    }

    @Override
    public final void renewToken(final String token) {
        if ((rtcEngine) != null) {
            int res = (rtcEngine).renewToken(token);
            LogHelper.debug(TAG, "leaveChannel ret:" + res);
        }
    }

    @Override
    public final void takeScreenshot(ScreenshotCallback screenshotCallback) {
        if (!joined) {
            return;
        }
        // The bitmap comes from the pipeline's shot listener, not from snapshotTracker; nothing is
        // registered before a join or after release.
        if (this.renderer != null) {
            this.renderer.setShotListener(new VideoShotCapture.OneShotCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    if (screenshotCallback != null) {
                        screenshotCallback.onBitmapCaptured(bitmap);
                    }
                }
            });
        }

    }

    @Override
    public final void setSpeakerphoneEnabled(boolean enabled) {
        if ((rtcEngine) != null) {
            int audioEffect = (rtcEngine).setEnableSpeakerphone(enabled);
            LogHelper.debug(TAG, "setEnableSpeakerphone ret:" + audioEffect);
        }
    }

    @Override
    public final void release() {
        String TAG = VideoSourceChatEngine.TAG;
        LogHelper.debug(TAG, "release");

        final VideoScreenshot snapshotTracker = this.snapshotTracker;
        if (snapshotTracker != null) {
            snapshotTracker.release2();
        }
        // The pipeline is released and nulled first, so the leaveChannel below skips stopCapture,
        // and from then on the surface callbacks and setupLocalView return early.
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }
        this.leaveChannel();

        // Destroys the engine created in init, after the channel has been left.
        RtcEngine.destroy();

        LogHelper.debug(TAG, "release->4");
    }
}
