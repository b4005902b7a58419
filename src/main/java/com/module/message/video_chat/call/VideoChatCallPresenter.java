package com.module.message.video_chat.call;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.sollelix.android.common.debug.TestModeHelper;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.TimeFormatter;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.TextViewUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder;
import com.sollelix.android.global.bill.BillTopupDialog;
import com.sollelix.android.global.bill.BillsLackDialog;
import com.sollelix.android.global.chat.ChatMessageHelper;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.AgoraProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.AgoraParamEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.statistics.StatisticsReporter;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.websocket.WsPayload;
import com.sollelix.android.websocket.entity.NotifyBillsLackMessage;
import com.sollelix.android.websocket.entity.NotifyCallRealStartMessage;
import com.sollelix.android.websocket.entity.NotifyConfirmInviteMessage;
import com.sollelix.android.websocket.entity.NotifyFinishCallMessage;
import com.module.message.MessageResources;
import com.module.message.databinding.ModuleMessageVideoChatingLayoutBinding;
import com.module.message.gift.GiftDelegate;
import com.module.message.video_chat.activity.YellooVideoChatActivity;
import com.module.message.video_chat.bonus.BonusTaskViewHelper;
import com.module.message.video_chat.bonus.ChatEngine;
import com.module.message.video_chat.bonus.ChatEngineListener;
import com.module.message.video_chat.bonus.FirstFrameTimeoutListener;
import com.module.message.video_chat.bonus.FirstFrameTimeoutManager;
import com.module.message.video_chat.bonus.VideoShotManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VideoChatCallPresenter extends BindingActivityDelegate<ModuleMessageVideoChatingLayoutBinding> {
    final static String TAG = VideoChatCallPresenter.class.getSimpleName();
    // Agora call controller
    ChatEngine callController;
    // Call type: incoming/outgoing
    int callType;
    // Call control
    private CallPinger callPinger;

    // Ends the call if the first remote frame does not arrive in time
    FirstFrameTimeoutManager firstFrameTimer = new FirstFrameTimeoutManager();

    // For status screenshot
    VideoShotManager statusReporter;
    GiftDelegate giftPanel;
    private Timer countTimer;
    long callStartTime;
    private boolean callEnded;

    public VideoChatCallPresenter(BaseActivity activity, int callType, ChatEngine controller, GiftDelegate giftPanel) {
        super(activity);
        this.callController = controller;
        this.callType = callType;
        this.callPinger = new CallPinger(activity);
        this.giftPanel = giftPanel;
    }

    public final void setCallType(final int callType) {
        this.callType = callType;
    }

    public final void reportStatus(String channel) {
        if(statusReporter != null) {
            statusReporter.updateChannel(channel);
        }
    }

    public final void hideCallHint() {
            binding.q.setVisibility(View.GONE);
        }

    @Override
    public final void onResult(ModuleMessageVideoChatingLayoutBinding binding) {
        super.onResult(binding);
        hideCallHint();
        this.binding.n.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                callController.switchCamera();
            }
        });
        this.binding.l.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
             onCameraToggle(v)   ;
            }
        });

        this.binding.m.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onMuteToggle(v);
            }
        });

        this.binding.k.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               String channel = ((YellooVideoChatActivity) getActivity()).channel;
                // callType 1 is logged as "active" and any other value as "passive". The same
                // mapping is used throughout.
                String action = callType == 1 ? "active" : "passive";
                StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                        "call_log", "video",
                        "end", action, "requestEndVideoChat", channel, 0);
                // send end call to confirm
               ChatUserEntity toUser = ((YellooVideoChatActivity) getActivity()).chatUser;
                ChatUserEntity fromUser = new ChatUserEntity();
                fromUser.user_id = UserSession.getUserId();
                fromUser.loginname = UserSession.getLoginname();
                fromUser.avatar = UserSession.getAvatar();
                fromUser.age = UserSession.getAge();
                fromUser.sex = UserSession.getSex();

               // Action type 6 is used for every call message in this class. Here the response
               // callback waits for the server's confirmation.
               PMSocketManager.getInstance().sendUserActionDetailed(getChannelId(), toUser.user_id, fromUser, toUser, 6,
                        channel, new WsPayload() {
                            @Override
                            public final void fillMessage(JSONObject response) {
                               // The local call ends only after the server confirms the end
                               // request with rst 0. Any other rst leaves the call running and
                               // shows the error.
                               if(response.optInt("rst") == 0) {
                                endVideoChat();
                            }else{
                                showErrorResponse(response);
                            }
                        }
                    });
            }
        });

        this.binding.i.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventWrapper<Integer> notifyMainTab = new EventWrapper<>(8210);
              EventBus.getDefault().post(notifyMainTab);
            }
        });

        this.binding.j.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(giftPanel != null) giftPanel.requestGiftRefresh();
            }
        });
        this.binding.j.setVisibility(TestModeHelper.isOnTest() ? View.GONE : View.VISIBLE);

        // The screenshot manager is created only while UserSession.pendingSync is set. Every later
        // use checks for null.
        if(UserSession.pendingSync) {
            String channel = ((YellooVideoChatActivity) getActivity()).channel;
            statusReporter = new VideoShotManager(getActivity(), callController, channel);
        }
    }

    public final void startOutgoingCall() {
        // Only callType 1 starts an outgoing call. Other values return without joining.
        if (callType == 1) {
            // First frame timeout
            if (callType == 1) {
                 ChatUserEntity toUser = ((YellooVideoChatActivity) getActivity()).chatUser;
                // With no target user, no channel is joined and no timeout is armed. The error is
                // logged and shown, and the activity stays open.
                if (toUser != null) {
                    joinChannel();
                    final int userId = toUser.user_id;
                    // userId is copied into a final local so the anonymous listener can use it.
                    firstFrameTimer.scheduleTimeout(toUser.user_id, new FirstFrameTimeoutListener() {
                        @Override
                        public final void onTimeout() {
                            String channel = ((YellooVideoChatActivity) getActivity()).channel;
                            StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                    "call_log", "video",
                                    "start", "active", "firstFrameTimeOutTask", channel, 0);
                            ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callTimeout);

                            // The end-call message is sent before finish() so the peer learns the
                            // call was abandoned while the activity still exists.
                            sendEndCall();
                            // The timeout for this user is cancelled right after it fires, so it
                            // cannot run its end-call path a second time.
                            firstFrameTimer.cancelTimeout(userId);
                            getActivity().finish();
                        }
                    });
                } else {
                    // Error arguments
                    String channel = ((YellooVideoChatActivity) getActivity()).channel;
                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                            "call_log", "video",
                            "start", "active", "error toUser is null", channel, 0);
                    ToastUtils.makeLongToast(getActivity(), TAG + " params error toUser is null");
                }
            }
        }
    }

    public final void onPermissionDenied() {
        // Only the calling side (callType 1) closes on denied permission.
        if (callType == 1) {
            String channel = ((YellooVideoChatActivity) getActivity()).channel;
            StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                    "call_log", "video",
                    "start",  "active", "PermissionDenied", channel, 0);
            ToastUtils.makeLongToast(getActivity(), getActivity().getString(MessageResources.ErrorCode.permissionDenied));
            getActivity().finish();
        }
    }

    final void sendEndCall() {
        String channel = ((YellooVideoChatActivity) getActivity()).channel;
        String action = callType == 1 ? "active" : "passive";
        StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                "call_log", "video",
                "end", action, "forceEndVideoChat", channel,0);
        // send end call to confirm
        ChatUserEntity toUser = ((YellooVideoChatActivity) getActivity()).chatUser;
        if (toUser == null) {
            return;
        }
        ChatUserEntity fromUser = new ChatUserEntity();
        fromUser.user_id = UserSession.getUserId();
        fromUser.loginname = UserSession.getLoginname();
        fromUser.avatar = UserSession.getAvatar();
        fromUser.age = UserSession.getAge();
        fromUser.sex = UserSession.getSex();

       // This is a fire-and-forget end message; passing null means no response is handled.
       PMSocketManager.getInstance().sendUserActionDetailed(getChannelId(), toUser.user_id, fromUser, toUser, 6,
                channel, null);
    }

    public final void onCameraToggle(View view) {
         ImageView cameraToggle = (ImageView)view;
        if (cameraToggle.isSelected()) {
            cameraToggle.setSelected(false);
        } else {
            cameraToggle.setSelected(true);
        }

        // The call state follows the view's toggled selected state.
        callController.muteLocalAudio(cameraToggle.isSelected());
    }

    public final void onMuteToggle(View mute) {
        ImageView speakerToggle = (ImageView)mute;
        if (speakerToggle.isSelected()) {
            speakerToggle.setSelected(false);
        } else {
            speakerToggle.setSelected(true);
        }

        // The speakerphone follows the toggled selected state of the same view.
        callController.setSpeakerphoneEnabled(mute.isSelected());
    }

    /**
     * Sets the global mode to "connecting" before joining. Other handlers compare UserSession.mode
     * to decide how to end the call.
     */
    final void joinChannel() {
        // Update global state
        UserSession.setMode("connecting");
        binding.a.setVisibility(View.VISIBLE);
        callController.setupLocalView(binding.a, UserSession.getUserId(), false);

        String token = ((YellooVideoChatActivity) getActivity()).agoraToken;
        String channelId = ((YellooVideoChatActivity) getActivity()).channel;
        // The token and channel come from the activity. A token renewal later arrives through
        // onTokenRequested.
        callController.joinChannel(channelId, token, UserSession.getUserId());
        // Listen for event
        callController.setEventListener(new ChatEngineListener() {
            @Override
            public final void onJoinResult(final int result) {
              final  boolean success = result == 0;
                // A join result of 0 means success. Any other value shows a dialog whose confirm
                // button ends the call and finishes the activity.
                if (!success) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The dialog is shown only while the activity is alive, so no dialog
                            // is attached to a finishing screen.
                            if (isActivityAlive()) {
                                AlertDialogBuilder.from(getActivity()).setMessage("Join Channel Fail").setPositiveButton(getFormattedString(MessageResources.ErrorCode.confirm), new AlertDialogBuilder.AlertDialogClickAction() {
                                    @Override
                                    public final void onClick() {
                                        endAndFinish();
                                    }
                                }).show();
                            }
                        }
                    });
                }
            }

            @Override
            // Local user successfully joins the channel
            public final void onLocalJoinSuccess(final int uid) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The uid is masked to a long so it logs as unsigned. For example, -1
                            // logs as 4294967295.
                            LogHelper.debug(TAG, "Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                            String functionTag = callType == 1 ? "active" : "passive";
                            String channel = ((YellooVideoChatActivity) getActivity()).channel;
                            StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log",
                                    "video",
                                    "start", functionTag, "onJoinChannelSuccess", channel, 0);
                        }
                    });
            }

            @Override
            // Remote user joins the channel.
            public final void onUserJoined(int uid) {
                    getActivity().runOnUiThread(new Runnable() {
                        public final void run() {
                            String channel = ((YellooVideoChatActivity) getActivity()).channel + " uid:" + uid;
                            String functionTag = callType == 1 ? "active" : "passive";
                            StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                    "call_log", "video",
                                    "start", functionTag, "onUserJoined", channel, 0);
                            LogHelper.debug(TAG, "onUserJoined:" + uid);
                            // Notify that the video chat started
                            EventWrapper<Integer> notifyVideoChatStart = new EventWrapper<>(8201);
                            EventBus.getDefault().post(notifyVideoChatStart);
                            // Show end call button and call hint
                            binding.k.setVisibility(View.VISIBLE);
                            binding.q.setVisibility(View.VISIBLE);

                            // Update UI
                            ChatUserEntity peer = getChatUser();
                            if (peer != null) {
                                binding.c.setText((StringUtils.isNotEmpty(peer.nick_name) ? peer.nick_name : peer.loginname));
                                if (peer.avatar != null)
                                    AppHelper.getImageLoader().load(getActivity(), ServerUrls.getDownloadUrl(peer.avatar), binding.b, MessageResources.DrawableRes.defaultAvatar);
                                boolean flag_sex;
                                if (peer.sex == 2) {
                                    flag_sex = true;
                                } else {
                                    flag_sex = false;
                                }
                                binding.d.setBackgroundResource(flag_sex ? MessageResources.DrawableRes.femaleBackground : MessageResources.DrawableRes.maleBackground);
                                // Left drawable
                                int sex_drawable = flag_sex ? MessageResources.DrawableRes.femaleIcon : MessageResources.DrawableRes.maleIcon;
                                TextViewUtils.setLeftDrawable(binding.d, sex_drawable, 12, 12);
                                binding.d.setText(String.valueOf(peer.age));
                            }
                            // Start call timing
                            cancelCountTimer();
                            // elapsedRealtime is monotonic and does not change when the user
                            // changes the wall clock. After 65 seconds of talk, duration is 65000
                            // ms.
                            callStartTime = SystemClock.elapsedRealtime();
                            countTimer = new Timer("voiceChatCountTimer");
                            // The TimerTask runs on the Timer's own background thread, so the text
                            // update is posted back to the view instead of being set directly. The
                            // initial delay is 0 and the period is 1000 ms, so the first tick
                            // shows the start time straight away and later ticks come about once
                            // per second.
                            countTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public final void run() {
                                    long duration = SystemClock.elapsedRealtime() - callStartTime;
                                    // statusReporter exists only when UserSession.pendingSync was
                                    // set in onResult. Otherwise it stays null, hence the check.
                                    if(statusReporter != null) {
                                        statusReporter.checkShotInterval(duration);
                                    }
                                    final String formatted = TimeFormatter.formatDuration(duration);
                                    binding.u.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            binding.u.setText(formatted);
                                        }
                                    });
                                }
                            }, 0L, 1000L);

                            // The mode switches to "chating" only once a remote user has joined.
                            // Case 8208 relies on this value to decide between endVideoChat and
                            // finishing the activity.
                            UserSession.setMode("chating");
                            String channelId = getChannelId();
                            // Stored messages for this channel id are posted with 6 when the call
                            // is live. Case 8208 posts them with 4 when the call never got past
                            // connecting.
                            ChatMessageHelper.postStoredMessage(channelId, 6);

                            binding.t.setVisibility(View.VISIBLE);
                            // The user role decides which container holds the remote stream. An
                            // anchor shows the remote view in binding.t. Everyone else gets the
                            // remote view in binding.a and their own preview in binding.t.
                            if ("anchor".equals(UserSession.currentUser.user_role)) {
                                binding.t.removeAllViews();
                                callController.setupRemoteView(binding.t, uid, true);
                            } else {
                                binding.a.removeAllViews();
                                binding.t.removeAllViews();
                                callController.setupLocalView(binding.t, UserSession.getUserId(), true);
                                callController.setupRemoteView(binding.a, uid, false);
                            }

                            // Send call real start notify
                            if (callType == 2) {
                                String chan = ((YellooVideoChatActivity) getActivity()).channel;
                                chan = chan == null ? "callRealStartToServer" : ("callRealStartToServer:" + chan);
                                StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                        "call_log", "video",
                                        "start", "passive", "callRealStart", chan, 0);
                                LogHelper.debug(TAG, "callRealStartToServer()");
                                ChatUserEntity toUser = ((YellooVideoChatActivity) getActivity()).chatUser;
                                ChatUserEntity fromUser = new ChatUserEntity();
                                fromUser.user_id = UserSession.getUserId();
                                fromUser.loginname = UserSession.getLoginname();
                                fromUser.avatar = UserSession.getAvatar();
                                fromUser.sex = UserSession.getSex();
                                fromUser.age = UserSession.getAge();
                                String chatChannel = ((YellooVideoChatActivity) getActivity()).channel;
                               PMSocketManager.getInstance().sendWithSwappedKeys(getChannelId(), toUser.user_id, fromUser, toUser, 6,
                                        chatChannel, new WsPayload() {
                                            @Override
                                            public final void fillMessage(JSONObject response) {
                                                int rst = response.optInt("rst");
                                                LogHelper.debug(TAG, "callRealStartToServer()->onResponse->rst:" + rst);
                                                String chan = ((YellooVideoChatActivity) getActivity()).channel;
                                                chan = chan == null ? "rst:" + rst : ("rst:" + rst + ":" + chan);
                                                StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                                        "call_log", "video",
                                                        "start", "passive", "callRealStart", chan, 0);
                                                // A non-zero rst on the call-real-start report tears
                                                // the call down on both sides. Only rst 0 starts the
                                                // periodic ping.
                                                if (rst != 0) {
                                                    ToastUtils.makeLongToast(getActivity(), "server error callRealStart fail rst:" + rst);
                                                    sendEndCall();
                                                    endVideoChat();
                                                } else {
                                                    sendCallPing();
                                                }
                                            }
                                        });
                            }
                            // Report anchor task success
                            if(UserSession.pendingSync && getActivity() instanceof YellooVideoChatActivity) {
                                if(((YellooVideoChatActivity)getActivity()).taskStatus != -1) {
                                    StatisticsReporter.reportTimedIfUser(getActivity(),
                                            "recommd",
                                            "anchortask",
                                            "video",
                                            "success",0);
                                }
                            }
                        }
                    });
            }

            @Override
            public final void onFirstRemoteFrame(final int uid) {
             getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // Same unsigned masking as in onLocalJoinSuccess.
                            LogHelper.debug(TAG, "First remote video decoded, uid: " + (uid & 0xFFFFFFFFL));
                            // Cancels the first-frame timeout for this uid, so the call no longer
                            // auto-ends.
                            onRemoteVideoDecoded(uid);
                        }
                    });
            }

            @Override
            public final void onUserLeft(final int uid) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                                    LogHelper.debug(TAG, "User offline, uid: " + (uid & 0xFFFFFFFFL));
                                    String channel = ((YellooVideoChatActivity) getActivity()).channel;
                                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                            "call_log", "video",
                                            "end", "agoraSDK", "onUserOffline", channel, 0);
                                    sendEndCall();
                                    endVideoChat();
                                }
                        });
            }

            @Override
            public final void onTokenRequested() {
               getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                                LogHelper.debug(TAG, "onRequestToken()");
                                String channel = ((YellooVideoChatActivity) getActivity()).channel;
                                StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                        "call_log", "video",
                                        "end", "agoraSDK", "onRequestToken", channel, 0);

                               String chan = ((YellooVideoChatActivity) getActivity()).channel;
                                // A new token is requested only when a channel is known. If the
                                // reply has no token, the failure is logged and the old token
                                // stays.
                                if (!StringUtils.isEmpty(chan)) {
                                   new AgoraProtocol().getAgoraToken(chan, new AgoraProtocol.AgoraTokenCallback() {
                                        @Override
                                        public final void onError(FailEntity error) {
                                            String chan = ((YellooVideoChatActivity) getActivity()).channel;
                                            chan = chan == null ? "onFailure" : "onFailure:" + chan;
                                            StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                                    "call_log", "video",
                                                    "end", "agoraSDK", "onRequestToken", chan, 0);
                                            dispatchRequest(error, "getArgoaTokenOnly failed !");
                                        }

                                        @Override
                                        public final void onSuccess(AgoraParamEntity response) {
                                            if (response != null && StringUtils.isNotEmpty(response.token)) {
                                                // The null check guards against renewing a token on
                                                // a controller that may have been cleared.
                                                if(callController != null) callController.renewToken(response.token);
                                            } else {
                                                String chan = ((YellooVideoChatActivity) getActivity()).channel;
                                                chan = chan == null ? "token null" : "token null:" + chan;
                                                StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                                        "call_log", "video",
                                                        "end", "agoraSDK", "onRequestToken", chan, 0);
                                            }
                                        }

                                    });
                                }
                            }
                        });
            }

            @Override
            public final void onConnectionLost() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                                LogHelper.debug(TAG, "onConnectionLost()");
                                String channel = ((YellooVideoChatActivity) getActivity()).channel;
                                StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                        "call_log", "video",
                                        "end", "agoraSDK", "onConnectionLost", channel, 0);
                                ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.connectionLost);
                                // A lost connection ends the call the same way a remote leave
                                // does: the end message goes out first, then the local teardown.
                                sendEndCall();
                                endVideoChat();
                            }
                        });
            }

            @Override
            public final void onError(final int error, final String desc) {
                getActivity().runOnUiThread(new Runnable() {
                    public final void run() {
                                LogHelper.debug(TAG, "PusherError errorCode:" + error + " msg:" + desc);
                                if (isActivityAlive()) {
                                    AlertDialogBuilder.from(getActivity()).setMessage("PusherError:" + error).setPositiveButton(getFormattedString(MessageResources.ErrorCode.confirm), new AlertDialogBuilder.AlertDialogClickAction() {
                                        @Override
                                        public final void onClick() {
                                            endAndFinish();
                                        }
                                    }).show();
                                }
                        }
                    });
            }
        });
    }

    private void cancelCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }

    }

    final void sendCallPing() {
        // Start ping call
        if (callPinger != null) {
            final String channel = ((YellooVideoChatActivity) getActivity()).channel;
            callPinger.startPinging(getChannelId(), UserSession.getAccessToken(), channel, new CallPinger.PingCallback() {
                @Override
                public final void onResult(JSONObject response) {
                    final int rst = response.optInt("rst");
                    LogHelper.debug(TAG, "sendCallPing rst:" + rst);
                    // A ping result of 1001 ends the call locally and sends the end-call message
                    // to the peer. Other values are only logged.
                    if (rst == 1001) {
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                "call_log", "video",
                                "end", "startCallPing", "1001", channel, 0);
                        sendEndCall();
                        endVideoChat();
                    }
                }
            });
        }
    }

    private void stopCallPing() {
        if (callPinger != null) callPinger.stopPinging();
    }

    /**
     * Order matters here. The duration text is read for the log before the views are cleared. The
     * engine leaves the channel before the timer and ping stop. The mode goes back to "leisure"
     * last.
     */
    final void endVideoChat() {
        String channel = ((YellooVideoChatActivity) getActivity()).channel;
        StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                "call_log", "video",
                "end","doEndVideoChat", binding.u.getText().toString(), channel,0);
        // Notify that the video chat ended
       EventWrapper<Integer> notifyVideoChatEnd = new EventWrapper<>(8199);
        EventBus.getDefault().post(notifyVideoChatEnd);

       binding.t.removeAllViews();
        binding.a.removeAllViews();
        binding.t.setVisibility(View.GONE);
        binding.a.setVisibility(View.GONE);
        // Call controller
        callController.leaveChannel();
        // Cancel timer
        cancelCountTimer();
        stopCallPing();
        UserSession.setMode("leisure");
    }

    @Override
    public final void onEvent(EventWrapper event) {
        super.onEvent(event);
        // A null event is ignored. The switch dispatches on the event code only.
        if (event == null) return;

        switch (event.getEventCode()) {
            case 8197: {
                // For 8197, the event data must be a Boolean. true sends "agree" and false sends
                // "refuse".
                final boolean accept = (boolean) event.getData();
               ChatUserEntity toUser = ((YellooVideoChatActivity) getActivity()).chatUser;
                ChatUserEntity fromUser = new ChatUserEntity();
                fromUser.user_id = UserSession.getUserId();
                fromUser.loginname = UserSession.getLoginname();
                fromUser.avatar = UserSession.getAvatar();
                fromUser.sex = UserSession.getSex();
                fromUser.age = UserSession.getAge();
                String channel = ((YellooVideoChatActivity) getActivity()).channel;
               PMSocketManager.getInstance().sendUserActionWithText(channel, getChannelId(), toUser.user_id, fromUser, toUser, 6, accept ? "agree" : "refuse", new WsPayload() {
                    @Override
                    public final void fillMessage(JSONObject response) {
                        int rst = response.optInt("rst");
                        if (rst == 0) {
                            if (accept) {
                                // On a successful accept, the default event is posted and the
                                // channel is joined, in that order. This only happens when rst is
                                // 0 and accept is true; a refuse with rst 0 does nothing further
                                // here.
                                postDefaultEvent();
                                joinChannel();
                                // Accepting cancels any first-frame timeout for the caller's user
                                // id. The accepting side does not wait on a first frame.
                                onRemoteVideoDecoded(toUser.user_id);
                                StatisticsReporter.reportNotifyPlain(getActivity(), "message",
                                        "int-video", "success");
                            }
                        } else if (rst == 1030) {
                            BillsLackDialog dialog = BillsLackDialog.show(getActivity().getSupportFragmentManager(), 3);
                            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialog) {
                                    // Hide panel
                                    UserSession.setMode("leisure");
                                    getActivity().finish();
                                }
                            });
                        } else if (rst == 1001) {
                            if (accept) ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callFailed);
                            UserSession.setMode("leisure");
                            getActivity().finish();
                        } else if (rst == 1031) {
                            // For rst 1031, the top-up dialog needs a host id. If getChatUser
                            // returns null, no dialog appears and the activity stays open.
                            ChatUserEntity host = getChatUser();
                            if (host != null) {
                                BillTopupDialog.showTopupConfirm(getActivity(), getFormattedString(MessageResources.ErrorCode.billsLackTopup), host.user_id, 3, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialog) {
                                        // When topup required, hide video chat panel
                                        UserSession.setMode("leisure");
                                        getActivity().finish();
                                    }
                                });
                            }
                        } else {
                            // Any other rst resets the mode and finishes the activity, then shows
                            // the server's error text.
                            UserSession.setMode("leisure");
                            getActivity().finish();
                            showErrorResponse(response);
                        }
                    }
                });
                LogHelper.debug(TAG, "MSG_USER_ACCEPT_VIDEO_CHAT_INVITE");
                break;
            }

            case 8207:
               NotifyConfirmInviteMessage responseEntity = (NotifyConfirmInviteMessage) event.getData();
                if (responseEntity != null && responseEntity.msg_data != null) {
                    if (responseEntity == null)
                        break;
                    if ("refuse".equals(responseEntity.msg_data.confirm_status)) {
                        ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callRefused);
                        getActivity().finish();
                    } else if ("timeout".equals(responseEntity.msg_data.confirm_status)) {
                        ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callTimeout);
                        getActivity().finish();
                    }
                }
                LogHelper.debug(TAG, "MSG_SOCKET_ON_CONFIRM_INVITE_CALL");
                break;

            case 8208:
               NotifyFinishCallMessage call = (NotifyFinishCallMessage) event.getData();
                if (call != null) {
                    String chan = ((YellooVideoChatActivity) getActivity()).channel;
                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                            "call_log", "video",
                            "end", "onFinishCall",
                            "socket",  chan,0);

                    if (call != null) {
                        // A missing msg_data or finish_scene_info still ends the call below. Only
                        // the toast and the logged reason differ.
                        if (call.msg_data == null || call.msg_data.finish_scene_info == null) {
                            String channel1 = ((YellooVideoChatActivity) getActivity()).channel;
                            StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                    "call_log", "video",
                                    "end", "onFinishCall",
                                    "server error null", channel1,0);
                            // Show error toast
                            ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callFailed);
                        } else {
                            // Check error code
                            NotifyFinishCallMessage.FinishSceneInfo info = call.msg_data.finish_scene_info;
                            if (info.code == 0) {
                                ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callFailed);
                            } else if (info.code == 12) {
                                ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callBusy);
                            } else if (info.code == 11) {
                                // Code 11 means "declined" only for the caller (callType 1). The
                                // callee sees the generic failure text.
                                if (callType == 1) {
                                    ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callDeclined);
                                } else {
                                    ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callFailed);
                                }
                            } else if (info.code == 13) {
                                ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callUnavailable);
                            } else if (info.code == 14) {
                                ToastUtils.makeLongToast(getActivity(), MessageResources.ErrorCode.callNotAllowed);
                            } else {
                               // Unknown codes add the number to the generic text. For example,
                               // code 20 shows the failure text followed by " code:20".
                               String errorMessage = getActivity().getString(MessageResources.ErrorCode.callFailed);
                                errorMessage = errorMessage + " code:" + info.code;
                                ToastUtils.makeLongToast(getActivity(), errorMessage);
                            }
                            String channel = ((YellooVideoChatActivity) getActivity()).channel;
                            StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                    "call_log", "video",
                                    "end", "onFinishCall",
                                    "code:" + info.code, channel,0);
                        }

                        String mode = UserSession.mode;
                        // When in chating, just end that, otherwise finish activity
                        if ("chating".equals(mode)) {
                            endVideoChat();
                        } else {
                            // Report call status
                         String channelId = getChannelId();
                            // getChannelId returns null when the activity is not a
                            // YellooVideoChatActivity, so the flush is skipped in that case.
                            if (channelId != null) {
                                ChatMessageHelper.postStoredMessage(channelId, 4);
                            }
                            UserSession.setMode("leisure");
                            getActivity().finish();
                        }
                    }
                }
                LogHelper.debug(TAG, "MSG_SOCKET_ON_FINISH_CALL");
                break;

            case 8212:
                NotifyCallRealStartMessage notifyEntity = (NotifyCallRealStartMessage) event.getData();
                if (notifyEntity != null) {
                    // The active side starts pinging here, after the server confirms the real
                    // start. The passive side already started from the callRealStart response.
                    if(callType == 1) {
                        String channel = ((YellooVideoChatActivity) getActivity()).channel;
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                "call_log", "video",
                                "start", "active", "onCallRealStart", channel,0);
                        sendCallPing();
                    }
                   LogHelper.debug(TAG, "MSG_SERVER_CALL_REAL_START channel_id:" + (notifyEntity.msg_data != null ? notifyEntity.msg_data.channel_id : null));
                }
                break;

            case 8233:
                BonusTaskViewHelper helper = new BonusTaskViewHelper();
                // The bonus view is placed in binding.s using 40 dp converted to pixels for this
                // screen.
                helper.showBonusView(getActivity(), binding.s, ScreenUtils.dpToPx(getActivity(), 40.0F));
                break;

            case 8214:
                NotifyBillsLackMessage notify = (NotifyBillsLackMessage) event.getData();
                if (notify != null) {
                   ChatUserEntity peer = ((YellooVideoChatActivity) getActivity()).chatUser;
                    final int user = peer.user_id;
                    // Check whether VIP
                    if (!UserSession.getCurrentUser().isVipValid()) {
                        BillTopupDialog.showTopupConfirm(getActivity(), getFormattedString(MessageResources.ErrorCode.vipInvalidTip), peer.user_id, 5, new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface dialog) {
                                String channel = ((YellooVideoChatActivity) getActivity()).channel;
                                StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                        "call_log", "video",
                                        "end", "show vip invalid", channel, null, 0);
                                UserSession.setMode("leisure");
                                getActivity().finish();
                            }
                        });
                    } else {
                        String channel = ((YellooVideoChatActivity) getActivity()).channel;
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                "call_log", "video",
                                "end","showBillsLack", channel, null,0);
                        BillsLackDialog.showWithHost(getActivity().getSupportFragmentManager(), 5, user);
                    }
                }
                break;
        }
    }

    // Callbacks
    private void onRemoteVideoDecoded(int uid) {
        if (firstFrameTimer != null) firstFrameTimer.cancelTimeout(uid);
    }

    public final void showErrorResponse(JSONObject response) {
       int rst = response.optInt("rst");
       String errorMessage = response.optString("err_msg");
        if (StringUtils.isNotEmpty(errorMessage)) {
            ToastUtils.makeShortToast(getActivity(), errorMessage);
        } else {
            errorMessage = getFormattedString(MessageResources.ErrorCode.requestFailed);
            // With no err_msg, the code is appended to the generic text. For example, rst 500
            // shows the text followed by "[500]".
            errorMessage += "[" + rst + "]";
            ToastUtils.makeShortToast(getActivity(), errorMessage);
        }
    }

    // Helpers
    final ChatUserEntity getChatUser() {
        // These helpers return null when hosted by any other activity type.
        if (getActivity() instanceof YellooVideoChatActivity) {
            return ((YellooVideoChatActivity) getActivity()).chatUser;
        }
        return null;
    }

    final String getChannelId() {
        if (getActivity() instanceof YellooVideoChatActivity) {
            // The "channel id" sent to the socket and ping is the activity's msgId, not its
            // channel field.
            return ((YellooVideoChatActivity) getActivity()).msgId;
        }
        return null;
    }

    /**
     * Used by the error dialogs: the peer is notified before the activity closes.
     */
    private void endAndFinish() {
        sendEndCall();
        getActivity().finish();
    }


    @Override
    public final void clearRootView() {
        super.clearRootView();
        // Clear since root view removed
        if (callEnded) return;
        // Teardown runs at most once. A second clearRootView returns early, so the end-call
        // message is not sent twice and the engine is not released twice.
        callEnded = true;
        // The end-call message goes out before the engine is released and the timers stop. The
        // peer is told the call ended even when the screen closes without endVideoChat having run.
        sendEndCall();
        callController.release();
        // Cancels every pending first-frame timeout, not just the current peer's, so no timeout
        // can fire after the screen is gone.
        firstFrameTimer.cancelAll();
        cancelCountTimer();
        stopCallPing();
        // Global state
        UserSession.setMode("leisure");
    }
}
