/*
 * Registers the three DAO classes against one SQLite database and hands out DaoSession objects
 * built from their configs. DevOpenHelper creates the tables when the database file is first made.
 */
package com.sollelix.android.database.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to DatabaseOpenHelper, which compares it with the version stored in the database file
     * to decide whether to create or upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    private DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);

        // Each registerDaoClass adds a DaoConfig to daoConfigMap. DaoSession looks up all three,
        // so dropping one here breaks session creation.
        registerDaoClass(CUserDao.class);
        registerDaoClass(CMessageDao.class);
        registerDaoClass(ConversationDao.class);
    }

    public final DaoSession newSession() {
        // Session scope keeps one cached object per row within the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public abstract static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        // Creates all tables of the schema.
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            CUserDao.createTable(db);
            CMessageDao.createTable(db);
            ConversationDao.createTable(db);
        }
    }
}
