/*
 * Builds outgoing chat messages locally, stores them with their conversation on a background task,
 * posts message events on the default EventBus, and turns a message type into the summary text
 * shown for a conversation. createLocalMessage returns the new message at once, while
 * updateConversation runs later on a TaskManager worker, so the caller holds the object before it
 * is stored. ChatNotifyHelper also uses buildMessageSummary for messages that arrive as
 * notifications. The two list lookups match messages by uuid and stop at the first hit.
 */
package com.sollelix.android.global.chat;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.ConversationStore;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.database.entity.Conversation;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.GuestIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息帮助类
 *
 */
public final class ChatMessageHelper {

    /**
     * Owner and sender are both the session user and hasRead is 1, and the conversation is keyed
     * by the recipient's id. Types 6 and 5 get fixed localized content; any other type leaves
     * content unset here.
     */
    public static CMessage createLocalMessage(final CUser user, final int msgType) {
        final int userId = user.getUserId();
        // The time comes from GuestIdentity.getCloudTimeMillis rather than the device clock, and
        // becomes the conversation's last message time in updateConversation.
        final long time = GuestIdentity.getCloudTimeMillis();
        CMessage m = new CMessage();
        // UUID
        m.setUuid(UUID.randomUUID().toString());
        m.setOwnerId(UserSession.getUserId());
        m.setHasRead(1);
        m.setFromId(UserSession.getUserId());
        m.setTime(time);
        m.setToId(user.getUserId());
        m.setMsgType(msgType);
        m.setConversationIdentity(userId);

        // Every locally created message starts in state 4; postStoredMessage and
        // postStoredMessageByKey later change the stored state by uuid.
        m.setState(4);
        if (msgType == 6) {
            m.setContent(AppHelper.getContext().getString(AppResources.StringIds.privatePhoto));
        } else if (msgType == 5) {
            m.setContent(AppHelper.getContext().getString(AppResources.StringIds.videoCall));
        }

        // 后台更新会话和消息
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateConversation(userId, m, user);
            }
        });

        return m;
    }

    /**
     * The first message to an identity creates the conversation, and later ones only refresh its
     * last message; the message is inserted in both cases. With a null message no conversation is
     * built, but the insert call is still made.
     */
    private static void updateConversation(int identity, CMessage message, CUser user) {
        if (ConversationStore.getInstance().notExists(UserSession.getUserId(), identity)) {
            // 新建会话
            Conversation conversation = null;
            if (message != null) {
                conversation = new Conversation();
                conversation.setLastMessageSummary(getMessageSummary(message));
                conversation.setLastMessageTime(message.getTime());
                conversation.setOwnerId(UserSession.getUserId());
                conversation.setAvater(user.getAvater());
                conversation.setName(user.getName());
                conversation.setIdentity(user.getUserId());
                // Creation time uses the device clock, while the last message time above uses the
                // cloud time of the message.
                conversation.setCreateTime(System.currentTimeMillis());
            }
            if (conversation != null) {
                ConversationStore.getInstance().upsertConversation(UserSession.getUserId(), conversation);
            }
        } else {
            ConversationStore.getInstance().updateLastMessage(UserSession.getUserId(), message);
        }
        ChatMessageStore.getInstance().insertMessage(UserSession.getUserId(), message);
    }


    /**
     * Wraps the single message in a one-element list, so subscribers to event 8220 receive a list;
     * a null message posts nothing.
     */
    public static void postNewMessage(CMessage message) {
        if (message == null) {
            return;
        }
        List<CMessage> list = new ArrayList<>();
        list.add(message);
        EventBus.getDefault().post(new EventWrapper<>(8220, list));
    }

    /**
     * Updates the stored state of the message with this uuid on a worker and posts the updated
     * copy under event 8213 only when the store returns one. A null uuid does nothing.
     */
    public static void postStoredMessage(final String uuid, final int state) {
        if (uuid == null) {
            return;
        }
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CMessage message = ChatMessageStore.getInstance().updateStateByUuid(uuid, state);
                if (message != null) {
                    EventBus.getDefault().post(new EventWrapper<>(8213, message));
                }
            }
        });
    }

    /**
     * Same flow as postStoredMessage, but always sets state 6 and stores key as the content.
     */
    public static void postStoredMessageByKey(final String uuid, final String key) {
        if (uuid == null) {
            return;
        }
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CMessage message = ChatMessageStore.getInstance().updateStateAndContent(uuid, key, 6);
                if (message != null) {
                    EventBus.getDefault().post(new EventWrapper<>(8213, message));
                }
            }
        });
    }


    /**
     * Returns the index of the first message whose uuid equals the argument, or -1 when either
     * argument is null or nothing matches. Every message in the list needs a non-null uuid,
     * because equals is called on it.
     */
    public static int indexOfMessage(List<CMessage> messages, String uuid) {
        if (messages == null || uuid == null) return -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as indexOfMessage, but returns the element instead of its position.
     */
    public static CMessage findMessage(List<CMessage> messages, String uuid) {
        if (messages == null || uuid == null) return null;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(uuid)) {
                return messages.get(i);
            }
        }
        return null;
    }

    public static String getMessageSummary(CMessage message) {
        if (message == null) {
            return "";
        }
        return buildMessageSummary(message.getMsgType(), message.getContent(), message.getFromId());
    }

    /**
     * Type 1 returns the content unchanged, and types 2 to 6 return a bracketed localized label
     * that ignores the content. Types 8 and 9 put a sent or received label before the content,
     * chosen by comparing fromId with the session user. Any other type falls through to the raw
     * content, which may be null.
     */
    public static String buildMessageSummary(int type,
                                             String msgContent,
                                             int fromId) {
        if (type == 1) {
            return msgContent;
        } else if (type == 2) {
            return "[" + AppHelper.getContext().getString(AppResources.StringIds.image) + "]";
        } else if (type == 6) {
            return "[" + AppHelper.getContext().getString(AppResources.StringIds.privatePhoto) + "]";
        } else if (type == 5) {
            return "[" + AppHelper.getContext().getString(AppResources.StringIds.videoCall) + "]";
        } else if (type == 3) {
            return "[" + AppHelper.getContext().getString(AppResources.StringIds.audio) + "]";
        } else if (type == 4) {
            return "[" + AppHelper.getContext().getString(AppResources.StringIds.video) + "]";
        } else if (type == 8) {
            // Example: with session user 10 and content "x", fromId 10 gives the giftSent string,
            // a space, then "x"; fromId 11 gives giftReceived instead.
            if (fromId == UserSession.getUserId()) {
                return AppHelper.getContext().getString(AppResources.StringIds.giftSent) + " " + msgContent;
            } else {
                return AppHelper.getContext().getString(AppResources.StringIds.giftReceived) + " " + msgContent;
            }
        } else if (type == 9) {
            if (fromId == UserSession.getUserId()) {
                return AppHelper.getContext().getString(AppResources.StringIds.loveCoinsSent) + " " + msgContent;
            } else {
                return AppHelper.getContext().getString(AppResources.StringIds.loveCoinsReceived) + " " + msgContent;
            }
        }
        return msgContent;
    }

}
