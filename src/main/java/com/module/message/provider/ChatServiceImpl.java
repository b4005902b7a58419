/*
 * Exposes chat and call actions to other modules through the ARouter provider path
 * "/msg/provider", turning each call into navigation to a message-module screen with extras.
 * Methods that take a taskStatus open voice_chat or video_chat with connectType 1, and their
 * four-argument forms pass taskStatus -1. The remaining two open those same screens with
 * connectType 2 after waking the screen. isChatAllowed and canChatWith open fake_video_chat with a
 * video path, and apart from a log tag the class keeps no state.
 */
package com.module.message.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.arouter.provider.IChatService;
import com.sollelix.android.common.debug.TestModeHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.aivideo.AutoCallManager;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.module.message.chat.image.CallStateHelper;

@Route(path = "/msg/provider")
public class ChatServiceImpl implements IChatService {
    /**
     * Simple class name, used only as the log tag.
     */
    private static final String tag = ChatServiceImpl.class.getSimpleName();

    @Override
    public final void updateUnreadCount(int conversationIdentify) {
        // Opens the chat screen with the given identifier as an int extra. No count is read or
        // changed here.
        ARouter.getInstance()
                .build("/activity_message/chat")
                .withInt("conversationIdentify", conversationIdentify)
                .navigation();
    }

    @Override
    public final void sendTextMessageWithStatus(String msgId, ChatUserEntity chatUserEntity, String agoraRoomId, String agoraToken, int taskStatus) {
        // The extra keys must match what the voice_chat screen reads. connectType 1 is always
        // paired with an explicit taskStatus.
        ARouter.getInstance()
                .build("/activity_message/voice_chat")
                .withInt("connectType", 1)
                .withString("channel", agoraRoomId)
                .withString("agoraToken", agoraToken)
                .withObject("chatUser", chatUserEntity)
                .withString("msgId", msgId)
                .withInt("taskStatus", taskStatus)
                .navigation();
    }

    @Override
    public final void sendTextMessage(String msgId, ChatUserEntity chatUserEntity, String agoraRoomId, String agoraToken) {
        // Delegates with taskStatus -1, so this path differs from the status variant only in that
        // value.
        sendTextMessageWithStatus(msgId, chatUserEntity, agoraRoomId, agoraToken, -1);
    }

    @Override
    public final void sendImageMessage(String msgId, ChatUserEntity chatUserEntity, String agoraRoomId, String agoraToken) {
        // The screen is woken before navigation, and this connectType 2 route sends no taskStatus
        // extra.
        CallStateHelper.wakeScreen();
        ARouter.getInstance()
                .build("/activity_message/voice_chat")
                .withInt("connectType", 2)
                .withObject("chatUser", chatUserEntity)
                .withString("channel", agoraRoomId)
                .withString("agoraToken", agoraToken)
                .withString("msgId", msgId)
                .navigation();
    }

    @Override
    public final void sendImageMessageWithStatus(String msgId, ChatUserEntity chatUserEntity, String agoraRoomId, String agoraToken, int taskStatus) {
        // Same extras as the voice status variant, but routed to the video_chat screen.
        ARouter.getInstance()
                .build("/activity_message/video_chat")
                .withInt("connectType", 1)
                .withString("channel", agoraRoomId)
                .withString("agoraToken", agoraToken)
                .withObject("chatUser", chatUserEntity)
                .withString("msgId", msgId)
                .withInt("taskStatus", taskStatus)
                .navigation();
    }

    @Override
    public final void sendVoiceMessage(String msgId, ChatUserEntity chatUserEntity, String agoraRoomId, String agoraToken) {
        // Delegates to the video status variant with taskStatus -1.
        sendImageMessageWithStatus(msgId, chatUserEntity, agoraRoomId, agoraToken, -1);
    }

    @Override
    public final void sendGiftMessage(String msgId, ChatUserEntity chatUserEntity, String agoraRoomId, String agoraToken) {
        // Wakes the screen first, like sendImageMessage, then opens video_chat with connectType 2
        // and no taskStatus.
        CallStateHelper.wakeScreen();
        ARouter.getInstance()
                .build("/activity_message/video_chat")
                .withInt("connectType", 2)
                .withString("channel", agoraRoomId)
                .withString("agoraToken", agoraToken)
                .withObject("chatUser", chatUserEntity)
                .withString("msgId", msgId)
                .navigation();
    }

    @Override
    public final boolean isChatAllowed(ChatUserEntity chatUserEntity) {
        // Not shown in test mode; otherwise only when the local video file exists
        if (TestModeHelper.isOnTest()) {
            return false;
        }
        // The video must be a non-empty path to an existing file. A non-empty path to a missing
        // file makes the method log and return false without navigating.
        String videoPath = AutoCallManager.getInstance().findAutoCallVideoRes2();
        if (!StringUtils.isEmpty(videoPath) && FileUtils.fileExists(videoPath)) {
            CallStateHelper.wakeScreen();
            ARouter.getInstance().build("/activity_message/fake_video_chat").withInt("connectType", 1).withObject("chatUser", chatUserEntity).withString("videoPath", videoPath).navigation();
            // Returns true only when the fake_video_chat screen was launched, with connectType 1
            // and the found path.
            return true;
        }
        Logger.debug(tag, "showAutoVideoCall->StringUtils.isEmpty(videoPath) || !FileUtils.isExist(videoPath)->return");
        return false;
    }

    @Override
    public final boolean canChatWith(ChatUserEntity chatUserEntity, String str) {
        Logger.debug(tag, "showAutoVideoCall->1");
        // Unlike isChatAllowed, this method neither checks the path in str nor tests for test
        // mode. It wakes the screen, navigates, and always returns true.
        CallStateHelper.wakeScreen();
        ARouter.getInstance().build("/activity_message/fake_video_chat").withInt("connectType", 2).withObject("chatUser", chatUserEntity).withString("videoPath", str).navigation();
        return true;
    }

    @Override
    public void init(Context context) {

    }
}
