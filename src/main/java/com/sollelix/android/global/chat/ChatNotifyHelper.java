/*
 * Turns pushed NotifyChatMessage items into conversation, user and message records and merges them
 * into lists the caller passes in, without writing to any store. applyChatNotifications takes the
 * items in order and changes the three lists in place, moving each conversation and user it
 * touches to the end of its list. The conversation identity is the other party: to_id when the
 * session user sent the message, from_id otherwise. findMissingUserIds returns the conversation
 * partners that have no cached CUser, as the id list that ChatUserFetcher.fetchAndCacheUsers
 * takes.
 */
package com.sollelix.android.global.chat;

import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.database.UserStore;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.database.entity.Conversation;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.websocket.entity.NotifyChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天通知帮助类
 *
 */
final public class ChatNotifyHelper {

    /**
     * Looks up each conversation's identity in UserStore for the session user and collects the
     * ones with no record, with one store query per conversation. Duplicate identities in the
     * input give duplicate ids in the result.
     */
    public static List<Integer> findMissingUserIds(List<Conversation> conversations) {
        List<Integer> missingIds = new ArrayList<>();
        for (Conversation c : conversations) {
            CUser cUser = UserStore.getInstance().findUser(UserSession.getUserId(), c.getIdentity());
            if (cUser == null) {
                missingIds.add(c.getIdentity());
            }
        }
        return missingIds;
    }

    /**
     * All four lists must be non-null, and the last three must be mutable. Null items in messages
     * are skipped at every step. For each item the steps run in a fixed order: build and merge a
     * conversation, build and merge a user, then append the built message.
     */
    public static void applyChatNotifications(List<NotifyChatMessage> messages,
                                              List<Conversation> conversations,
                                              List<CUser> chatUsers,
                                              List<CMessage> chatMessages) {
        for (NotifyChatMessage m : messages) {
            Conversation conversationToApply = null;
            CUser userToApply = null;
            CMessage messageToApply = null;

            // 会话
            if (m != null && m.msg_data != null) {
                // A conversation is built whenever msg_data is present, which also requires
                // msg_data.data to be non-null. Avatar and name are set only when both user
                // objects are present.
                conversationToApply = new Conversation();
                // 会话标识
                if (m.msg_data.from_id == UserSession.getUserId()) {
                    conversationToApply.setIdentity(m.msg_data.to_id);
                } else {
                    conversationToApply.setIdentity(m.msg_data.from_id);
                }
                // 最后一条消息内容
                conversationToApply.setLastMessageSummary(ChatMessageHelper
                        .buildMessageSummary(m.msg_data.data.msg_type, m.msg_data.data.msg_content, m.msg_data.from_id));
                // 最后一条消息时间
                conversationToApply.setLastMessageTime(m.msg_data.create_time);
                // 所有者
                conversationToApply.setOwnerId(UserSession.getUserId());
                // 会话人
                if (m.msg_data.from_user != null && m.msg_data.to_user != null) {
                    // The side is picked here by from_user.user_id, while the identity above used
                    // from_id. The name falls back to loginname when nick_name is empty.
                    if (m.msg_data.from_user.user_id == UserSession.getUserId()) {
                        conversationToApply.setAvater(m.msg_data.to_user.avatar);
                        if (StringUtils.isNotEmpty(m.msg_data.to_user.nick_name)) {
                            conversationToApply.setName(m.msg_data.to_user.nick_name);
                        } else {
                            conversationToApply.setName(m.msg_data.to_user.loginname);
                        }
                    } else {
                        conversationToApply.setAvater(m.msg_data.from_user.avatar);
                        if (StringUtils.isNotEmpty(m.msg_data.from_user.nick_name)) {
                            conversationToApply.setName(m.msg_data.from_user.nick_name);
                        } else {
                            conversationToApply.setName(m.msg_data.from_user.loginname);
                        }
                    }
                }
            }


            if (conversationToApply != null) {
                final int identity = conversationToApply.getIdentity();
                // 会话
                Conversation c = null;
                // The first existing conversation with the same partner identity is the one merged
                // into.
                for (Conversation cto : conversations) {
                    if (cto.getIdentity() == identity) {
                        c = cto;
                        break;
                    }
                }
                if (c != null) {
                    // Removing and re-adding the entry moves it to the end, so the list ends up
                    // ordered by the most recent notification that touched each conversation.
                    conversations.remove(c);
                    // 最后一条消息时间戳..
                    if (c.getLastMessageTime() <= conversationToApply.getLastMessageTime()) {
                        c.setLastMessageSummary(conversationToApply.getLastMessageSummary());
                        c.setLastMessageTime(conversationToApply.getLastMessageTime());
                        c.setAvater(conversationToApply.getAvater());
                        c.setName(conversationToApply.getName());
                    }
                    // 至列表的最后
                    conversations.add(c);
                } else {
                    // 添加
                    conversations.add(conversationToApply);
                }
            }

            // 用户..
            if (m != null && m.msg_data != null && m.msg_data.from_user != null && m.msg_data.to_user != null) {
                // A user is built only when both user objects are present. Its userId comes from
                // to_id or from_id, so it matches the conversation identity above.
                if (m.msg_data.from_user.user_id == UserSession.getUserId()) {
                    userToApply = new CUser();
                    // 头像
                    userToApply.setAvater(m.msg_data.to_user.avatar);
                    // 用户标识
                    userToApply.setOwnerId(UserSession.getUserId());
                    // 姓名
                    if (StringUtils.isNotEmpty(m.msg_data.to_user.nick_name)) {
                        userToApply.setName((m.msg_data.to_user.nick_name));
                    } else {
                        userToApply.setName(m.msg_data.to_user.loginname);
                    }
                    // 用户标识...
                    userToApply.setUserId(m.msg_data.to_id);
                    userToApply.setAge(m.msg_data.to_user.age);
                    userToApply.setSex(m.msg_data.to_user.sex);
                } else {
                    userToApply = new CUser();
                    // 头像
                    userToApply.setAvater(m.msg_data.from_user.avatar);
                    // 用户标识
                    userToApply.setOwnerId(UserSession.getUserId());
                    // 姓名
                    if (StringUtils.isNotEmpty(m.msg_data.from_user.nick_name)) {
                        userToApply.setName((m.msg_data.from_user.nick_name));
                    } else {
                        userToApply.setName(m.msg_data.from_user.loginname);
                    }
                    // 用户标识...
                    userToApply.setUserId(m.msg_data.from_id);
                    userToApply.setAge(m.msg_data.from_user.age);
                    userToApply.setSex(m.msg_data.from_user.sex);
                }
            }


            if (userToApply != null) {
                CUser userToCache = null;
                for (CUser cU : chatUsers) {
                    if (cU.getUserId() == userToApply.getUserId()) {
                        userToCache = cU;
                        break;
                    }
                }
                // An already listed user is only moved to the end. Its fields are not refreshed
                // from the notification.
                if (userToCache != null) {
                    chatUsers.remove(userToCache);
                    // 至列表的最后
                    chatUsers.add(userToCache);
                } else {
                    // 添加
                    chatUsers.add(userToApply);
                }
            }

            // 消息
            messageToApply = buildMessage(m);
            // Messages are appended with no uuid check, so the same notification applied twice
            // gives two entries.
            if (messageToApply != null) {
                chatMessages.add(messageToApply);
            }

        }

    }


    /**
     * Unknown types leave the message type unset. Types 6 and 5 set state 4 here, over the state 2
     * that buildMessage gives every message first.
     */
    private static final void applyMessageType(NotifyChatMessage m, CMessage messageToApply) {
        // 写类型
        if (m.msg_data.data.msg_type == 1) {
            messageToApply.setMsgType(1);
        } else if (m.msg_data.data.msg_type == 6) {
            messageToApply.setMsgType(6);
            messageToApply.setState(4);
        } else if (m.msg_data.data.msg_type == 5) {
            messageToApply.setMsgType(5);
            messageToApply.setState(4);
        } else if (m.msg_data.data.msg_type == 2) {
            messageToApply.setMsgType(2);
        } else if (m.msg_data.data.msg_type == 3) {
            messageToApply.setMsgType(3);
        } else if (m.msg_data.data.msg_type == 4) {
            messageToApply.setMsgType(4);
            // Type 4 copies video_cover only when it is present; otherwise cover stays untouched
            // here.
            if (m.msg_data.data.video_cover != null) {
                messageToApply.setCover(m.msg_data.data.video_cover);
            }
        } else if (m.msg_data.data.msg_type == 8) {
            messageToApply.setMsgType(8);
        } else if (m.msg_data.data.msg_type == 9) {
            messageToApply.setMsgType(9);
        }
    }

    /**
     * Returns null only when the item or its msg_data is null; msg_data.data is read without a
     * check, so it must be present. The uuid stays unset when msg_id is null.
     */
    public static CMessage buildMessage(NotifyChatMessage m) {
        if (m == null || m.msg_data == null) {
            return null;
        }

        CMessage messageToApply = new CMessage();
        // UUID
        if (m.msg_data.msg_id != null) {
            messageToApply.setUuid(m.msg_data.msg_id);
        }
        // 发
        messageToApply.setFromId(m.msg_data.from_id);
        // 收
        messageToApply.setToId(m.msg_data.to_id);
        // 内容
        messageToApply.setContent(m.msg_data.data.msg_content);
        // 会话
        if (m.msg_data.from_id == UserSession.getUserId()) {
            messageToApply.setConversationIdentity(m.msg_data.to_id);
        } else {
            messageToApply.setConversationIdentity(m.msg_data.from_id);
        }

        // State 2 is set before applyMessageType so that types 6 and 5 can replace it.
        messageToApply.setState(2);
        // 类型
        applyMessageType(m, messageToApply);

        // 已读..我发.不需要已读..不是我自己发的
        if (m.msg_data.read_status == 1 || m.msg_data.from_id == UserSession.getUserId()) {
            messageToApply.setHasRead(1);
        } else {
            messageToApply.setHasRead(0);
        }

        // 所有者
        messageToApply.setOwnerId(UserSession.getUserId());
        // 写类型
        messageToApply.setType(m.msg_data.type);
        // 写时间
        messageToApply.setTime(m.msg_data.create_time);
        // 时长
        messageToApply.setDuration(m.msg_data.data.media_duration);

        // read_type goes into extend1 and gift_id into extend2. A gift icon is written into cover
        // and replaces any video cover set by applyMessageType.
        messageToApply.setExtend1(m.msg_data.read_type);
        // 礼物
        if (m.msg_data.gift_info != null) {
            messageToApply.setExtend2(m.msg_data.gift_info.gift_id);
            messageToApply.setCover(m.msg_data.gift_info.icon);
        }

        return messageToApply;
    }

}
