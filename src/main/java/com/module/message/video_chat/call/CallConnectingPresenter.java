package com.module.message.video_chat.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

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
import com.module.message.MessageResources;
import com.module.message.chat.util.VibrationHelper;
import com.module.message.chat.util.sound.RingtonePlayer;
import com.module.message.video_chat.bonus.InvitedTimeoutManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The connecting stage of a real call. An incoming call (type 2) rings and vibrates and offers
 * accept and refuse, which it posts as the answer event; an outgoing call (type 1) waits with a
 * hang-up button. The stage goes away when the call starts or ends.
 */
public abstract class CallConnectingPresenter<T extends ViewDataBinding> extends BindingActivityDelegate<T> {
    private static final String RINGTONE = "sound_notify/connectingSound.mp3";

    private final int answerEvent;
    private final int startedEvent;
    private final int endedEvent;
    private final String statisticsTag;
    protected int callType;
    protected final ChatUserEntity peer;
    private boolean released;
    private final RingtonePlayer ringtonePlayer = new RingtonePlayer();
    private final VibrationHelper vibrationHelper = new VibrationHelper();
    private final InvitedTimeoutManager invitedTimeout = new InvitedTimeoutManager();

    protected ImageView avatarImage;
    protected TextView nameText;
    protected TextView ageText;
    protected View incomingLayout;
    protected View acceptButton;
    protected View refuseButton;
    protected View hangupButton;

    protected CallConnectingPresenter(BaseActivity activity, int callType, ChatUserEntity peer,
                                      int answerEvent, int startedEvent, int endedEvent, String statisticsTag) {
        super(activity);
        this.callType = callType;
        this.peer = peer;
        this.answerEvent = answerEvent;
        this.startedEvent = startedEvent;
        this.endedEvent = endedEvent;
        this.statisticsTag = statisticsTag;
    }

    /** Takes the stage's views from the binding into the fields above. */
    protected abstract void bindViews(T binding);

    @Override
    public void onResult(T binding) {
        super.onResult(binding);
        bindViews(binding);
        showPeer();
        acceptButton.setOnClickListener(v -> answer(true));
        refuseButton.setOnClickListener(v -> {
            answer(false);
            getActivity().finish();
        });
        hangupButton.setOnClickListener(v -> getActivity().finish());
        if (ringtonePlayer.canPlay()) {
            ringtonePlayer.play(getActivity(), RINGTONE);
        }
        if (callType == 2) {
            incomingLayout.setVisibility(View.VISIBLE);
            hangupButton.setVisibility(View.GONE);
            vibrationHelper.startVibration(getActivity());
            // an invitation left unanswered closes the screen, which ends the call
            invitedTimeout.scheduleTimeout(UserSession.getUserId(), () -> getActivity().finish());
        } else {
            incomingLayout.setVisibility(View.GONE);
            hangupButton.setVisibility(View.VISIBLE);
        }
    }

    private void answer(boolean accept) {
        invitedTimeout.cancelTimeout(UserSession.getUserId());
        stopRinging();
        incomingLayout.setVisibility(View.GONE);
        EventBus.getDefault().post(new EventWrapper<>(answerEvent, accept));
        StatisticsReporter.reportNotifyPlain(getActivity(), "message", statisticsTag, accept ? "accept" : "refuse");
    }

    private void showPeer() {
        if (peer == null) {
            return;
        }
        nameText.setText(StringUtils.isNotEmpty(peer.nick_name) ? peer.nick_name : peer.loginname);
        if (peer.avatar != null) {
            AppHelper.getImageLoader().displayImage(getActivity(), ServerUrls.getDownloadUrl(peer.avatar), avatarImage, MessageResources.DrawableRes.default_avatar);
        }
        boolean female = peer.sex == 2;
        ageText.setBackgroundResource(female ? MessageResources.DrawableRes.bg_age_female : MessageResources.DrawableRes.bg_age_male);
        TextViewUtils.setLeftDrawable(ageText, female ? MessageResources.DrawableRes.ic_sex_female : MessageResources.DrawableRes.ic_sex_male, 12, 12);
        ageText.setText(String.valueOf(peer.age));
    }

    private void stopRinging() {
        ringtonePlayer.stop();
        vibrationHelper.stopVibration();
    }

    @Override
    public void onEvent(EventWrapper event) {
        super.onEvent(event);
        if (event == null || rootView == null) {
            return;
        }
        int code = event.getEventCode();
        if (code == startedEvent || code == endedEvent) {
            invitedTimeout.cancelTimeout(UserSession.getUserId());
            stopRinging();
            rootView.setVisibility(View.GONE);
        } else if (code == 8208) {
            stopRinging();
        }
    }

    @Override
    public void clearRootView() {
        super.clearRootView();
        if (released) {
            return;
        }
        released = true;
        invitedTimeout.cancelAll();
        stopRinging();
    }
}
