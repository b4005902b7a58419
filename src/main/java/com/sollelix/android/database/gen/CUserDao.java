/*
 * Maps CUser objects to the eight-column CUSER table for greenDAO's AbstractDao. bindValues writes
 * the fields to statement positions 1 to 8, readEntity reads them back from cursor offset to
 * offset + 7, and updateKeyAfterInsert stores the id SQLite assigns. The Properties ordinals,
 * column order, bind positions and cursor offsets must move together when a field changes. Only
 * id, name and avater may hold null; the other five are primitive ints in NOT NULL columns.
 */
package com.sollelix.android.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sollelix.android.database.entity.CUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CUserDao extends AbstractDao<CUser, Long> {
    public static final String TABLENAME = "CUSER";

    /**
     * Yields null both for a null entity and for one not yet inserted.
     */
    @Override
    public final Long getKey(CUser entity) {
        CUser cUser = (CUser) entity;
        if (cUser != null) {
            return cUser.getId();
        } else {
            return null;
        }
    }

    /**
     * Writes the new row id into the object so later updates and deletes by key hit the inserted
     * row. For example, a row id of 5 makes getId return 5.
     */
    @Override
    protected final Long updateKeyAfterInsert(CUser entity, long rowId) {
        ((CUser) entity).setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CUser entity) {
        CUser cUser = (CUser) entity;

        // Wipes the previous row's values from the reused statement, so a null name or avater is
        // written as NULL and not as a stale string.
        stmt.clearBindings();

        Long id = cUser.getId();
        // A null id leaves position 1 NULL, letting AUTOINCREMENT choose it.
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
     * Mirrors the SQLiteStatement overload through greenDAO's Database wrapper; keep the two in
     * step.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CUser entity) {
        CUser cUser = (CUser) entity;

        stmt.clearBindings();

        Long id = cUser.getId();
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

    public CUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order defines cursor indexes 0 to 7 used in readEntity.
     */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder();

        // Fails if CUSER already exists, since there is no IF NOT EXISTS.
        // DaoMaster.DevOpenHelper.onCreate runs it once on a new database.
        db.execSQL(constraint.insert(0, "CREATE TABLE ").append("\"").append(TABLENAME).append("\" (").append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"OWNER_ID\" INTEGER NOT NULL ,").append("\"USER_ID\" INTEGER NOT NULL ,").append("\"LEVEL\" INTEGER NOT NULL ,").append("\"NAME\" TEXT,").append("\"AVATER\" TEXT,").append("\"AGE\" INTEGER NOT NULL ,").append("\"SEX\" INTEGER NOT NULL );").toString());
    }

    /**
     * Properties of entity CUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal equals the readEntity cursor offset and is one less than the bind position;
         * true marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnerId = new Property(1, int.class, "ownerId", false, "OWNER_ID");
        public final static Property UserId = new Property(2, int.class, "userId", false, "USER_ID");
        public final static Property Level = new Property(3, int.class, "level", false, "LEVEL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Avater = new Property(5, String.class, "avater", false, "AVATER");
        public final static Property Age = new Property(6, int.class, "age", false, "AGE");
        public final static Property Sex = new Property(7, int.class, "sex", false, "SEX");
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public final CUser readEntity(Cursor cursor, int offset) {
        // offset is where _id sits in the cursor: with offset 2, name comes from column 6 and sex
        // from column 9. Only the nullable columns are checked with isNull.
        CUser obj = new CUser(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // ownerId
                cursor.getInt(offset + 2), // userId
                cursor.getInt(offset + 3), // level
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avater
                cursor.getInt(offset + 6), // age
                cursor.getInt(offset + 7) // sex
        );
        return obj;
    }

    @Override
    public final void readEntity(Cursor cursor, CUser entity, int offset) {
        // Overwrites all eight fields of an existing object from the same offsets as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnerId(cursor.getInt(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setLevel(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvater(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.getInt(offset + 6));
        entity.setSex(cursor.getInt(offset + 7));
    }

    @Override
    public final boolean hasKey(CUser entity) {
        // save() relies on this to insert when id is null and to update otherwise.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
