package com.module.message.video_chat.call;

import com.sollelix.android.common.delegate.BaseActivity;
import com.module.message.databinding.ModuleMessageVideoConnectingLayoutBinding;
import com.module.message.video_chat.activity.YellooVideoChatActivity;

/**
 * The connecting stage of a video call: answers with event 8197, goes away on 8201 (the other
 * user joined) or 8199 (the call ended).
 */
public final class VideoConnectingPresenter extends CallConnectingPresenter<ModuleMessageVideoConnectingLayoutBinding> {
    public VideoConnectingPresenter(YellooVideoChatActivity activity, int callType) {
        super(activity, callType, activity.chatUser, 8197, 8201, 8199, "int-video");
    }

    @Override
    protected void bindViews(ModuleMessageVideoConnectingLayoutBinding binding) {
        avatarImage = binding.avatarImage;
        nameText = binding.nameText;
        ageText = binding.ageText;
        incomingLayout = binding.incomingLayout;
        acceptButton = binding.acceptButton;
        refuseButton = binding.refuseButton;
        hangupButton = binding.hangupButton;
    }
}
