/*
 * Keeps per-owner conversation rows, keyed by owner and conversation identity and ordered by last
 * message time. findConversation does the lookup that upsert, removal and last-message updates
 * reuse. Removing by identity also clears the conversation's messages through ChatMessageStore.
 * Lists come back newest first, either as the most recent N or as a page older than a given time.
 */
package com.sollelix.android.database;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.Conversation;
import com.sollelix.android.database.gen.ConversationDao;
import com.sollelix.android.database.gen.ConversationDao.Properties;
import com.sollelix.android.global.chat.ChatMessageHelper;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

public final class ConversationStore {

    private ConversationStore() {
    }

    /**
     * 获取单例
     */
    public static ConversationStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static ConversationDao getDao() {
        return DaoSessionManager.getInstance().getDaoSession().getConversationDao();
    }

    // ****************************************************************
    // 会话增删改查
    // ****************************************************************

    /**
     * 插入或者更新会话
     */
    public static void upsertConversation(int userId, Conversation conversation) {
        // Matches on owner plus identity, so the same identity under two owners stays as two
        // separate rows.
        Conversation inner = findConversation(userId, conversation.getIdentity());
        if (inner != null) {
            // Copies only the name, avater, owner and last-message fields; every other field of
            // the stored row is kept.
            inner.setName(conversation.getName());
            inner.setAvater(conversation.getAvater());
            // The owner is set on both the update and the insert path.
            inner.setOwnerId(userId);
            inner.setLastMessageTime(conversation.getLastMessageTime());
            inner.setLastMessageSummary(conversation.getLastMessageSummary());
            getDao().update(inner);
        } else {
            conversation.setOwnerId(userId);
            getDao().insert(conversation);
        }
    }

    /**
     * 删除会话
     */
    public static void removeConversation(int userId, int identity) {
        // The messages are deleted even when no conversation row is found.
        Conversation inner = findConversation(userId, identity);
        if (inner != null) {
            getDao().delete(inner);
        }
        // 清除掉聊天记录
        ChatMessageStore.deleteMessages(userId, identity);
    }

    /**
     * 删除会话
     */
    public static void removeConversation(Conversation conversation) {
        if (conversation != null) {
            // Deletes the entity passed in, without looking it up by owner and identity first.
            getDao().delete(conversation);
        }
    }

    /**
     * 更新会话
     */
    public static void upsertConversations(int userId, List<Conversation> conversations) {
        // Upserts each item separately, with no shared transaction. A null list throws.
        for (Conversation con : conversations) {
            upsertConversation(userId, con);
        }
    }

    /**
     * 加载历史会话
     */
    public static List<Conversation> listConversationsBefore(int userId, long datetime) {
        // Returns up to 200 rows with a last message time strictly earlier than datetime, newest
        // first. Passing the oldest returned time fetches the next page; for example, with 500 as
        // the oldest shown, the next call returns only rows below 500.
        QueryBuilder<Conversation> builder = getDao().queryBuilder();
        builder.where(Properties.OwnerId.eq(userId),
                new WhereCondition[]{Properties.LastMessageTime.lt(datetime)})
                .distinct().limit(200)
                .orderDesc(new Property[]{Properties.LastMessageTime});
        return builder.list();
    }

    /**
     * 加载历史会话
     */
    public static List<Conversation> listRecent(int userId, int count) {
        QueryBuilder<Conversation> builder = getDao().queryBuilder();
        // Passes count straight to the limit, so it caps how many recent conversations come back.
        builder.where(Properties.OwnerId.eq(userId), new WhereCondition[]{})
                .distinct().limit(count)
                .orderDesc(new Property[]{Properties.LastMessageTime});
        List<Conversation> recent = builder.list();
        return recent;
    }

    /**
     * 根据IDNETITY查找会话
     */
    public static Conversation findConversation(int userId, int identity) {
        QueryBuilder<Conversation> builder = getDao().queryBuilder();
        builder.where(Properties.OwnerId.eq(userId),
                new WhereCondition[]{Properties.Identity.eq(identity)})
                .orderDesc(new Property[]{Properties.LastMessageTime});
        List<Conversation> conversations = builder.list();
        // Returns null when nothing matches. If several rows share owner and identity, the one
        // with the latest LastMessageTime is returned.
        if (conversations == null || conversations.isEmpty()) {
            return null;
        }
        return conversations.get(0);
    }

    /**
     * 更新会话的最后一条消息
     */
    public static void updateLastMessage(int userId, CMessage cMessage) {
        if (cMessage == null) {
            return;
        }
        try {
            // The summary text comes from ChatMessageHelper. Any exception, from there or from the
            // update, is swallowed, so callers get no signal that the row was not written.
            Conversation con = findConversation(userId, cMessage.getConversationIdentity());
            if (con != null) {
                con.setLastMessageSummary(
                        ChatMessageHelper.getMessageSummary(cMessage)
                );
                con.setLastMessageTime(cMessage.getTime());
                getDao().update(con);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Runs the same query as findConversation and returns true only when no row matches the owner
     * and identity.
     */
    public static boolean notExists(int userId, int identity) {
        QueryBuilder<Conversation> builder = getDao().queryBuilder();
        builder.where(Properties.OwnerId.eq(userId),
                new WhereCondition[]{Properties.Identity.eq(identity)})
                .orderDesc(new Property[]{Properties.LastMessageTime});
        List<Conversation> conversations = builder.list();
        return (conversations == null || conversations.isEmpty());
    }

    private static final class InstanceHolder {
        private static final ConversationStore INSTANCE = new ConversationStore();
    }
}
