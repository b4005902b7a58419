/*
 * Persists chat messages per owner account and answers the queries the chat screens need: unread
 * counts, paged history, the newest message between two users, and lookups by message UUID. Every
 * method is static and fetches the DAO from DaoSessionManager on each call. Rows are filtered by
 * OwnerId, so one database holds a separate history for each signed-in user. HasRead uses 0 for
 * unread and 1 for read. Several updates first reload the stored row by UUID and write only
 * selected fields back to it.
 */
package com.sollelix.android.database;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.database.gen.CMessageDao;
import com.sollelix.android.database.gen.CMessageDao.Properties;
import com.sollelix.android.global.user.UserSession;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

public final class ChatMessageStore {

    private ChatMessageStore() {
    }

    /**
     * 获取单例
     */
    public static ChatMessageStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static CMessageDao getDao() {
        return DaoSessionManager.getInstance().getDaoSession().getCMessageDao();
    }

    /**
     * 插入消息
     */
    public static long insertMessage(int ownerId, CMessage message) {
        // Returns -1 for a null message; otherwise it returns the row id that the DAO insert
        // produces.
        if (message == null) {
            return -1;
        }
        // Overwrites whatever owner the caller set, so the row always belongs to ownerId.
        message.setOwnerId(ownerId);
        return getDao().insert(message);
    }

    /**
     * 统计未读消息数量
     */
    public static int countUnread(int ownerId, int identity) {
        // Counts the owner's rows in one conversation whose HasRead is 0.
        return (int) getDao().queryBuilder()
                .where(Properties.OwnerId.eq(ownerId), new WhereCondition[]{Properties.ConversationIdentity.eq(identity),
                        Properties.HasRead.eq(0)})
                .distinct().limit(1000)
                .orderDesc(new Property[]{Properties.Time}).buildCount().count();
    }

    /**
     * 是否有来自已知用户的未读消息
     */
    public static boolean hasUnreadMessages(int userId) {
        try {
            QueryBuilder<CMessage> dao = getDao().queryBuilder();
            dao.where(Properties.OwnerId.eq(userId), new WhereCondition[]{Properties.HasRead.eq(0)})
                    .distinct().limit(1000)
                    .orderDesc(new Property[]{Properties.Time});
            List<CMessage> messages = dao.list();
            if (messages == null || messages.isEmpty()) {
                return false;
            }
            for (CMessage message : messages) {
                // Picks the other party: the sender if the sender is not the session user,
                // otherwise the recipient. With session user 7, a message from 7 to 12 picks 12,
                // and a message from 12 to 7 also picks 12.
                int identity = (message.getFromId() != UserSession.getUserId())
                        ? message.getFromId() : message.getToId();
                // Returns true on the first unread message whose other party exists in UserStore
                // under this owner. Only the newest 1000 unread rows are checked.
                CUser user = UserStore.findUser(userId, identity);
                if (user != null) {
                    return true;
                }
            }
        } catch (Exception ex) {
            // Any failure is printed and reported as no unread messages.
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 查找两个用户之间的一条消息
     */
    public static CMessage findLatestBetween(int userId, int fromId, int toId) {
        QueryBuilder<CMessage> dao = getDao().queryBuilder();
        // Matches both directions between the two ids, so sent and received messages both qualify.
        // The newest by Time is returned, or null if there is none.
        List<CMessage> list = dao.where(Properties.OwnerId.eq(userId), new WhereCondition[]{})
                .whereOr(
                        dao.and(
                                Properties.FromId.eq(fromId),
                                Properties.ToId.eq(toId)
                        ),
                        dao.and(
                                Properties.FromId.eq(toId),
                                Properties.ToId.eq(fromId)
                        ),
                        new WhereCondition[]{}
                )
                .distinct().limit(1)
                .orderDesc(new Property[]{Properties.Time})
                .list();
        return (list != null) && (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 查找用户的第一条消息
     */
    public static CMessage findFirst(int userId) {
        try {
            QueryBuilder<CMessage> dao = getDao().queryBuilder();
            // Sorted descending by Time with a limit of 1, so the result is the owner's newest
            // message, or null if there is none.
            List<CMessage> list = dao.where(Properties.OwnerId.eq(userId), new WhereCondition[]{})
                    .distinct().limit(1)
                    .orderDesc(new Property[]{Properties.Time})
                    .list();
            return (list != null) && (list.size() > 0) ? list.get(0) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载历史消息
     */
    public static List<CMessage> loadHistory(int userId, int identity, long position) {
        QueryBuilder<CMessage> dao = getDao().queryBuilder();
        // Returns one page of up to 25 messages strictly older than position, newest first.
        // Passing the Time of the oldest shown message loads the next older page; for example,
        // position 1000 returns rows with Time below 1000.
        dao.where(Properties.OwnerId.eq(userId),
                new WhereCondition[]{Properties.Time.lt(position),
                        Properties.ConversationIdentity.eq(identity)})
                .distinct().limit(25)
                .orderDesc(new Property[]{Properties.Time});
        return dao.list();
    }

    /**
     * 删除消息
     */
    public static void deleteMessages(int userId, int identity) {
        // Rows are read in batches of up to 1000 until the conversation has none left.
        QueryBuilder<CMessage> dao = getDao().queryBuilder();
        dao.where(Properties.OwnerId.eq(userId),
                new WhereCondition[]{Properties.ConversationIdentity.eq(identity)})
                .distinct().limit(1000)
                .orderDesc(new Property[]{Properties.Time});
        List<CMessage> list = dao.list();
        // Each pass re-runs the same query, and the loop ends once it comes back empty. A
        // conversation of 2500 rows takes three deleting passes plus a final empty query.
        while (list != null && !list.isEmpty()) {
            for (CMessage message : list) {
                getDao().delete(message);
            }
            list = dao.list();
        }
    }

    /**
     * 根据UUID寻找消息
     */
    private static CMessage findByUuid(int userId, String uuid) {
        QueryBuilder<CMessage> dao = getDao().queryBuilder();
        // Returns null if the owner has no message with this UUID. If several rows share the UUID,
        // the newest is taken.
        List<CMessage> list = dao.where(Properties.OwnerId.eq(userId),
                new WhereCondition[]{Properties.Uuid.eq(uuid)})
                .distinct().limit(1)
                .orderDesc(new Property[]{Properties.Time})
                .list();
        return (list != null) && (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 比较并新建或更新消息
     */
    public static void syncMessages(int userId, List<CMessage> messages) {
        // Matches each incoming message by UUID within the owner's rows. A null list throws.
        for (CMessage m : messages) {
            CMessage message = findByUuid(userId, m.getUuid());
            // Messages not yet stored are inserted with the owner set.
            if (message == null) {
                m.setOwnerId(userId);
                getDao().insert(m);
            } else {
                // For a stored message, only the state (set to 2) and the time come from the
                // incoming copy. Its content and read flag are kept.
                message.setState(2);
                message.setTime(m.getTime());
                getDao().update(message);
            }
        }
    }

    /**
     * 标记已读
     */
    public static void markAsRead(int userId, List<CMessage> messages) {
        // Marks only messages that are already stored; unknown UUIDs are skipped.
        for (CMessage m : messages) {
            CMessage message = findByUuid(userId, m.getUuid());
            if (message != null) {
                message.setHasRead(1);
                getDao().update(message);
            }
        }
    }

    /**
     * 标记会话已读
     */
    public static void markConversationRead(int userId, int identity) {
        QueryBuilder<CMessage> dao = getDao().queryBuilder();
        // Marks at most 1000 unread rows of the conversation per call. Any beyond that stay unread
        // until it is called again.
        dao.where(Properties.OwnerId.eq(userId),
                new WhereCondition[]{Properties.HasRead.eq(0),
                        Properties.ConversationIdentity.eq(identity)})
                .distinct().limit(1000)
                .orderDesc(new Property[]{Properties.Time});
        List<CMessage> list = dao.list();
        if (list != null && !list.isEmpty()) {
            for (CMessage message : list) {
                message.setHasRead(1);
                getDao().update(message);
            }
        }
    }

    /**
     * 根据UUID删除消息
     */
    public static void deleteByUuid(String uuid) {
        // Looks only among the session user's rows.
        CMessage message = findByUuid(UserSession.getUserId(), uuid);
        if (message != null) {
            getDao().delete(message);
        }
    }

    /**
     * 更新消息状态
     */
    public static void updateStates(List<CMessage> messages, int state) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        try {
            // Sets the state on the given objects themselves, then writes all of them in a single
            // transaction.
            for (CMessage m : messages) {
                m.setState(state);
            }
            getDao().updateInTx(messages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息状态
     */
    public static void updateState(CMessage message, int state) {
        if (message == null || message.getUuid() == null) {
            return;
        }
        // The session user's stored row receives both the new state and the argument's content.
        CMessage inner = findByUuid(UserSession.getUserId(), message.getUuid());
        if (inner != null) {
            inner.setState(state);
            inner.setContent(message.getContent());
            getDao().update(inner);
        }
    }

    /**
     * 根据UUID更新消息状态
     */
    public static CMessage updateStateByUuid(String uuid, int state) {
        // Returns the updated row, or null if no stored message has this UUID.
        CMessage message = findByUuid(UserSession.getUserId(), uuid);
        if (message != null) {
            message.setState(state);
            getDao().update(message);
            return message;
        }
        return null;
    }

    /**
     * 根据UUID更新消息状态和内容
     */
    public static CMessage updateStateAndContent(String uuid, String content, int state) {
        // Like updateStateByUuid, but also replaces the content. Returns null when the UUID is not
        // found.
        CMessage message = findByUuid(UserSession.getUserId(), uuid);
        if (message != null) {
            message.setState(state);
            message.setContent(content);
            getDao().update(message);
            return message;
        }
        return null;
    }

    // ****************************************************************
    // 单例
    // ****************************************************************

    static final class InstanceHolder {
        static final ChatMessageStore INSTANCE = new ChatMessageStore();
    }
}
