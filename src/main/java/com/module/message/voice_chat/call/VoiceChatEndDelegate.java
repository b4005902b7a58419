package com.module.message.voice_chat.call;

import android.view.View;
import android.widget.TextView;

import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.module.message.MessageResources;
import com.module.message.chat.activity.YellooChatActivity;
import com.module.message.databinding.ModuleMessageVoiceChatEndLayoutBinding;
import com.module.message.voice_chat.activity.YellooVoiceChatActivity;

/**
 * End screen of a voice call: hidden until the call ends (event 8200), then shows the other user
 * and the call's duration, with buttons to chat with them or close.
 */
public final class VoiceChatEndDelegate extends BindingActivityDelegate<ModuleMessageVoiceChatEndLayoutBinding> {
    private final TextView durationSource;

    /** @param durationSource the in-call duration, read when the call ends */
    public VoiceChatEndDelegate(YellooVoiceChatActivity activity, TextView durationSource) {
        super(activity);
        this.durationSource = durationSource;
    }

    @Override
    public void onResult(ModuleMessageVoiceChatEndLayoutBinding binding) {
        super.onResult(binding);
        rootView.setVisibility(View.GONE);
        binding.chatButton.setOnClickListener(v -> {
            ChatUserEntity peer = getChatUser();
            if (peer != null) {
                YellooChatActivity.start(getActivity(), peer.user_id);
            }
            getActivity().finish();
        });
        binding.closeButton.setOnClickListener(v -> getActivity().finish());
    }

    private ChatUserEntity getChatUser() {
        return ((YellooVoiceChatActivity) getActivity()).chatUser;
    }

    @Override
    public void onEvent(EventWrapper event) {
        super.onEvent(event);
        if (event == null || event.getEventCode() != 8200 || rootView == null) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        ChatUserEntity peer = getChatUser();
        if (peer != null) {
            binding.nameText.setText(StringUtils.isNotEmpty(peer.nick_name) ? peer.nick_name : peer.loginname);
            if (peer.avatar != null) {
                AppHelper.getImageLoader().displayImage(getActivity(), ServerUrls.getDownloadUrl(peer.avatar), binding.avatarImage, MessageResources.DrawableRes.defaultAvatar);
            }
        }
        binding.durationText.setText(durationSource.getText());
    }
}
