package com.sollelix.android.database.gen;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.database.entity.Conversation;

import java.util.Map;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session holding the DAOs for CUser, CMessage and Conversation.
 */
public final class DaoSession extends c_2 {
    /**
     * One DAO per table, built from per-session copies of the master configs.
     */
    private final CUserDao    cUserDao;
    private final CMessageDao cMessageDao;
    private final ConversationDao conversationDao;

    private final org.greenrobot.greendao.b.a cUserIdentityScope;
    private final org.greenrobot.greendao.b.a cMessageIdentityScope;
    private final org.greenrobot.greendao.b.a conversationIdentityScope;

    public DaoSession(org.greenrobot.greendao.a.a db, IdentityScopeType type, Map<Class<? extends a_2<?, ?>>, org.greenrobot.greendao.b.a> daoConfigMap) {
        super(db);

        // Uses a copy of the config so this session's identity scope is not shared with other
        // sessions; throws if the DAO class was not registered in DaoMaster.
        cUserIdentityScope = daoConfigMap.get(CUserDao.class).a();
        cUserIdentityScope.a(type);

        cMessageIdentityScope = daoConfigMap.get(CMessageDao.class).a();
        cMessageIdentityScope.a(type);

        conversationIdentityScope = daoConfigMap.get(ConversationDao.class).a();
        conversationIdentityScope.a(type);

        cUserDao = new CUserDao(cUserIdentityScope, this);
        cMessageDao = new CMessageDao(cMessageIdentityScope, this);
        conversationDao = new ConversationDao(conversationIdentityScope, this);

        // Lets the base session resolve a DAO from an entity class.
        a(CUser.class, cUserDao);
        a(CMessage.class, cMessageDao);
        a(Conversation.class, conversationDao);
    }

    /**
     * Drops cached entities so later loads read the database again; call after changes made
     * outside these DAOs.
     */
    public final void clearIdentityScopes() {
        cUserIdentityScope.c();
        cMessageIdentityScope.c();
        conversationIdentityScope.c();
    }

    public final CUserDao getCUserDao() {
        return cUserDao;
    }

    public final CMessageDao getCMessageDao() {
        return cMessageDao;
    }

    public final ConversationDao getConversationDao() {
        return conversationDao;
    }
}
