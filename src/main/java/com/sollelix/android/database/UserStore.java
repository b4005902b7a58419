/*
 * Stores user records scoped by an owner id, so each account keeps its own copy of the users it
 * knows. saveUser updates the row matching owner and userId, or inserts a new one, while holding a
 * lock on the singleton. findUser is the static lookup used for that match and by the message
 * store.
 */
package com.sollelix.android.database;

import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.database.gen.CUserDao;
import com.sollelix.android.database.gen.CUserDao.Properties;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class UserStore {

    private UserStore() {
    }

    /**
     * 获取单例
     */
    public static UserStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static CUserDao getDao() {
        return DaoSessionManager.getInstance().getDaoSession().getCUserDao();
    }

    public final void saveUser(int ownerId, CUser user) {
        // Serializes saves through the single instance, so one save's lookup and insert are not
        // interleaved with another's.
        synchronized (this) {
            if (ownerId < 0 || user == null) {
                return;
            }
            // Owner 0 passes the check above, but findUser treats a userId of 0 or below as
            // absent. Such users are therefore inserted on every save.
            CUser inner = findUser(ownerId, user.getUserId());
            if (inner != null) {
                inner.setName(user.getName());
                inner.setLevel(user.getLevel());
                inner.setAvater(user.getAvater());
                inner.setSex(user.getSex());
                inner.setAge(user.getAge());
                // Failures on update are ignored; the insert branch has no such guard.
                try {
                    getDao().update(inner);
                } catch (Exception ex) {
                }
            } else {
                // The user is inserted under ownerId.
                user.setOwnerId(ownerId);
                getDao().insert(user);
            }
        }
    }

    public final void saveUsers(int ownerId, List<CUser> users) {
        for (CUser user : users) {
            saveUser(ownerId, user);
        }
    }

    public static CUser findUser(int ownerId, int userId) {
        // Non-positive ids are never looked up. Exceptions during the query are printed and
        // treated as not found.
        if (userId <= 0) {
            return null;
        }
        try {
            List<CUser> result = new ArrayList<>();
            QueryBuilder<CUser> builder = getDao().queryBuilder();
            result = builder.where(Properties.OwnerId.eq(ownerId),
                    new WhereCondition[]{Properties.UserId.eq(userId)})
                    .list();
            return (result != null) && (result.size() > 0) ? result.get(0) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // ****************************************************************
    // 单例
    // ****************************************************************

    static final class InstanceHolder {
        static final UserStore INSTANCE = new UserStore();
    }
}
