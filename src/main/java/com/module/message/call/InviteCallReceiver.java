package com.module.message.call;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.arouter.provider.IChatService;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.websocket.entity.NotifyInviteCallMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opens the incoming call screen when the chat socket brings a call invitation (event 8206), the
 * way an invitation from a push opens it: a video call for message type 6, a voice call for 5.
 */
public final class InviteCallReceiver {
    private static final InviteCallReceiver INSTANCE = new InviteCallReceiver();

    private InviteCallReceiver() {
    }

    public static void register() {
        if (!EventBus.getDefault().isRegistered(INSTANCE)) {
            EventBus.getDefault().register(INSTANCE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventWrapper wrapper) {
        if (wrapper == null || wrapper.getEventCode() != 8206 || !(wrapper.getData() instanceof NotifyInviteCallMessage)) {
            return;
        }
        NotifyInviteCallMessage.MessageContent invite = ((NotifyInviteCallMessage) wrapper.getData()).msg_data;
        if (invite == null || invite.from_user == null) {
            return;
        }
        IChatService chatService = (IChatService) ARouter.getInstance().build("/msg/provider").navigation();
        if (invite.msg_type == 6) {
            chatService.sendGiftMessage(invite.msg_id, invite.from_user, invite.channel_id, invite.agora_token);
        } else if (invite.msg_type == 5) {
            chatService.sendImageMessage(invite.msg_id, invite.from_user, invite.channel_id, invite.agora_token);
        }
    }
}
