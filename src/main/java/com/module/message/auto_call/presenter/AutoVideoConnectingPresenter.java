/*
 * Runs the ringing stage of an automatic video chat before AutoVideoChatPresenter's call starts.
 * When the binding arrives it plays a ringtone and shows one of two layouts: for callType 2 it
 * shows binding.p, starts vibration and schedules an invite timeout that finishes the activity;
 * otherwise it shows binding.l. Accepting or refusing cancels that timeout, posts event 8197 with
 * Boolean.TRUE or Boolean.FALSE for AutoVideoChatPresenter and records statistics. Bus events then
 * hide views or silence the ringtone and vibration, and clearRootView stops both once, guarded by
 * the released flag.
 */
package com.module.message.auto_call.presenter;

import android.view.View;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.TextViewUtils;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.statistics.StatisticsReporter;
import com.sollelix.android.statistics.StatisticsStore;
import com.module.message.MessageResources;
import com.module.message.auto_call.activity.AutoVideoChatActivity;
import com.module.message.auto_call.video.VideoChatPlayer;
import com.module.message.chat.util.sound.RingtonePlayer;
import com.module.message.chat.util.VibrationHelper;
import com.module.message.databinding.ModuleMessageAutoVideoConnectingLayoutBinding;
import com.module.message.video_chat.bonus.InvitedTimeoutListener;
import com.module.message.video_chat.bonus.InvitedTimeoutManager;

import org.greenrobot.eventbus.EventBus;

public final class AutoVideoConnectingPresenter extends BindingActivityDelegate<ModuleMessageAutoVideoConnectingLayoutBinding> {
    private int callType;
    private VideoChatPlayer controller;
    private boolean released;
    /**
     * Relative path that playRingtone hands to RingtonePlayer.play.
     */
    private String ringtonePath = "sound_notify/connectingSound.mp3";
    RingtonePlayer ringtonePlayer = new RingtonePlayer();
    VibrationHelper vibrationHelper = new VibrationHelper();
    /**
     * Timeouts are scheduled and cancelled by the current user's id, so the click handlers must
     * pass the same id that startVideoChat used.
     */
    InvitedTimeoutManager videoChatCaller = new InvitedTimeoutManager();

    public AutoVideoConnectingPresenter(BaseActivity activity, int type, VideoChatPlayer controller) {
        super(activity);
        this.callType = type;
        this.controller = controller;
    }

    public final void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * updateLayout runs before the listeners are attached, so the ringtone, and for callType 2 the
     * vibration and timeout, begin as soon as the binding is delivered.
     */
    @Override
    public final void onResult(ModuleMessageAutoVideoConnectingLayoutBinding viewBinding) {
        super.onResult(viewBinding);
        updateLayout();
        binding.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start to vedio chat
                int userId = UserSession.getUserId();
                // Cancelling first keeps the pending timeout from finishing the activity after the
                // user has answered. Accepting does not finish here; AutoVideoChatPresenter
                // decides what follows from the TRUE event.
                if (videoChatCaller != null) {
                    videoChatCaller.cancelTimeout(userId);
                }
                EventWrapper event = new EventWrapper(8197, Boolean.TRUE);
                EventBus.getDefault().post(event);
                ringtonePlayer.stop();
                vibrationHelper.stopVibration();
                StatisticsReporter.reportNotifyPlain(getActivity(), "message", "int-video", "accept");
                //统计对象
                if (!UserSession.getCurrentUser().hasBuyVip()) {
                    StatisticsStore.INSTANCE.incrementCount("novip_click_count_receive_invited_video_chat");
                }
            }
        });
        binding.b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //refuse to vedio chat
                int userId = UserSession.getUserId();
                if (videoChatCaller != null) {
                    videoChatCaller.cancelTimeout(userId);
                }
                // AutoVideoChatPresenter only logs a FALSE event, so closing the screen is left to
                // this handler. The statistics calls that follow finish() still get the activity
                // object.
                EventWrapper event = new EventWrapper(8197, Boolean.FALSE);
                EventBus.getDefault().post(event);
                getActivity().finish();
                //统计对象
                if (!UserSession.getCurrentUser().hasBuyVip()) {
                    StatisticsStore.INSTANCE.incrementCount("novip_click_count_refuse_invited_video_chat");
                }
                StatisticsReporter.reportNotifyPlain(getActivity(), "message", "int-video", "refuse");
            }
        });
        // Finishes without posting 8197 or cancelling the timeout, so AutoVideoChatPresenter
        // receives neither an accept nor a refuse.
        binding.d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * When canPlay returns false, nothing is played and no error is raised.
     */
    private void playRingtone() {
        if (ringtonePlayer.canPlay()) {
            ringtonePlayer.play(getActivity(), ringtonePath);
        }
    }

    /**
     * The ringtone plays for both call types. Setting binding.q to INVISIBLE rather than GONE
     * keeps its space in the layout.
     */
    public final void updateLayout() {
        playRingtone();//播放默认提示音
        if (callType == 2) {
            binding.p.setVisibility(View.VISIBLE);
            binding.l.setVisibility(View.GONE);
            binding.q.setVisibility(View.VISIBLE);
            showCallerInfo();
            vibrationHelper.startVibration(getActivity());
            startVideoChat(UserSession.getUserId());
        } else {
            binding.p.setVisibility(View.GONE);
            binding.l.setVisibility(View.VISIBLE);
            binding.q.setVisibility(View.INVISIBLE);
            showCalleeInfo();
        }
    }

    /**
     * The callback fires only if neither click handler cancels the timeout for the same user id
     * first.
     */
    private void startVideoChat(int userId) {
        videoChatCaller.scheduleTimeout(userId, new InvitedTimeoutListener() {
            @Override
            public void onInvitedTimeout() {
                getActivity().finish();
            }
        });
    }

    /**
     * Returns without changes when no peer is available; otherwise it fills the binding.h,
     * binding.f and binding.i views using the same rules as showCalleeInfo.
     */
    private void showCallerInfo() {
        ChatUserEntity chatUserEntity = getPeerEntity();
        if (chatUserEntity == null) {
            return;
        }
        binding.h.setText(StringUtils.isNotEmpty(chatUserEntity.nick_name) ? chatUserEntity.nick_name : chatUserEntity.loginname);
        if (chatUserEntity.avatar != null) {
            AppHelper.getImageLoader().displayImage(getActivity(), ServerUrls.getDownloadUrl(chatUserEntity.avatar), binding.f, MessageResources.DrawableRes.default_avatar);
        }
        boolean isFemale = chatUserEntity.sex == 2;
        binding.i.setBackgroundResource(isFemale ? MessageResources.DrawableRes.bg_age_female : MessageResources.DrawableRes.bg_age_male);
        TextViewUtils.setLeftDrawable(binding.i, isFemale ? MessageResources.DrawableRes.ic_sex_female : MessageResources.DrawableRes.ic_sex_male, 12, 12);
        binding.i.setText(String.valueOf(chatUserEntity.age));
    }

    private void showCalleeInfo() {
        ChatUserEntity chatUserEntity = getPeerEntity();
        if (chatUserEntity == null) {
            return;
        }
        binding.v.setText(StringUtils.isNotEmpty(chatUserEntity.nick_name) ? chatUserEntity.nick_name : chatUserEntity.loginname);
        if (chatUserEntity.avatar != null) {
            AppHelper.getImageLoader().displayImage(getActivity(), ServerUrls.getDownloadUrl(chatUserEntity.avatar), binding.t, MessageResources.DrawableRes.default_avatar);
        }
        boolean isFemale = chatUserEntity.sex == 2;
        binding.w.setBackgroundResource(isFemale ? MessageResources.DrawableRes.bg_age_female : MessageResources.DrawableRes.bg_age_male);
        TextViewUtils.setLeftDrawable(binding.w, isFemale ? MessageResources.DrawableRes.ic_sex_female : MessageResources.DrawableRes.ic_sex_male, 12, 12);
        binding.w.setText(String.valueOf(chatUserEntity.age));
    }

    /**
     * Returns null when the host is not an AutoVideoChatActivity or its chatUser is unset, and
     * both show methods return early in that case.
     */
    private ChatUserEntity getPeerEntity() {
        ChatUserEntity chatUserEntity = null;
        if (getActivity() instanceof AutoVideoChatActivity) {
            chatUserEntity = ((AutoVideoChatActivity) getActivity()).chatUser;
        }
        return chatUserEntity;
    }

    @Override
    public final void onEvent(EventWrapper event) {
        super.onEvent(event);
        if (event == null) {
            return;
        }
        // AutoVideoChatPresenter posts 8201 when its delayed start fires. Codes not listed fall
        // through with no effect.
        switch (event.getEventCode()) {
            case 8201:
                binding.p.setVisibility(View.GONE);
                binding.l.setVisibility(View.GONE);
                ringtonePlayer.stop();
                break;
            case 8208:
                ringtonePlayer.stop();
                vibrationHelper.stopVibration();
                break;
            case 8216:
                binding.p.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The released flag makes the stop calls run once, even if teardown is called again.
     */
    @Override
    public final void clearRootView() {
        super.clearRootView();
        if (released) {
            return;
        }
        released = true;
        ringtonePlayer.stop();
        vibrationHelper.stopVibration();
    }
}
