/*
 * Drives one voice call screen: it wires the call buttons, joins the voice channel through the
 * engine, and reacts to engine callbacks and event-bus messages to move the call between
 * connecting, chatting and ended. A caller (callType 1) joins in startCall and arms a no-answer
 * timeout, while a callee (callType 2) joins only after the server confirms its accept in the 8198
 * event branch. Once the remote user joins, a one-second duration timer starts; call pings start
 * after the callee's callRealStart reply or, for the caller, on event 8212. Shared state is
 * UserSession.mode, the duration timer, the pinger and the timeout manager, and both endCall and
 * clearRootView stop the timer and pings.
 */
package com.module.message.voice_chat.call;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sollelix.android.common.debug.TestModeHelper;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.TimeFormatter;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.LogHelper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.dialog.listener.OnItemClickListener;
import com.sollelix.android.common.view.dialog.widget.ActionSheetDialog;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder;
import com.sollelix.android.global.bill.BillTopupDialog;
import com.sollelix.android.global.bill.BillsLackDialog;
import com.sollelix.android.global.chat.ChatMessageHelper;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.AgoraProtocol;
import com.sollelix.android.protocols.base.FailEntity;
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
import com.module.message.databinding.ModuleMessageVoiceChatingLayoutBinding;
import com.module.message.gift.GiftDelegate;
import com.module.message.report.ReportReasons;
import com.module.message.report.ReportRequest;
import com.module.message.report.model.ReportItem;
import com.module.message.video_chat.bonus.FirstFrameTimeoutListener;
import com.module.message.video_chat.bonus.FirstFrameTimeoutManager;
import com.module.message.video_chat.call.CallPinger;
import com.module.message.voice_chat.activity.YellooVoiceChatActivity;
import com.module.message.voice_chat.agora.VoiceChatEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 语音聊天Bll逻辑处理类
 */
public class VoiceChatPresenter extends BindingActivityDelegate<ModuleMessageVoiceChatingLayoutBinding> {
    /**
     * Used as the log tag for every debug line here, and also as the prefix of the toast shown
     * when startCall finds no target user.
     */
    static final String TAG = VoiceChatPresenter.class.getSimpleName();

    /**
     * 呼叫类型：1 主叫，2 被叫
     */
    int callType;
    /**
     * 私信礼物面板
     */
    GiftDelegate giftPanel;
    /**
     * 声网SDK服务对象
     */
    VoiceChatEngine voiceEngine;

    /**
     * Set on the first clearRootView pass so that teardown (end request, engine release, timer and
     * ping shutdown) runs at most once per presenter.
     */
    private boolean callEnded;

    /**
     * 计时总时长
     */
    private Timer callTimer;

    /**
     * 通话 ping 发送器
     */
    private CallPinger callPingSender;

    /**
     * 用户是否进入频道超时的管理类
     */
    FirstFrameTimeoutManager callStateManager = new FirstFrameTimeoutManager();

    /**
     * Takes the engine and gift panel from the hosting activity rather than creating them, and
     * builds its own pinger; no channel is joined here, that waits for startCall or an accepted
     * invite.
     */
    public VoiceChatPresenter(BaseActivity activity, int callType, VoiceChatEngine voiceEngine, GiftDelegate giftPanel) {
        super(activity);
        this.voiceEngine = voiceEngine;
        this.callType = callType;
        this.callPingSender = new CallPinger(activity);
        this.giftPanel = giftPanel;
    }

    /**
     * Later branches read callType at the time they run, so a change here alters stats labels, the
     * 8208 code-11 toast and whether onUserJoined sends callRealStart or event 8212 starts pings.
     */
    public final void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * UI视图状态预初始化
     */
    public final void updateViewState() {
        // The duration label stays hidden until onUserJoined shows it together with the speaker
        // and mute buttons.
        binding.tvDuration.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        // Both call types hide the action layout here; it becomes visible again when an accept is
        // sent (event 8198) or when the remote user joins.
        if (callType == 1) {
            binding.layoutCallActions.setVisibility(View.GONE);

        } else if (callType == 2) {
            binding.layoutCallActions.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once the binding is ready: it resets the view state first and then attaches all button
     * listeners, so no click can reach a handler before the binding exists.
     */
    @Override
    public final void onResult(ModuleMessageVoiceChatingLayoutBinding binding) {
        super.onResult(binding);
        updateViewState();
        binding.ivMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                VoiceChatPresenter.this.onMuteClick(v);
            }
        });
        binding.ivSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                VoiceChatPresenter.this.onSpeakerClick(v);
            }
        });
        binding.ivHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final String channelInfo = ((YellooVoiceChatActivity) VoiceChatPresenter.this.getActivity()).channel;
                // Maps callType to the stats label: 1 gives "active", and any other value,
                // including 2, gives "passive".
                final String callMode = (VoiceChatPresenter.this.callType == 1) ? "active" : "passive";
                StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", callMode, "requestEndVideoChat", channelInfo, 0L);

                ChatUserEntity mChatUserEntity = ((YellooVoiceChatActivity) VoiceChatPresenter.this.getActivity()).chatUser;
                ChatUserEntity fromUser = new ChatUserEntity();
                fromUser.user_id = UserSession.getUserId();
                fromUser.loginname = UserSession.getLoginname();
                fromUser.avatar = UserSession.getAvatar();
                // Tells the server the local user is hanging up, using action type 5 with the
                // local user as sender and the chat partner as receiver; the call is only torn
                // down locally once the reply carries rst 0.
                PMSocketManager.getInstance().sendUserActionDetailed(VoiceChatPresenter.this.getChannelId(), mChatUserEntity.user_id, fromUser, mChatUserEntity, 5, channelInfo, new WsPayload() {
                    @Override
                    public void fillMessage(final JSONObject jo) {
                        // A non-zero rst leaves the call running and only shows the server's error
                        // text, so a failed hang-up request does not silently drop the audio.
                        if (jo.optInt("rst") == 0) {
                            VoiceChatPresenter.this.endCall();
                        } else {
                            VoiceChatPresenter.this.showErrorMessage(jo);
                        }
                    }
                });
            }
        });

        binding.ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The gift panel may be absent, in which case the gift button does nothing.
                if (VoiceChatPresenter.this.giftPanel != null) {
                    VoiceChatPresenter.this.giftPanel.requestGiftRefresh();
                }
            }
        });

        binding.ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Titles are copied in the same order as the reasons list, so the index the action
                // sheet reports later picks the matching ReportItem.
                final List<ReportItem> reasons = ReportReasons.getReasons();
                ArrayList titles = new ArrayList<String>();
                for (int i = 0; i < reasons.size(); i++) {
                    titles.add(reasons.get(i).reportContent);
                }
                // The action sheet takes a plain array, so the title list is copied into one of
                // exactly its size.
                final String[] strList = new String[titles.size()];
                titles.toArray(strList);
                final ActionSheetDialog dialog = new ActionSheetDialog(VoiceChatPresenter.this.getActivity(), strList);
                dialog.configStyle();
                dialog.configLayout();
                dialog.setTitle(VoiceChatPresenter.this.getFormattedString(MessageResources.string.report_title));
                dialog.setItemSelectedColor(VoiceChatPresenter.this.getResColor(MessageResources.color.text_default_on_select));
                dialog.setItemNormalColor(VoiceChatPresenter.this.getResColor(MessageResources.color.text_default_on_normal));
                dialog.show();
                dialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public final void onOperItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                        // which is the position of the tapped title; with three reasons, tapping
                        // the second gives which 1 and reasons.get(1).reportId.
                        final int selectedReportId = ((ReportItem) reasons.get(which)).reportId;
                        VoiceChatPresenter.this.showErrorMessage(VoiceChatPresenter.this.getFormattedString(MessageResources.string.reporting));
                        // The activity is looked up only if it is the voice chat activity; the
                        // reported user is the current chat partner.
                        YellooVoiceChatActivity activity = VoiceChatPresenter.this.getActivity() instanceof YellooVoiceChatActivity ? (YellooVoiceChatActivity) VoiceChatPresenter.this.getActivity() : null;
                        int reportedUserId = activity.chatUser.user_id;
                        ArrayList<Integer> ids = new ArrayList<>();
                        ids.add(selectedReportId);
                        // The report carries exactly one reason id, wrapped in a list, and is
                        // tagged with the "voice" scene.
                        new ReportRequest().submit("voice", reportedUserId, null, ids, new ReportRequest.ReportCallback() {
                            @Override
                            public void onFailure(FailEntity fail) {
                                // Either outcome closes the call screen and dismisses the sheet; a
                                // failure also passes the error through dispatchRequest with the
                                // report-failed text as fallback.
                                VoiceChatPresenter.this.closeActivity();
                                VoiceChatPresenter.this.dispatchRequest(fail, VoiceChatPresenter.this.getFormattedString(MessageResources.string.report_failed));
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess() {
                                VoiceChatPresenter.this.closeActivity();
                                ToastUtils.makeLongToast(VoiceChatPresenter.this.getActivity(), MessageResources.string.report_success);
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        });
        // The production-only view is hidden whenever test mode is on and shown otherwise.
        binding.productionOnlyView.setVisibility(TestModeHelper.isOnTest() ? View.GONE : View.VISIBLE);
    }

    /**
     * 主叫发起通话：加入频道并启动对方进入频道的超时检测
     */
    public final void startCall() {
        // Only the caller starts a call from here; a callee stays idle until it accepts through
        // event 8198.
        if (callType == 1) {
            if (callType == 1) {
                ChatUserEntity toUser = ((YellooVoiceChatActivity) getActivity()).chatUser;
                // Joining happens before the timeout is armed, so the timeout counts from the
                // moment the join is requested.
                if (toUser != null) {
                    joinChannel();
                    final int toUserId = toUser.user_id;
                    // The timeout is keyed by the target's user id; onUserJoined cancels it with
                    // the joined uid, so it only stops when that uid equals this id.
                    callStateManager.scheduleTimeout(toUserId, new FirstFrameTimeoutListener() {
                        @Override
                        public final void onTimeout() {
                            final String channelInfo = ((YellooVoiceChatActivity) VoiceChatPresenter.this.getActivity()).channel;
                            StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "start", "active", "userJoinedTimeOutTask", channelInfo, 0L);
                            ToastUtils.makeLongToast(VoiceChatPresenter.this.getActivity(), MessageResources.string.call_no_answer);
                            VoiceChatPresenter.this.sendEndCallRequest();
                            VoiceChatPresenter.this.callStateManager.cancelTimeout(toUserId);
                            VoiceChatPresenter.this.getActivity().finish();
                        }
                    });
                    return;
                }
                // Without a chat partner nothing is joined; the error is reported and shown as a
                // toast, but the screen is left open.
                StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "start", "active", "error toUser is null", (String) null, 0L);
                ToastUtils.makeLongToast(getActivity(), TAG + " params error toUser is null");
            }
        }
    }

    /**
     * Only the caller reacts to missing permissions by reporting and closing the screen; for a
     * callee this method does nothing.
     */
    public final void onPermissionDenied() {
        if (callType == 1) {
            StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "start", "active", "PermissionDenied", (String) null, 0L);
            ToastUtils.makeLongToast(getActivity(), getActivity().getString(MessageResources.string.permission_denied));
            getActivity().finish();
        }
    }

    /**
     * Sends the same end action (type 5) as the hang-up button but with no response handler, so
     * the server's reply is ignored and nothing local is torn down here.
     */
    final void sendEndCallRequest() {
        final String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
        final String callMode = (callType == 1) ? "active" : "passive";
        // The stats event is logged even when the partner turns out to be null and no request is
        // sent.
        StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", callMode, "forceEndVideoChat", channelInfo, 0L);
        ChatUserEntity mChatUserEntity = ((YellooVoiceChatActivity) getActivity()).chatUser;
        if (mChatUserEntity == null) {
            return;
        }
        ChatUserEntity fromUser = new ChatUserEntity();
        fromUser.user_id = UserSession.getUserId();
        fromUser.loginname = UserSession.getLoginname();
        fromUser.avatar = UserSession.getAvatar();
        PMSocketManager.getInstance().sendUserActionDetailed(getChannelId(), mChatUserEntity.user_id, fromUser, mChatUserEntity, 5, channelInfo, (WsPayload) null);
    }

    /**
     * 取消用户进入频道的超时检测
     */
    private void cancelJoinTimeout(final int toUserId) {
        // Removes only the entry for this id; other pending timeouts in the manager keep running.
        if (callStateManager != null) {
            callStateManager.cancelTimeout(toUserId);
        }
    }

    /**
     * 结束通话逻辑
     */
    final void endCall() {
        // Leaves the channel and resets local state but does not finish the activity; the root
        // view is hidden and event 8200 is posted for other listeners instead.
        if (voiceEngine != null) {
            voiceEngine.leaveChannel();
        }
        final String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
        // The duration text is read before the timer is cancelled, so it holds the last value the
        // timer wrote.
        StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "doEndVideoChat", binding.tvDuration.getText().toString(), channelInfo, 0L);
        this.cancelCallTimer();
        this.stopCallPing();
        // Returns the session to "leisure"; the 8208 branch relies on this mode value to choose
        // between endCall and finishing the screen.
        UserSession.setMode("leisure");
        rootView.setVisibility(View.GONE);
        binding.ivSpeaker.setVisibility(View.GONE);
        binding.ivMute.setVisibility(View.GONE);
        EventWrapper eventWrapper = new EventWrapper<>(8200);
        EventBus.getDefault().post(eventWrapper);
    }

    /**
     * 加入频道
     */
    final void joinChannel() {
        // Marks the session as connecting; onUserJoined later moves it to "chating", which the
        // 8208 branch checks.
        UserSession.setMode("connecting");
        // Each engine callback re-posts its work through runOnUiThread, so view and session
        // updates happen on the main thread.
        voiceEngine.setCallback(new VoiceChatEngine.EngineCallback() {

            @Override
            public void onUserOffline(final int uid) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        LogHelper.debug(VoiceChatPresenter.TAG, "onUserOffline:" + uid);
                        String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "agoraSDK", "onUserOffline", channelInfo, 0L);
                        // A remote user going offline both notifies the server and tears down
                        // locally, since neither step implies the other.
                        sendEndCallRequest();
                        endCall();
                    }
                });
            }

            @Override
            public void onUserJoined(final int uid) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The stats extra joins the channel name and the remote uid, for example
                        // "room42 uid:1001".
                        String callMode = (callType == 1) ? "active" : "passive";
                        String extraInfo = ((YellooVoiceChatActivity) getActivity()).channel + " uid:" + uid;
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "start", callMode, "onUserJoined", extraInfo, 0L);
                        LogHelper.debug(VoiceChatPresenter.TAG, "onUserJoined:" + uid);
                        // From here on the session counts as in a call; a later 8208 finish notice
                        // will call endCall instead of closing the screen.
                        UserSession.setMode("chating");
                        ChatMessageHelper.postStoredMessage(getChannelId(), 6);
                        // Stops the caller's no-answer timeout, provided the joined uid matches
                        // the id it was scheduled with.
                        cancelJoinTimeout(uid);
                        EventWrapper eventWrapper = new EventWrapper<>(8202);
                        EventBus.getDefault().post(eventWrapper);
                        binding.ivSpeaker.setVisibility(View.VISIBLE);
                        binding.ivMute.setVisibility(View.VISIBLE);
                        binding.tvDuration.setVisibility(View.VISIBLE);
                        binding.layoutCallActions.setVisibility(View.VISIBLE);
                        // Any earlier timer is cancelled first so a repeated join never leaves two
                        // timers writing the label.
                        VoiceChatPresenter.this.cancelCallTimer();
                        // elapsedRealtime is monotonic, so wall-clock changes during the call do
                        // not skew the shown duration.
                        startTimeMillis = SystemClock.elapsedRealtime();
                        callTimer = new Timer("voiceChatCountTimer");
                        // First tick runs immediately, then every 1000 ms; at 65 seconds after the
                        // join costTime is 65000 ms and that value is formatted for the label.
                        callTimer.scheduleAtFixedRate(new TimerTask() {

                            @Override
                            public void run() {
                                long costTime = SystemClock.elapsedRealtime() - startTimeMillis;
                                final String timeText = TimeFormatter.formatDuration(costTime);
                                // TimerTask runs on the timer's own thread, so the text change is
                                // posted to the label's thread instead of set directly.
                                binding.tvDuration.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        binding.tvDuration.setText(timeText);
                                    }
                                });
                            }
                        }, 0, 1000);

                        // Only the callee tells the server the call has really started; the caller
                        // waits for the server's 8212 notice instead.
                        if (callType == 2) {  // 被叫: 发送startCallReal
                            StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "start", "passive", "callRealStart", "callRealStartToServer", 0L);
                            LogHelper.debug(VoiceChatPresenter.TAG, "callRealStartToServer()");
                            ChatUserEntity toUser = ((YellooVoiceChatActivity) getActivity()).chatUser;
                            ChatUserEntity fromUser = new ChatUserEntity();
                            fromUser.user_id = UserSession.getUserId();
                            fromUser.loginname = UserSession.getLoginname();
                            fromUser.avatar = UserSession.getAvatar();
                            fromUser.sex = UserSession.getSex();
                            fromUser.age = UserSession.getAge();
                            String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
                            // The reply decides whether billing pings begin: rst 0 starts them,
                            // any other rst ends the call on both sides.
                            PMSocketManager.getInstance().sendWithSwappedKeys(getChannelId(), toUser.user_id, fromUser, toUser, 5, channelInfo, new WsPayload() {
                                @Override
                                public final void fillMessage(JSONObject jo) {
                                    int rst = jo.optInt("rst");
                                    LogHelper.debug(VoiceChatPresenter.TAG, "callRealStartToServer()->onResponse->rst:" + rst);
                                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "start", "passive", "callRealStart", "rst:" + rst, 0L);
                                    if (rst != 0) {
                                        ToastUtils.makeLongToast(VoiceChatPresenter.this.getActivity(), "server error callRealStart fail rst:" + rst);
                                        VoiceChatPresenter.this.sendEndCallRequest();
                                        VoiceChatPresenter.this.endCall();
                                    } else {
                                        VoiceChatPresenter.this.startCallPing();
                                    }
                                }
                            });
                        }

                        // The anchor task success stat is only sent when a sync is pending and the
                        // activity has a task status other than -1.
                        if (UserSession.pendingSync && getActivity() instanceof YellooVoiceChatActivity) {
                            YellooVoiceChatActivity activity = ((YellooVoiceChatActivity) getActivity());
                            if (activity.taskStatus != -1) {//主播任务中
                                StatisticsReporter.reportTimedIfUser(getActivity(), "recommd", "anchortask", "video", "success", 0L);
                            }
                        }
                    }
                });
            }

            @Override
            public void onUserMuteAudio(final int uid, final boolean muted) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        LogHelper.debug(VoiceChatPresenter.TAG, "onUserMuteAudio:" + uid);
                        // Masking with 0xFFFFFFFFL prints the uid as unsigned, so an int uid of -1
                        // is shown as 4294967295.
                        showMessage(String.format(Locale.US, "user %d muted or unmuted %b", uid & 0xFFFFFFFFL, muted));
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String msg) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        LogHelper.debug(VoiceChatPresenter.TAG, "PusherError errorCode:" + errorCode + " msg:" + msg);
                        // The alert is skipped if the activity is already gone; confirming it
                        // sends the end request and closes the screen.
                        if (VoiceChatPresenter.this.isActivityAlive()) {
                            AlertDialogBuilder.with(VoiceChatPresenter.this.getActivity()).setMessage("PusherError:" + errorCode).setPositiveButton(getFormattedString(MessageResources.string.confirm), () -> VoiceChatPresenter.this.exitCall()).show();
                        }
                    }
                });
            }

            @Override
            public void onRequestToken() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        final String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "agoraSDK", "onRequestToken", channelInfo, 0L);
                        LogHelper.debug(VoiceChatPresenter.TAG, "onRequestToken()");
                        String channelId = ((YellooVoiceChatActivity) getActivity()).channel;
                        // With no channel name there is nothing to fetch a new token for, so the
                        // engine is left on its current token.
                        if (!StringUtils.isEmpty(channelId)) {
                            new AgoraProtocol().getAgoraToken(channelId, new AgoraProtocol.AgoraTokenCallback() {
                                @Override
                                public final void onError(FailEntity fail) {
                                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "agoraSDK", "onRequestToken", "onFailure", 0L);
                                    VoiceChatPresenter.this.dispatchRequest(fail, "getArgoaTokenOnly onFailure !");
                                    VoiceChatPresenter.this.showToast("getArgoaTokenOnly onFailure !");
                                }

                                @Override
                                public final void onSuccess(AgoraParamEntity model) {
                                    // The engine is only renewed with a non-empty token; a null
                                    // model or empty token is just reported.
                                    if (model != null && StringUtils.isNotEmpty(model.token)) {
                                        VoiceChatPresenter.this.showToast("getArgoaTokenOnly onSuccess:" + model.token);
                                        if (voiceEngine != null) {
                                            voiceEngine.renewToken(model.token);
                                        }
                                    } else {
                                        VoiceChatPresenter.this.showToast("getArgoaTokenOnly onSuccess but is null");
                                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "agoraSDK", "onRequestToken", "token null", 0L);
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onConnectionLost() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        final String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "agoraSDK", "onConnectionLost", channelInfo, 0L);
                        LogHelper.debug(VoiceChatPresenter.TAG, "onConnectionLost()");
                        // A lost connection is handled like the remote user leaving: notify the
                        // server, then tear down locally.
                        ToastUtils.makeLongToast(VoiceChatPresenter.this.getActivity(), MessageResources.string.connection_lost);
                        sendEndCallRequest();
                        endCall();
                    }
                });
            }
        });
        // The token and channel name come from the hosting activity, and the local user id is used
        // as the engine uid, which the remote side sees in its own onUserJoined.
        String agoraToken = ((YellooVoiceChatActivity) getActivity()).agoraToken;
        String chatChannel = ((YellooVoiceChatActivity) getActivity()).channel;
        voiceEngine.joinChannel(chatChannel, agoraToken, UserSession.getUserId());
    }

    /**
     * 定时发送 ping
     */
    final void startCallPing() {
        // Pings carry the message channel id, the session access token and the voice channel name;
        // the pinger schedules the repeats itself.
        if (callPingSender != null) {
            String channelToken = ((YellooVoiceChatActivity) getActivity()).channel;
            callPingSender.startPinging(
                    getChannelId(),
                    UserSession.getAccessToken(),
                    channelToken,
                    new CallPinger.PingCallback() {
                        @Override
                        public final void onResult(JSONObject jo) {
                            int rst = jo.optInt("rst");
                            LogHelper.debug(VoiceChatPresenter.TAG, "sendCallPing rst:" + rst);
                            // Only rst 1001 ends the call; every other result is just logged and
                            // pinging continues.
                            if (rst == 1001) {
                                final String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
                                StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "startCallPing", "1001", channelInfo, 0L);
                                sendEndCallRequest();
                                endCall();
                            }
                        }
                    }
            );
        }
    }

    /**
     * 停止发送Ping
     */
    private void stopCallPing() {
        if (callPingSender != null) {
            callPingSender.stopPinging();
        }
    }

    /**
     * 销毁计时器
     */
    private void cancelCallTimer() {
        // Nulling the field makes later calls no-ops and lets onUserJoined create a fresh timer.
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
    }

    @Override
    public final void showMessage(final String message) {
        // The toast is posted to the main thread and uses the application context, so it can be
        // called from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(AppHelper.getContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The button's selected state is the mute flag: the first tap selects it and mutes the local
     * microphone, the next tap unmutes.
     */
    public final void onMuteClick(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }
        voiceEngine.muteLocalAudio(iv.isSelected());
    }

    /**
     * Same toggle as mute: a selected button turns the speakerphone on, an unselected one turns it
     * off.
     */
    public final void onSpeakerClick(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }
        voiceEngine.setSpeakerphoneEnabled(view.isSelected());
    }

    //********************************** 本页面上的事件处理 *********************************

    long startTimeMillis;

    @SuppressWarnings("unchecked")
    @Override
    public final void onEvent(EventWrapper ew) {
        // The base class sees every event first, including null ones; the null check only guards
        // the branches below.
        super.onEvent(ew);
        if (ew == null) {
            return;
        }
        int code = ew.getEventCode();
        if (code == 8198) { //同意或拒绝
            // The event data is unboxed directly, so this branch expects a non-null Boolean
            // payload.
            final boolean accepted = (Boolean) ew.getData();
            if (accepted) {
                // Accepting shows the call actions at once, before the server has answered.
                binding.layoutCallActions.setVisibility(View.VISIBLE);
            }
            final ChatUserEntity toUser = ((YellooVoiceChatActivity) getActivity()).chatUser;
            ChatUserEntity fromUser = new ChatUserEntity();
            fromUser.user_id = UserSession.getUserId();
            fromUser.loginname = UserSession.getLoginname();
            fromUser.avatar = UserSession.getAvatar();
            String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
            // Sends the accept or refuse as text "agree" or "refuse" with action type 5;
            // everything after that depends on the server's rst.
            PMSocketManager.getInstance().sendUserActionWithText(channelInfo, getChannelId(), toUser.user_id, fromUser, toUser, 5, accepted ? "agree" : "refuse", new WsPayload() {
                @Override
                public final void fillMessage(JSONObject jo) {
                    int rst = jo.optInt("rst");
                    if (rst == 0) {
                        // The callee joins only when it accepted and the server returned rst 0; a
                        // confirmed refusal takes no further step here.
                        if (accepted) {
                            joinChannel();
                            // Clears any pending timeout for the partner's id once joining is
                            // under way.
                            cancelJoinTimeout(toUser.user_id);
                            StatisticsReporter.reportNotifyPlain(getActivity(), "message", "int-voice", "success");
                        }
                    } else if (rst == 1030) {
                        // On rst 1030 a balance dialog is shown and the screen closes only when
                        // that dialog is dismissed.
                        BillsLackDialog.show(VoiceChatPresenter.this.getActivity().getSupportFragmentManager(), 4).setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                UserSession.setMode("leisure");
                                VoiceChatPresenter.this.getActivity().finish();
                            }
                        });
                    } else if (rst == 1001) {
                        // On rst 1001 the call-ended toast is only shown to a user who tried to
                        // accept, but the screen closes either way.
                        if (accepted) {
                            ToastUtils.makeLongToast(getActivity(), MessageResources.string.call_ended);
                        }
                        UserSession.setMode("leisure");
                        getActivity().finish();
                    } else if (rst == 1031) {
                        // On rst 1031 a top-up confirm is shown with the partner's id, and
                        // dismissing it resets the mode and closes the screen.
                        BillTopupDialog.showTopupConfirm(VoiceChatPresenter.this.getActivity(), getFormattedString(MessageResources.string.accept_call_bills_lack), toUser.user_id, 4, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                UserSession.setMode("leisure");
                                getActivity().finish();
                            }
                        });
                    } else {
                        // Any other rst resets the mode, closes the screen and shows the server's
                        // error message.
                        UserSession.setMode("leisure");
                        getActivity().finish();
                        VoiceChatPresenter.this.showErrorMessage(jo);
                    }
                }
            });
            LogHelper.debug(TAG, "MSG_USER_ACCEPT_VOICE_CHAT_INVITE");

        } else if (code == 8207) { //被叫，回复
            NotifyConfirmInviteMessage msg = (NotifyConfirmInviteMessage) ew.getData();
            // Both msg and msg_data are checked, and statuses other than "refuse" and "timeout"
            // only log.
            if (msg != null && msg.msg_data != null) {
                // Only "refuse" and "timeout" close the screen, each with its own toast.
                if ("refuse".equals(msg.msg_data.confirm_status)) {
                    ToastUtils.makeLongToast(getActivity(), MessageResources.string.call_refused);
                    getActivity().finish();
                } else if ("timeout".equals(msg.msg_data.confirm_status)) {
                    ToastUtils.makeLongToast(getActivity(), MessageResources.string.call_no_answer);
                    getActivity().finish();
                }
            }
            LogHelper.debug(TAG, "MSG_SOCKET_ON_CONFIRM_INVITE_CALL");

        } else if (code == 8208) { //被动收到结束结束请求
            NotifyFinishCallMessage msg = (NotifyFinishCallMessage) ew.getData();
            // The finish notice is acted on only when it has a body; a null body only logs.
            if (msg != null) {
                final String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
                StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "onFinishCall", "socket", channelInfo, 0L);
                if (msg != null) {
                    if (msg.msg_data != null && msg.msg_data.finish_scene_info != null) {
                        NotifyFinishCallMessage.FinishSceneInfo sceneInfo = msg.msg_data.finish_scene_info;

                        // Codes 0, 11, 12, 13 and 14 pick their own toast text; for code 11 only
                        // the caller gets the caller-specific text.
                        if (sceneInfo.code == 0) {
                            ToastUtils.makeLongToast(getActivity(), MessageResources.string.call_ended);

                        } else if (sceneInfo.code == 12) {
                            ToastUtils.makeLongToast(getActivity(), MessageResources.string.call_end_code_12);

                        } else if (sceneInfo.code == 11) {
                            if (VoiceChatPresenter.this.callType == 1) {
                                ToastUtils.makeLongToast(getActivity(), MessageResources.string.call_end_code_11_caller);
                            } else { //怎么走到这里啦
                                ToastUtils.makeLongToast(getActivity(), MessageResources.string.call_ended);
                            }

                        } else if (sceneInfo.code == 13) {
                            ToastUtils.makeLongToast(getActivity(), MessageResources.string.call_end_code_13);

                        } else if (sceneInfo.code == 14) {
                            ToastUtils.makeLongToast(getActivity(), MessageResources.string.call_end_code_14);

                        } else {
                            // Unlisted codes show the call-ended text with the code appended, for
                            // example "... code:20".
                            String errorMsg = getActivity().getString(MessageResources.string.call_ended) + " code:" + sceneInfo.code;
                            ToastUtils.makeLongToast(getActivity(), errorMsg);
                        }
                        final String channelInfo1 = ((YellooVoiceChatActivity) getActivity()).channel;
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "onFinishCall", "code:" + sceneInfo.code, channelInfo1, 0L);

                    } else {
                        final String channelInfo1 = ((YellooVoiceChatActivity) getActivity()).channel;
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "onFinishCall", "server error null", channelInfo1, 0L);
                        ToastUtils.makeLongToast(getActivity(), MessageResources.string.call_ended);
                    }
                    // In an active call the channel is left through endCall; otherwise stored
                    // message 4 is posted to the message channel, the mode reset and the screen
                    // closed.
                    if ("chating".equals(UserSession.mode)) {
                        VoiceChatPresenter.this.endCall();
                    } else { //连接中直接关闭
                        String channelId = VoiceChatPresenter.this.getChannelId();
                        if (channelId != null) {
                            ChatMessageHelper.postStoredMessage(channelId, 4);
                        }
                        UserSession.setMode("leisure");
                        getActivity().finish();
                    }
                }
            }
            LogHelper.debug(TAG, "MSG_SOCKET_ON_FINISH_CALL");

        } else if (code == 8212) { // 服务器向页面发送CallReal通知
            NotifyCallRealStartMessage msg = (NotifyCallRealStartMessage) ew.getData();
            if (msg != null) {
                // The caller starts billing pings on this notice; the callee starts them after its
                // own callRealStart reply instead.
                if (callType == 1) { // 主叫端: 收到callReal通知开始发送ping
                    final String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "start", "active", "onCallRealStart", channelInfo, 0L);
                    startCallPing();
                }
                LogHelper.debug(TAG, "MSG_SERVER_CALL_REAL_START channel_id:" + (msg.msg_data != null ? msg.msg_data.channel_id : null));
            }
        } else if (code == 8214) { //余额不足

            // A notice without data is ignored.
            NotifyBillsLackMessage data = (NotifyBillsLackMessage) ew.getData();
            if (data == null) {
                return;
            }

            int remoteId = ((YellooVoiceChatActivity) getActivity()).chatUser.user_id;
            // Users without a valid VIP status get a top-up confirm that closes the call screen on
            // dismiss; VIP users get the balance dialog and the call continues.
            if (!UserSession.getCurrentUser().isVipValid()) {
                BillTopupDialog.showTopupConfirm(getActivity(), getFormattedString(MessageResources.string.bills_lack_not_vip), remoteId, 6, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "show vip invalid", channelInfo, null, 0L);
                        UserSession.setMode("leisure");
                        getActivity().finish();
                    }
                });
            } else {
                String channelInfo = ((YellooVoiceChatActivity) getActivity()).channel;
                StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "call_log", "voice", "end", "showBillsLack", channelInfo, null, 0L);
                BillsLackDialog.showWithHost(getActivity().getSupportFragmentManager(), 6, remoteId);
            }
        }
    }

    /**
     * Returns the activity's msgId, not its voice channel name, and null when the host is not the
     * voice chat activity; callers pass it as the message channel id.
     */
    final String getChannelId() {
        String channelId = null;
        if (getActivity() instanceof YellooVoiceChatActivity) {
            channelId = ((YellooVoiceChatActivity) getActivity()).msgId;
        }
        return channelId;
    }

    /**
     * Prefers the server's err_msg; when it is empty, shows the generic failure text with the
     * code, for example rst 7 gives the request-failed text followed by "[7]".
     */
    public final void showErrorMessage(final JSONObject jo) {
        int rst = jo.optInt("rst");
        String err_msg = jo.optString("err_msg");
        if (StringUtils.isNotEmpty(err_msg)) {
            ToastUtils.makeShortToast(getActivity(), err_msg);
        } else {
            String msg = getFormattedString(MessageResources.string.request_failed) + "[" + rst + "]";
            ToastUtils.makeShortToast(getActivity(), msg);
        }
    }

    /**
     * Asks the server to end the call and closes the screen, leaving local teardown to
     * clearRootView.
     */
    private void exitCall() {
        sendEndCallRequest();
        getActivity().finish();
    }

    /**
     * Final teardown when the root view is cleared: the base class runs first, then the callEnded
     * flag makes the rest run once.
     */
    @Override
    public final void clearRootView() {
        super.clearRootView();
        if (callEnded) {
            return;
        }
        callEnded = true;
        sendEndCallRequest();
        // The engine is released here rather than in endCall, so a call ended through endCall
        // keeps its engine until this point.
        voiceEngine.release();
        // Drops every pending no-answer timeout, not just the one for the current partner.
        callStateManager.cancelAll();
        cancelCallTimer();
        stopCallPing();
        UserSession.setMode("leisure");
    }
}
