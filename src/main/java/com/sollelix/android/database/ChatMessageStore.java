package com.sollelix.android.database;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.database.gen.CMessageDao;
import com.sollelix.android.database.gen.CMessageDao.Properties;
import com.sollelix.android.global.user.UserSession;

import java.util.List;

import org.greenrobot.greendao.c.g;
import org.greenrobot.greendao.c.i;
import org.greenrobot.greendao.e;

/**
 * Static helpers scoped by owner id, so each signed-in account sees only its own rows. The
 * instance from getInstance carries no state.
 */
public final class ChatMessageStore {

    private ChatMessageStore() {
    }

    /**
     * 获取单例
     */
    public static ChatMessageStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The DAO is looked up on every call, so calls made after DaoSessionManager.close() reopen the
     * database.
     */
    private static CMessageDao getDao() {
        return DaoSessionManager.getInstance().getDaoSession().getCMessageDao();
    }

    /**
     * 插入消息
     */
    public static long insertMessage(int ownerId, CMessage message) {
        // A null message is not stored; -1 is returned instead of a row id.
        if (message == null) {
            return -1;
        }
        // The owner id is written onto the caller's object before the insert, so the passed
        // message is changed.
        message.setOwnerId(ownerId);
        return getDao().b(message);
    }

    /**
     * 统计未读消息数量
     */
    public static int countUnread(int ownerId, int identity) {
        // Counts unread rows (HasRead 0) in one conversation. The query is capped at 1000 rows, so
        // larger counts come back as 1000.
        return (int) g.a(getDao())
                .a(Properties.OwnerId.a(ownerId), new i[]{Properties.ConversationIdentity.a(identity),
                        Properties.HasRead.a(0)})
                .a().a(1000)
                .a(new e[]{Properties.Time}).b().b();
    }

    /**
     * 是否有来自已知用户的未读消息
     */
    public static boolean hasUnreadMessages(int userId) {
        try {
            g dao = g.a(getDao());
            dao.a(Properties.OwnerId.a(userId), new i[]{Properties.HasRead.a(0)})
                    .a().a(1000)
                    .a(new e[]{Properties.Time});
            List<CMessage> messages = dao.c();
            if (messages == null || messages.isEmpty()) {
                return false;
            }
            for (CMessage message : messages) {
                // The peer is whichever side is not the signed-in user, so both sent and received
                // messages map to the other person.
                int identity = (message.getFromId() != UserSession.getUserId())
                        ? message.getFromId() : message.getToId();
                // An unread message counts only if its peer has a stored user row. Messages from
                // unknown peers are ignored.
                CUser user = UserStore.findUser(userId, identity);
                if (user != null) {
                    return true;
                }
            }
        } catch (Exception ex) {
            // Any query failure is logged and reported as "no unread messages".
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 查找两个用户之间的一条消息
     */
    public static CMessage findLatestBetween(int userId, int fromId, int toId) {
        g dao = g.a(getDao());
        // Matches messages in either direction between the two ids, limited to one row ordered by
        // Time.
        List<CMessage> list = dao.a(Properties.OwnerId.a(userId), new i[]{})
                .a(
                        dao.b(
                                Properties.FromId.a(fromId),
                                Properties.ToId.a(toId)
                        ),
                        dao.b(
                                Properties.FromId.a(toId),
                                Properties.ToId.a(fromId)
                        ),
                        new i[]{}
                )
                .a().a(1)
                .a(new e[]{Properties.Time})
                .c();
        // Returns null when the two ids have no messages for this owner.
        return (list != null) && (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 查找用户的第一条消息
     */
    public static CMessage findFirst(int userId) {
        try {
            g dao = g.a(getDao());
            // Only the first row by Time for this owner is read. A failure returns null instead of
            // throwing.
            List<CMessage> list = dao.a(Properties.OwnerId.a(userId), new i[]{})
                    .a().a(1)
                    .a(new e[]{Properties.Time})
                    .c();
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
        g dao = g.a(getDao());
        // A page of up to 25 messages whose Time is past the position cursor. The last row's Time
        // can serve as the next cursor.
        dao.a(Properties.OwnerId.a(userId),
                new i[]{Properties.Time.b(position),
                        Properties.ConversationIdentity.a(identity)})
                .a().a(25)
                .a(new e[]{Properties.Time});
        return dao.c();
    }

    /**
     * 删除消息
     */
    public static void deleteMessages(int userId, int identity) {
        // Only up to 1000 rows are deleted per call, so a longer history leaves rows behind.
        g dao = g.a(getDao());
        dao.a(Properties.OwnerId.a(userId),
                new i[]{Properties.ConversationIdentity.a(identity)})
                .a().a(1000)
                .a(new e[]{Properties.Time});
        List<CMessage> list = dao.c();
        if (list != null) {
            for (CMessage message : list) {
                // Rows are deleted one by one, each as a separate DAO call.
                getDao().c(message);
            }
        }
    }

    /**
     * 根据UUID寻找消息
     */
    private static CMessage findByUuid(int userId, String uuid) {
        g dao = g.a(getDao());
        List<CMessage> list = dao.a(Properties.OwnerId.a(userId),
                new i[]{Properties.Uuid.a(uuid)})
                .a().a(1)
                .a(new e[]{Properties.Time})
                .c();
        // Only the first match is used if a uuid appears more than once.
        return (list != null) && (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 比较并新建或更新消息
     */
    public static void syncMessages(int userId, List<CMessage> messages) {
        // Matching is by uuid within the owner. A null list throws NullPointerException.
        for (CMessage m : messages) {
            CMessage message = findByUuid(userId, m.getUuid());
            if (message == null) {
                getDao().b(m);
            } else {
                // An existing copy only gets state 2 and the incoming time. Its content and read
                // flag are kept.
                message.setState(2);
                message.setTime(m.getTime());
                getDao().d(message);
            }
        }
    }

    /**
     * 标记已读
     */
    public static void markAsRead(int userId, List<CMessage> messages) {
        for (CMessage m : messages) {
            // Incoming objects are used only for their uuid. Uuids with no stored row are skipped.
            CMessage message = findByUuid(userId, m.getUuid());
            if (message != null) {
                message.setHasRead(1);
                getDao().d(message);
            }
        }
    }

    /**
     * 标记会话已读
     */
    public static void markConversationRead(int userId, int identity) {
        g dao = g.a(getDao());
        // Capped at 1000 unread rows per call.
        dao.a(Properties.OwnerId.a(userId),
                new i[]{Properties.HasRead.a(0),
                        Properties.ConversationIdentity.a(identity)})
                .a().a(1000)
                .a(new e[]{Properties.Time});
        List<CMessage> list = dao.c();
        if (list != null && !list.isEmpty()) {
            for (CMessage message : list) {
                message.setHasRead(1);
                getDao().d(message);
            }
        }
    }

    /**
     * 根据UUID删除消息
     */
    public static void deleteByUuid(String uuid) {
        // Scoped to the signed-in user, so rows owned by other accounts are never touched.
        CMessage message = findByUuid(UserSession.getUserId(), uuid);
        if (message != null) {
            getDao().c(message);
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
            for (CMessage m : messages) {
                m.setState(state);
            }
            // The passed objects are written directly, with no uuid lookup, so they must already
            // be persisted rows.
            getDao().a(messages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息状态
     */
    public static void updateState(CMessage message, int state) {
        // Without a uuid there is no way to find the stored row, so the call does nothing.
        if (message == null || message.getUuid() == null) {
            return;
        }
        CMessage inner = findByUuid(UserSession.getUserId(), message.getUuid());
        if (inner != null) {
            inner.setState(state);
            // Content is copied along with the state, so a null content from the caller overwrites
            // the stored text.
            inner.setContent(message.getContent());
            getDao().d(inner);
        }
    }

    /**
     * 根据UUID更新消息状态
     */
    public static CMessage updateStateByUuid(String uuid, int state) {
        CMessage message = findByUuid(UserSession.getUserId(), uuid);
        if (message != null) {
            message.setState(state);
            getDao().d(message);
            return message;
        }
        return null;
    }

    /**
     * 根据UUID更新消息状态和内容
     */
    public static CMessage updateStateAndContent(String uuid, String content, int state) {
        CMessage message = findByUuid(UserSession.getUserId(), uuid);
        if (message != null) {
            message.setState(state);
            message.setContent(content);
            getDao().d(message);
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
