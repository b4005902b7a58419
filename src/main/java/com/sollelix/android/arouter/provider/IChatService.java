/*
 * ARouter provider contract for chat: it checks whether a user may chat, sends text, image, voice
 * and gift messages from an account to a chat user, and passes on an unread count.
 */
package com.sollelix.android.arouter.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.sollelix.android.protocols.entity.ChatUserEntity;

public interface IChatService extends IProvider {

    /**
     * 检查用户当前是否允许发送聊天消息
     * @return true - 允许聊天 false - 不允许聊天
     */
    boolean isChatAllowed(ChatUserEntity chatUser);

    /**
     * 检查是否可以和指定用户聊天
     * @param chatUser 目标用户
     * @return true - 可以聊天 false - 不可以聊天
     */
    boolean canChatWith(ChatUserEntity chatUser, String msg);

    /**
     * 发送文本消息
     * @param content 内容
     */
    void sendTextMessage(String accountId, ChatUserEntity chatUser, String content, String ext);

    /**
     * Same arguments as sendTextMessage plus an int type, whose handling is left to the
     * implementation.
     */
    void sendTextMessageWithStatus(String accountId, ChatUserEntity chatUser, String content, String ext, int type);

    /**
     * 发送图片消息
     * @param content 内容
     */
    void sendImageMessage(String accountId, ChatUserEntity chatUser, String content, String ext);

    /**
     * Voice and gift messages also carry their payload as a String content.
     */
    void sendVoiceMessage(String accountId, ChatUserEntity chatUser, String content, String ext);

    void sendGiftMessage(String accountId, ChatUserEntity chatUser, String content, String ext);

    void sendImageMessageWithStatus(String accountId, ChatUserEntity chatUser, String content, String ext,
                                    int type);

    void updateUnreadCount(int unreadCount);
}
