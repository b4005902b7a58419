/*
 * Builds one DAO per entity type for a session and registers each by entity class for the generic
 * AbstractDaoSession calls. Each DAO gets its own copy of the DaoConfig from DaoMaster, so
 * identity caches are not shared between sessions.
 */
package com.sollelix.android.database.gen;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.database.entity.Conversation;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session holding the DAOs for CUser, CMessage and Conversation.
 */
public final class DaoSession extends AbstractDaoSession {
    private final CUserDao    cUserDao;
    private final CMessageDao cMessageDao;
    private final ConversationDao conversationDao;

    private final DaoConfig cUserIdentityScope;
    private final DaoConfig cMessageIdentityScope;
    private final DaoConfig conversationIdentityScope;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so this session's cache lives in its own
        // copy and DaoMaster's map is left untouched. A missing map entry throws
        // NullPointerException here.
        cUserIdentityScope = daoConfigMap.get(CUserDao.class).clone();
        cUserIdentityScope.initIdentityScope(type);

        cMessageIdentityScope = daoConfigMap.get(CMessageDao.class).clone();
        cMessageIdentityScope.initIdentityScope(type);

        conversationIdentityScope = daoConfigMap.get(ConversationDao.class).clone();
        conversationIdentityScope.initIdentityScope(type);

        // The configs must be initialised before the DAOs are built, since each DAO takes its
        // scope from its config.
        cUserDao = new CUserDao(cUserIdentityScope, this);
        cMessageDao = new CMessageDao(cMessageIdentityScope, this);
        conversationDao = new ConversationDao(conversationIdentityScope, this);

        registerDao(CUser.class, cUserDao);
        registerDao(CMessage.class, cMessageDao);
        registerDao(Conversation.class, conversationDao);
    }

    public final void clearIdentityScopes() {
        // Empties all three caches, so later loads rebuild objects from the database; this is
        // needed after rows are changed outside these DAOs.
        cUserIdentityScope.clearIdentityScope();
        cMessageIdentityScope.clearIdentityScope();
        conversationIdentityScope.clearIdentityScope();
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
