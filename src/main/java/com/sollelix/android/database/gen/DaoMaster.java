package com.sollelix.android.database.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.a.d;
import org.greenrobot.greendao.b_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Registers every DAO class for the schema; a DAO left out here has no config for DaoSession to
 * look up.
 */
public final class DaoMaster extends b_2 {
    public DaoMaster(SQLiteDatabase db) {
        this(new d(db));
    }

    private DaoMaster(org.greenrobot.greendao.a.a db) {
        super(db);

        // Each class registered here must also be fetched in DaoSession, which looks them up by
        // class.
        a(CUserDao.class);
        a(CMessageDao.class);
        a(ConversationDao.class);
    }

    /**
     * Each session gets its own identity scopes, shared by every DAO in that session.
     */
    public final DaoSession newSession() {
        return new DaoSession(a, IdentityScopeType.Session, c);
    }

    public abstract static class DevOpenHelper extends org.greenrobot.greendao.a.b {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        // Creates all tables of the schema.
        @Override
        public void a(org.greenrobot.greendao.a.a db) {
            // Called only when the database is new; creates the three tables with no IF NOT EXISTS
            // guard.
            Log.i("greenDAO", "Creating tables for schema version " + 1);
            CUserDao.createTable(db);
            CMessageDao.createTable(db);
            ConversationDao.createTable(db);
        }
    }
}
