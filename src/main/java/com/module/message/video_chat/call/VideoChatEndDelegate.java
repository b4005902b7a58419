/*
 * Runs the screen shown when a video call ends. onResult hides the summary overlay and wires the
 * chat, close and report buttons. Event 8199 shows the overlay, sizes the header image, fills in
 * the peer's profile from YellooVideoChatActivity, and requests end-of-call statistics for the
 * activity's channel. That result is shown and copied into UserSession in different ways for the
 * "anchor" and "normal" roles. Event 8210 opens the report dialog. Event 8209 hands an image path
 * to that dialog after checking that the file exists and is at most 5 MiB.
 */
package com.module.message.video_chat.call;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.TimeFormatter;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.TextViewUtils;
import com.sollelix.android.global.chat.ChatMessageHelper;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CallProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.protocols.entity.EndCallInfoEntity;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.message.MessageResources;
import com.module.message.chat.activity.YellooChatActivity;
import com.module.message.databinding.ModuleMessageVideoChatEndLayoutBinding;
import com.module.message.report.DismissListener;
import com.module.message.report.VideoChatReportDialog;
import com.module.message.video_chat.activity.YellooVideoChatActivity;

import java.io.File;

public final class VideoChatEndDelegate extends BindingActivityDelegate<ModuleMessageVideoChatEndLayoutBinding> implements DismissListener {

    /**
     * Null until the first showReportDialog call; it is kept so a repeat request while it is
     * showing is ignored and so event 8209 can pass it an image.
     */
    private VideoChatReportDialog reportDialog;


    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; a file of exactly this size is accepted and one byte more
     * is rejected.
     */
    private int maxFileSize = 5 * 1024 * 1024;

    public VideoChatEndDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onResult(ModuleMessageVideoChatEndLayoutBinding modulePhoneBroadcastedLayoutBinding) {
        super.onResult(modulePhoneBroadcastedLayoutBinding);

        // The overlay stays hidden until event 8199 makes it visible and fills it.
        hideOverlay();

        binding.chatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chat opens only when a peer is known, but the activity finishes in both
                // cases.
                ChatUserEntity chatUser = getChatUser();
                if (chatUser != null) {
                    // open the chat
                    YellooChatActivity.start(getActivity(), chatUser.user_id);
                }
                getActivity().finish();
            }
        });

        binding.closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        binding.reportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
    }

    final void showReportDialog() {
        // If a dialog from an earlier request is still showing, nothing happens, so repeated taps
        // or 8210 events do not stack dialogs.
        if (reportDialog != null && reportDialog.getDialog() != null && reportDialog.getDialog().isShowing()) {
            return;
        }
        // Each request builds a new dialog and replaces the field, so a later 8209 image goes to
        // the newest dialog.
        reportDialog = new VideoChatReportDialog();
        reportDialog.dismissListener = this;
        final Bundle b = new Bundle();
        // getChatUser returns null outside YellooVideoChatActivity, so the id is added only when
        // a chat user is known.
        final ChatUserEntity chatUser = getChatUser();
        if (chatUser != null) {
            b.putInt("reported_user_id", chatUser.user_id);
        }
        reportDialog.setArguments(b);

        if (!reportDialog.isAdded()) {
            reportDialog.show(getActivity().getSupportFragmentManager(), "video_chat_report_dialog");
        } else {
            reportDialog.dismissAllowingStateLoss();
        }
    }

    public final void hideOverlay() {
        this.binding.overlay.setVisibility(View.GONE);
    }

    /**
     * Returns the activity's msgId field, or null when the host is not YellooVideoChatActivity;
     * the 8199 handler uses it as the key for postStoredMessageByKey.
     */
    final String getChannelId() {
        String channelId = null;
        if (getActivity() instanceof YellooVideoChatActivity) {
            YellooVideoChatActivity yellooVideoChatActivity = (YellooVideoChatActivity) getActivity();
            channelId = yellooVideoChatActivity.msgId;
        }
        return channelId;
    }

    /**
     * Null for any other host activity, so every caller checks for null before reading the user.
     */
    public final ChatUserEntity getChatUser() {
        ChatUserEntity chatUser = null;
        if (getActivity() instanceof YellooVideoChatActivity) {
            chatUser = ((YellooVideoChatActivity) getActivity()).chatUser;
        }
        return chatUser;
    }

    @Override
    public void onDismiss() {
        if (getActivity() instanceof BasePermissionActivity) {
            ((BasePermissionActivity) getActivity()).onDialogDismissed();
        }
    }

    @Override
    public void onEvent(EventWrapper eventWrapper) {
        super.onEvent(eventWrapper);
        // The superclass has already received the event; a null wrapper is ignored only from here
        // on.
        if (eventWrapper == null) {
            return;
        }
        switch (eventWrapper.getEventCode()) {
            // Shows the summary overlay, fills the header and profile, then loads the call
            // statistics asynchronously.
            case 8199:
                this.binding.overlay.setVisibility(View.VISIBLE);
                final ChatUserEntity chatUser = getChatUser();
                // The header is as tall as the screen is wide plus the status bar; for example, a
                // 1080 px wide screen with a 63 px status bar gives 1143 px.
                final int headHeight = ScreenUtils.getScreenWidthPixels(getActivity()) + ScreenUtils.getStatusBarHeight(getActivity());
                final ViewGroup.LayoutParams layoutParams = this.binding.headerImage.getLayoutParams();
                layoutParams.height = headHeight;
                this.binding.headerImage.setLayoutParams(layoutParams);
                if (chatUser != null) {
                    AppHelper.getImageLoader().loadCoverImage(getActivity(), ServerUrls.getDownloadUrl(chatUser.avatar), this.binding.headerImage, MessageResources.DrawableRes.headerPlaceholder);
                } else {
                    this.binding.headerImage.setImageResource(MessageResources.DrawableRes.headerPlaceholder);
                }
                if (chatUser != null) {
                    // Only sex == 2 picks the female background and icon; any other value,
                    // including 0, picks the male ones.
                    final boolean sex = chatUser.sex == 2;
                    this.binding.ageText.setBackgroundResource(sex ? MessageResources.DrawableRes.ageBackgroundFemale : MessageResources.DrawableRes.ageBackgroundMale);
                    TextViewUtils.setLeftDrawable(this.binding.ageText, sex ? MessageResources.DrawableRes.sexIconFemale : MessageResources.DrawableRes.sexIconMale, 12, 12);
                    this.binding.ageText.setText(String.valueOf(chatUser.age));
                    // Falls back to loginname when nick_name is empty.
                    this.binding.nameText.setText(StringUtils.isNotEmpty(chatUser.nick_name) ? chatUser.nick_name : chatUser.loginname);
                    AppHelper.getImageLoader().loadAvatarImage(getActivity(), ServerUrls.getDownloadUrl(ServerUrls.getDownloadUrl(chatUser.avatar)), this.binding.avatarImage, MessageResources.DrawableRes.avatarPlaceholder);
                }
                // The cast assumes the host is YellooVideoChatActivity; the request is keyed by
                // its channel field, not by the msgId that getChannelId returns.
                final String channelId = ((YellooVideoChatActivity) getActivity()).channel;
                new CallProtocol().getCallStatistics(channelId, new CallProtocol.CallStatisticsCallback() {
                    @Override
                    public void onSuccess(final EndCallInfoEntity endCallInfoEntity) {
                        if (endCallInfoEntity != null) {
                            final String channelId = ((YellooVideoChatActivity) getActivity()).channel;
                            // Only the roles "anchor" and "normal" are handled; for any other role
                            // a non-null result changes no view, session field or statistic.
                            if ("anchor".equals(UserSession.getUserRole())) {
                                if (endCallInfoEntity.host_call_info != null) {
                                    // The call time is sent as the text argument and the numeric
                                    // value is 0.
                                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                            "call_log", "video", "end", "getEndCallInfo", "onSuccess", String.valueOf(endCallInfoEntity.host_call_info.call_time), 0L);
                                    final EndCallInfoEntity.HostInfo hostInfo = endCallInfoEntity.host_call_info;
                                    final String videoChatChannelId = ((YellooVideoChatActivity) getActivity()).channel;
                                    VideoChatEndDelegate.this.binding.durationText.setText(TimeFormatter.formatDuration(hostInfo.call_time));
                                    VideoChatEndDelegate.this.binding.amountLabel.setText(VideoChatEndDelegate.this.getFormattedString(MessageResources.ErrorCode.hostIncomeLabel, new Object[0]));
                                    VideoChatEndDelegate.this.binding.amountText.setText(String.valueOf(hostInfo.income_diamonds));
                                    VideoChatEndDelegate.this.binding.amountIcon.setImageResource(MessageResources.DrawableRes.diamondIcon);
                                    // The bonus row is made visible only when the bonus is above
                                    // 0; it is never hidden here, so otherwise it keeps its layout
                                    // state.
                                    if (hostInfo.task_bonus_diamonds > 0) {
                                        VideoChatEndDelegate.this.binding.bonusLayout.setVisibility(View.VISIBLE);
                                        VideoChatEndDelegate.this.binding.bonusLabel.setVisibility(View.VISIBLE);
                                        VideoChatEndDelegate.this.binding.bonusText.setText(String.valueOf(hostInfo.task_bonus_diamonds));
                                    }
                                    // The host view hides the normal-user section and shows the
                                    // balance row with a host-specific label.
                                    VideoChatEndDelegate.this.binding.normalUserLayout.setVisibility(View.GONE);
                                    VideoChatEndDelegate.this.binding.balanceLayout.setVisibility(View.VISIBLE);
                                    VideoChatEndDelegate.this.binding.balanceLabel.setText(VideoChatEndDelegate.this.getFormattedString(MessageResources.ErrorCode.hostBalanceLabel, new Object[0]));
                                    // Shown balance is the server's diamonds total, which the
                                    // session field below also gets.
                                    VideoChatEndDelegate.this.binding.balanceText.setText(String.valueOf(hostInfo.diamonds));
                                    // Copies the server's diamond total into the session user so
                                    // the cached balance matches what is shown.
                                    UserSession.currentUser.available_diamond = hostInfo.diamonds;
                                    // Posts the formatted call duration under the msgId key from
                                    // getChannelId.
                                    ChatMessageHelper.postStoredMessageByKey(getChannelId(), TimeFormatter.formatDuration(hostInfo.call_time));
                                    // Records the call under the activity's channel with call_time
                                    // as its duration.
                                    StatisticsReporter.reportTimedEvent(AppHelper.getContext(),
                                            "user", "video", "use", videoChatChannelId, hostInfo.call_time);
                                } else {
                                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                            "call_log", "video", "end", "getEndCallInfo", "host_call_info is null", channelId, 0L);
                                    showToast("showEndCallInfo  but host_call_info is null");
                                }
                            } else if ("normal".equals(UserSession.getUserRole())) {
                                if (endCallInfoEntity.user_call_info != null) {
                                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                            "call_log", "video", "end", "getEndCallInfo", "onSuccess", String.valueOf(endCallInfoEntity.user_call_info.call_time), 0L);
                                    final EndCallInfoEntity.UserInfo aui = endCallInfoEntity.user_call_info;
                                    final String videoChatChannelId = ((YellooVideoChatActivity) getActivity()).channel;
                                    VideoChatEndDelegate.this.binding.durationText.setText(TimeFormatter.formatDuration(aui.call_time));
                                    // The normal-user view shows coins spent, and its balance row
                                    // shows the remaining coins.
                                    VideoChatEndDelegate.this.binding.amountLabel.setText(VideoChatEndDelegate.this.getFormattedString(MessageResources.ErrorCode.userCostLabel, new Object[0]));
                                    VideoChatEndDelegate.this.binding.amountText.setText(String.valueOf(aui.cost_coins));
                                    VideoChatEndDelegate.this.binding.amountIcon.setImageResource(MessageResources.DrawableRes.coinIcon);
                                    VideoChatEndDelegate.this.binding.balanceLayout.setVisibility(View.VISIBLE);
                                    // balanceLabel is not set in this branch, so it keeps whatever
                                    // text it already had.
                                    VideoChatEndDelegate.this.binding.balanceText.setText(String.valueOf(aui.available_coins));
                                    VideoChatEndDelegate.this.binding.normalUserLayout.setVisibility(View.VISIBLE);
                                    // Updates the session's cached coin balance to the server's
                                    // figure.
                                    UserSession.currentUser.available_coin = aui.available_coins;
                                    ChatMessageHelper.postStoredMessageByKey(getChannelId(), TimeFormatter.formatDuration(aui.call_time));
                                    StatisticsReporter.reportTimedEvent(AppHelper.getContext(),
                                            "user", "chat", "video", videoChatChannelId, aui.call_time);
                                } else {
                                    // A missing user_call_info is logged with the channel id and
                                    // then shown as a toast.
                                    StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                            "call_log", "video", "end", "getEndCallInfo", "user_call_info is null", channelId, 0L);

                                    showToast("showEndCallInfo  but user_call_info is null");
                                }
                            }
                        } else {
                            // A null entity is reported and shown as a toast, so nothing in the
                            // summary is filled.
                            StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                    "call_log", "video", "end", "getEndCallInfo", "entity is null", channelId, 0L);
                            showToast("getEndCallInfo onSuccess but is null");
                        }
                    }

                    @Override
                    public void onError(FailEntity failEntity) {
                        // dispatchRequest receives the failure, and the statistics event reuses
                        // the channel id read before the request.
                        dispatchRequest(failEntity, "getEndCallInfo failed");
                        StatisticsReporter.reportVisitTimed(AppHelper.getContext(),
                                "call_log", "video", "end", "getEndCallInfo", "onFailure", channelId, 0L);

                    }
                });
                break;
            case 8210:
                // Same path as the report button, including the guard against a dialog that is
                // already showing.
                showReportDialog();
                break;
            case 8209:
                // The event data must be a String or null; a null path is ignored.
                String path = (String) eventWrapper.getData();
                if (path != null) {
                    File f = new File(path);
                    boolean isValid = true;
                    // Missing files and files over maxFileSize are rejected with a message; for
                    // example, a 6 MiB file (6,291,456 bytes) is larger than 5,242,880 bytes and
                    // gets the fileTooLarge message.
                    if (!f.exists()) {
                        isValid = false;
                        showMessage(getFormattedString(MessageResources.ErrorCode.fileNotFound));
                    } else if (f.length() > maxFileSize) {
                        isValid = false;
                        showMessage(getFormattedString(MessageResources.ErrorCode.fileTooLarge));
                    }
                    // A valid path reaches the dialog only if one has been created; otherwise it
                    // is dropped without a message.
                    if (isValid && reportDialog != null) {
                        reportDialog.showImage(path);
                    }
                }
                break;


        }
    }
}
