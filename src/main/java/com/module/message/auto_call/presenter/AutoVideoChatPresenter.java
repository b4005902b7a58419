/*
 * Runs the in-call screen of an automatic video chat. The click listeners are bound first; then,
 * after a fixed delay once a call is started or accepted, it fills in the peer's profile, starts
 * an elapsed-time ticker and hands the view containers to the VideoChatPlayer for preview and
 * playback. It reacts to event 8197, which AutoVideoConnectingPresenter posts with a Boolean when
 * the incoming call is accepted or refused. The UserSession mode moves from "connecting" to
 * "chating" and back to "leisure" when the call ends. The stopped flag is set by clearRootView and
 * stops the delayed start from touching views after teardown.
 */
package com.module.message.auto_call.presenter;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.helper.DelayedHandler;
import com.sollelix.android.common.helper.TimeFormatter;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.TextViewUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.global.bill.BillTopupDialog;
import com.sollelix.android.global.bill.BillsLackDialog;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.message.MessageResources;
import com.module.message.auto_call.activity.AutoVideoChatActivity;
import com.module.message.auto_call.video.VideoChatPlayer;
import com.module.message.databinding.ModuleMessageAutoVideoChatingLayoutBinding;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AutoVideoChatPresenter extends BindingActivityDelegate<ModuleMessageAutoVideoChatingLayoutBinding> {
    private static final String logTag = AutoVideoChatPresenter.class.getSimpleName();
    /**
     * Built on the main looper; startConnecting posts its delayed start through this handler.
     */
    private DelayedHandler mainHandler = new DelayedHandler(Looper.getMainLooper());
    VideoChatPlayer controller;
    private int callType;
    private String peerId;
    /**
     * Set only by clearRootView. It makes teardown run once and cancels the effect of a delayed
     * start that fires afterwards.
     */
    private boolean stopped;
    private Timer callTimer;
    /**
     * Taken from SystemClock.elapsedRealtime when the ticker starts, so the shown duration does
     * not jump if the wall clock changes.
     */
    long callStartTime;

    /**
     * peerId is treated as a file path: onEvent checks it with FileUtils.fileExists and
     * startConnecting passes it to controller.play.
     */
    public AutoVideoChatPresenter(BaseActivity activity, int type, String peerId, VideoChatPlayer controller) {
        super(activity);
        this.controller = controller;
        this.callType = type;
        this.peerId = peerId;
    }

    public final void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * Called from onResult so that binding.n stays hidden until the delayed start in
     * startConnecting makes it visible.
     */
    public final void hideCallView() {
        binding.n.setVisibility(View.GONE);
    }

    /**
     * Runs once the binding is delivered. It hides binding.n and attaches every click listener, so
     * the buttons do nothing before this call.
     */
    @Override
    public final void onResult(ModuleMessageAutoVideoChatingLayoutBinding viewBinding) {
        super.onResult(viewBinding);
        hideCallView();
        binding.k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.pause();
            }
        });
        binding.i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView btn = (ImageView) v;
                if (btn.isSelected()) {
                    btn.setSelected(false);
                } else {
                    btn.setSelected(true);
                }
                boolean mute = btn.isSelected();

            }
        });
        binding.j.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView btn = (ImageView) v;
                if (btn.isSelected()) {
                    btn.setSelected(false);
                } else {
                    btn.setSelected(true);
                }
                boolean tsp = v.isSelected();

            }
        });
        // Ends the call from the UI. It posts event 8199, empties and hides both video containers,
        // stops the ticker, resets the mode to "leisure" and finishes the activity.
        binding.h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventWrapper event = new EventWrapper(8199);
                EventBus.getDefault().post(event);
                binding.p.removeAllViews();
                binding.a.removeAllViews();
                binding.p.setVisibility(View.GONE);
                binding.a.setVisibility(View.GONE);
                cancelTimer();
                UserSession.setMode("leisure");
                getActivity().finish();
            }
        });

        binding.g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventWrapper event = new EventWrapper(8210);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Only callType 1 does anything. The cast requires the host to be an AutoVideoChatActivity (a
     * ClassCastException is thrown otherwise), and a null chatUser shows a toast instead of
     * connecting.
     */
    public final void startCall() {
        if (callType == 1) {
            if (callType == 1) {
                //start去连接
                if (((AutoVideoChatActivity) getActivity()).chatUser != null) {
                    startConnecting();
                } else {
                    ToastUtils.makeLongToast(getActivity(), logTag + " params error toUser is null");
                }
            }
        }
    }

    /**
     * Has an effect only for callType 1: it shows the call_failed toast and closes the screen.
     */
    public final void endWithError() {
        if (callType == 1) {
            ToastUtils.makeLongToast(getActivity(), getActivity().getString(MessageResources.ErrorCode.call_failed));
            getActivity().finish();
        }
    }

    /**
     * Sets the mode to "connecting" and shows a local preview in binding.a, then schedules the
     * real start. For example, callType 2 waits 1000 ms, and any other value, such as the 1 that
     * startCall requires, waits 5000 ms.
     */
    private void startConnecting() {
        UserSession.setMode("connecting");
        int delay = (callType == 2 ? 1000 : 5000);
        binding.a.setVisibility(View.VISIBLE);
        UserSession.getUserId();
        controller.showPreview(binding.a, false);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay can outlast the screen. If clearRootView has run or the activity is
                // finishing, nothing is started, so no ticker or playback begins for a closed
                // screen.
                if (stopped || getActivity().isFinishing()) {
                    return;
                }
                // AutoVideoConnectingPresenter handles 8201 by hiding its ringing views and
                // stopping the ringtone.
                EventWrapper event = new EventWrapper(8201);
                EventBus.getDefault().post(event);
                binding.h.setVisibility(View.VISIBLE);
                binding.n.setVisibility(View.VISIBLE);
                ChatUserEntity chatUserEntity = null;
                // Unlike startCall, this path checks with instanceof, so a different host only
                // skips filling in the profile.
                if (getActivity() instanceof AutoVideoChatActivity) {
                    chatUserEntity = ((AutoVideoChatActivity) getActivity()).chatUser;
                }
                if (chatUserEntity != null) {
                    binding.c.setText(StringUtils.isNotEmpty(chatUserEntity.nick_name) ? chatUserEntity.nick_name : chatUserEntity.loginname);
                    if (chatUserEntity.avatar != null) {
                        AppHelper.getImageLoader().displayImage(getActivity(), ServerUrls.getDownloadUrl(chatUserEntity.avatar), binding.b, MessageResources.DrawableRes.default_avatar);
                    }
                    // A sex value of 2 selects the female background and icon; every other value,
                    // including 0, gets the male ones.
                    boolean isFemale = chatUserEntity.sex == 2;
                    binding.d.setBackgroundResource(isFemale ? MessageResources.DrawableRes.bg_age_female : MessageResources.DrawableRes.bg_age_male);
                    TextViewUtils.setLeftDrawable(binding.d, isFemale ? MessageResources.DrawableRes.ic_sex_female : MessageResources.DrawableRes.ic_sex_male, 12, 12);
                    binding.d.setText(String.valueOf(chatUserEntity.age));
                }
                // Cancelling first means a repeated start never leaves two tickers writing into
                // binding.q.
                cancelTimer();
                callStartTime = SystemClock.elapsedRealtime();
                callTimer = new Timer("voiceChatCountTimer");
                // The TimerTask runs on the Timer's own thread, so it only builds the text and
                // posts setText to the view. With a delay of 0 and a period of 1000 ms, the first
                // tick shows about 0 ms elapsed and each later tick about one second more.
                callTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        final long realMillis = SystemClock.elapsedRealtime() - callStartTime;
                        final String strTimeFormat = TimeFormatter.formatDuration(realMillis);
                        binding.q.post(new Runnable() {
                            @Override
                            public void run() {
                                binding.q.setText(strTimeFormat);
                            }
                        });
                    }
                }, 0, 1000);
                UserSession.setMode("chating");
                binding.p.setVisibility(View.VISIBLE);
                // When pendingSync is set, only playback into binding.p starts, with no completion
                // listener, so the time-up dialog cannot appear on this path.
                if(UserSession.pendingSync){
                    final String PATH = peerId;
                    binding.p.removeAllViews();
                    controller.play(binding.p, PATH, null);
                }else {
                    // Otherwise the local preview moves to binding.p and playback goes to
                    // binding.a. Both containers are emptied first so the swap leaves no earlier
                    // child views behind.
                    final String PATH = peerId;
                    binding.a.removeAllViews();
                    binding.p.removeAllViews();
                    UserSession.getUserId();
                    controller.showPreview(binding.p, true);
                    controller.play(binding.a, PATH, new VideoChatPlayer.CompletionListener() {
                        @Override
                        public void onCompleted() {
                            // Completion can arrive after the screen is gone, so isActivityAlive
                            // guards the dialog. Inside the guard, the ticker and player are
                            // stopped before the time-up prompt, and dismissing the prompt resets
                            // the mode and finishes.
                            if (isActivityAlive()) {
                                cancelTimer();
                                if(controller != null) {
                                    controller.release();
                                }

                                BillTopupDialog.showTopupConfirm(getActivity(),
                                        getFormattedString(MessageResources.ErrorCode.video_chat_time_up), 0, 20, new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                UserSession.setMode("leisure");
                                                getActivity().finish();
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        }, delay);

    }

    /**
     * Nulls the field after cancelling, so repeat calls from the end button, the delayed start,
     * completion and clearRootView do nothing.
     */
    final void cancelTimer() {
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
    }

    /**
     * Only code 8197 is handled. Its data must be a Boolean because the cast unboxes it. A refusal
     * (false) reaches only the debug log.
     */
    @Override
    public final void onEvent(EventWrapper event) {
        super.onEvent(event);
        if (event == null) {
            return;
        }
        if (event.getEventCode() == 8197) {
            boolean accept = (boolean) event.getData();
            ChatUserEntity fromUser = new ChatUserEntity();
            fromUser.user_id = UserSession.getUserId();
            fromUser.loginname = UserSession.getLoginname();
            fromUser.avatar = UserSession.getAvatar();
            fromUser.sex = UserSession.getSex();
            fromUser.age = UserSession.getAge();
            if (accept) {
                // Accepting proceeds only when peerId names an existing file. Otherwise one of two
                // dialogs is chosen by VIP validity, and dismissing either one ends the screen.
                if (peerId != null && FileUtils.fileExists(peerId)) {
                    startConnecting();
                    StatisticsReporter.reportNotifyPlain(getActivity(), "message", "int-video", "success");
                } else {
                    if (UserSession.currentUser.isVipValid()) {
                        BillsLackDialog.show(getActivity().getSupportFragmentManager(), 0).
                                setDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        UserSession.setMode("leisure");
                                        getActivity().finish();
                                    }
                                });
                    } else {
                        BillTopupDialog.showTopupConfirm(getActivity(),
                                getFormattedString(MessageResources.ErrorCode.recharge_to_video_chat), 0, 0, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        UserSession.setMode("leisure");
                                        getActivity().finish();
                                    }
                                });
                    }
                }
            }
            Logger.debug(logTag, "MSG_USER_ACCEPT_VIDEO_CHAT_INVITE");
        }
    }

    /**
     * The stopped flag skips repeat calls and also neutralises a delayed start still pending. Then
     * the player is released, the ticker is cancelled and the mode is reset.
     */
    @Override
    public final void clearRootView() {
        super.clearRootView();
        if (stopped) {
            return;
        }
        stopped = true;
        controller.release();
        cancelTimer();
        UserSession.setMode("leisure");
    }
}
