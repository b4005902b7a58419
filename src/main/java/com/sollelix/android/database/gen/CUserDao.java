package com.sollelix.android.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sollelix.android.database.entity.CUser;

import org.greenrobot.greendao.a.c;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.e;

/**
 * Maps CUser to the CUSER table; statement indexes are ordinals plus one.
 */
public class CUserDao extends a_2 {
    public static final String TABLENAME = "CUSER";

    @Override
    public final Object a(Object entity) {
        CUser cUser = (CUser) entity;
        if (cUser != null) {
            return cUser.getId();
        } else {
            return null;
        }
    }

    /**
     * Stores the generated row id on the entity after insert.
     */
    @Override
    protected final Object a(Object entity, long rowId) {
        ((CUser) entity).setId(rowId);
        return rowId;
    }

    @Override
    protected final void a(SQLiteStatement stmt, Object entity) {
        CUser cUser = (CUser) entity;

        // Reset needed because null name or avater are skipped, not bound.
        stmt.clearBindings();

        Long id = cUser.getId();
        // Unbound id lets AUTOINCREMENT choose the key.
        if (id != null) stmt.bindLong(1, id);

        stmt.bindLong(2, cUser.getOwnerId());
        stmt.bindLong(3, cUser.getUserId());
        stmt.bindLong(4, cUser.getLevel());
        String name = cUser.getName();
        if (name != null) stmt.bindString(5, name);
        String avater = cUser.getAvater();
        if (avater != null) stmt.bindString(6, avater);

        stmt.bindLong(7, cUser.getAge());
        stmt.bindLong(8, cUser.getSex());
    }

    /**
     * Wrapper-statement twin of the binder above; must bind the same columns at the same indexes.
     */
    @Override
    protected final void a(c stmt, Object entity) {
        CUser cUser = (CUser) entity;

        stmt.c();

        Long id = cUser.getId();
        if (id != null) stmt.a(1, id);

        stmt.a(2, cUser.getOwnerId());
        stmt.a(3, cUser.getUserId());
        stmt.a(4, cUser.getLevel());
        String name = cUser.getName();
        if (name != null) stmt.a(5, name);
        String avater = cUser.getAvater();
        if (avater != null) stmt.a(6, avater);

        stmt.a(7, cUser.getAge());
        stmt.a(8, cUser.getSex());
    }

    public CUserDao(org.greenrobot.greendao.b.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order defines cursor indexes 0 to 7 used in b(Cursor).
     */
    public static void createTable(org.greenrobot.greendao.a.a db) {
        StringBuilder constraint = new StringBuilder();

        db.a(constraint.insert(0, "CREATE TABLE ").append("\"").append(TABLENAME).append("\" (").append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"OWNER_ID\" INTEGER NOT NULL ,").append("\"USER_ID\" INTEGER NOT NULL ,").append("\"LEVEL\" INTEGER NOT NULL ,").append("\"NAME\" TEXT,").append("\"AVATER\" TEXT,").append("\"AGE\" INTEGER NOT NULL ,").append("\"SEX\" INTEGER NOT NULL );").toString());
    }

    /**
     * Properties of entity CUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static e Id = new e(0, Long.class, "id", true, "_id");
        public final static e OwnerId = new e(1, int.class, "ownerId", false, "OWNER_ID");
        public final static e UserId = new e(2, int.class, "userId", false, "USER_ID");
        public final static e Level = new e(3, int.class, "level", false, "LEVEL");
        public final static e Name = new e(4, String.class, "name", false, "NAME");
        public final static e Avater = new e(5, String.class, "avater", false, "AVATER");
        public final static e Age = new e(6, int.class, "age", false, "AGE");
        public final static e Sex = new e(7, int.class, "sex", false, "SEX");
    }

    /**
     * Key read; NULL becomes null, not 0.
     */
    @Override
    public final Object a(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Only id, name and avater can be NULL; the rest use getInt directly since their columns are
     * NOT NULL.
     */
    @Override
    public final Object b(Cursor cursor) {
        Object obj = new CUser(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.getInt(1), // ownerId
                cursor.getInt(2), // userId
                cursor.getInt(3), // level
                cursor.isNull(4) ? null : cursor.getString(4), // name
                cursor.isNull(5) ? null : cursor.getString(5), // avater
                cursor.getInt(6), // age
                cursor.getInt(7) // sex
        );
        return obj;
    }
}
