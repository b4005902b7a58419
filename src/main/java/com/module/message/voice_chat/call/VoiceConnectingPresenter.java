package com.module.message.voice_chat.call;

import com.module.message.databinding.ModuleMessageVoiceConnectingLayoutBinding;
import com.module.message.video_chat.call.CallConnectingPresenter;
import com.module.message.voice_chat.activity.YellooVoiceChatActivity;

/**
 * The connecting stage of a voice call: answers with event 8198, goes away on 8202 (the other
 * user joined) or 8200 (the call ended).
 */
public final class VoiceConnectingPresenter extends CallConnectingPresenter<ModuleMessageVoiceConnectingLayoutBinding> {
    public VoiceConnectingPresenter(YellooVoiceChatActivity activity, int callType) {
        super(activity, callType, activity.chatUser, 8198, 8202, 8200, "int-voice");
    }

    @Override
    protected void bindViews(ModuleMessageVoiceConnectingLayoutBinding binding) {
        avatarImage = binding.avatarImage;
        nameText = binding.nameText;
        ageText = binding.ageText;
        incomingLayout = binding.incomingLayout;
        acceptButton = binding.acceptButton;
        refuseButton = binding.refuseButton;
        hangupButton = binding.hangupButton;
    }
}
