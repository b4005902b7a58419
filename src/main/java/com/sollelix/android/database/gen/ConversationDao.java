/*
 * Maps Conversation objects to the CONVERSATION table for greenDAO's AbstractDao. Each field has
 * one fixed slot: Properties ordinal n, column n in createTable, bind position n + 1 in bindValues
 * and cursor offset + n in readEntity, so a field change must touch all four. Three boxed Long
 * fields (id, lastMessageTime, createTime) and three strings may be null, while ownerId and
 * identity are primitive and stored in NOT NULL columns. The id SQLite assigns on insert is
 * written back by updateKeyAfterInsert.
 */
package com.sollelix.android.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sollelix.android.database.entity.Conversation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION".
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {
    public static final String TABLENAME = "CONVERSATION";

    /**
     * Returns null alike for a null entity and for a conversation not yet inserted.
     */
    @Override
    public final Long getKey(Conversation entity) {
        Conversation conversation = (Conversation) entity;
        if (conversation != null) {
            return conversation.getId();
        } else {
            return null;
        }
    }

    /**
     * Stores the row id chosen on insert, so a conversation inserted with id null holds a value
     * such as 12 afterwards and can then be updated or deleted by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        ((Conversation) entity).setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        Conversation conversation = (Conversation) entity;

        // Clears the last row's bindings from the reused statement; each null field below is
        // skipped and so written as NULL.
        stmt.clearBindings();

        Long id = conversation.getId();
        // A null id leaves the primary key unbound so AUTOINCREMENT assigns one.
        if (id != null) stmt.bindLong(1, id);

        stmt.bindLong(2, conversation.getOwnerId());
        stmt.bindLong(3, conversation.getIdentity());

        String name = conversation.getName();
        if (name != null) stmt.bindString(4, name);

        Long lastMessageTime = conversation.getLastMessageTime();
        // Bound only when set, so an unset time becomes NULL rather than 0 and reads back as null.
        if (lastMessageTime != null) stmt.bindLong(5, lastMessageTime);

        String lastMessageSummary = conversation.getLastMessageSummary();
        if (lastMessageSummary != null) stmt.bindString(6, lastMessageSummary);

        String avater = conversation.getAvater();
        if (avater != null) stmt.bindString(7, avater);

        Long createTime = conversation.getCreateTime();
        if (createTime != null) stmt.bindLong(8, createTime);
    }

    /**
     * Same bindings through greenDAO's Database wrapper; the two overloads must use identical
     * positions.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        Conversation conversation = (Conversation) entity;

        stmt.clearBindings();

        Long id = conversation.getId();
        if (id != null) stmt.bindLong(1, id);

        stmt.bindLong(2, conversation.getOwnerId());
        stmt.bindLong(3, conversation.getIdentity());

        String name = conversation.getName();
        if (name != null) stmt.bindString(4, name);

        Long lastMessageTime = conversation.getLastMessageTime();
        if (lastMessageTime != null) stmt.bindLong(5, lastMessageTime);

        String lastMessageSummary = conversation.getLastMessageSummary();
        if (lastMessageSummary != null) stmt.bindString(6, lastMessageSummary);

        String avater = conversation.getAvater();
        if (avater != null) stmt.bindString(7, avater);

        Long createTime = conversation.getCreateTime();
        if (createTime != null) stmt.bindLong(8, createTime);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder();

        // Has no IF NOT EXISTS, so it only succeeds on a database without a CONVERSATION table, as
        // when DaoMaster.DevOpenHelper.onCreate builds a new one.
        db.execSQL(constraint.insert(0, "CREATE TABLE ").append("\"").append(TABLENAME).append("\" (").append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"OWNER_ID\" INTEGER NOT NULL ,").append("\"IDENTITY\" INTEGER NOT NULL ,").append("\"NAME\" TEXT,").append("\"LAST_MESSAGE_TIME\" INTEGER,").append("\"LAST_MESSAGE_SUMMARY\" TEXT,").append("\"AVATER\" TEXT,").append("\"CREATE_TIME\" INTEGER);").toString());
    }

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal matches the cursor offset in readEntity and is one below the bind position;
         * true marks _id as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnerId = new Property(1, int.class, "ownerId", false, "OWNER_ID");
        public final static Property Identity = new Property(2, int.class, "identity", false, "IDENTITY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property LastMessageTime = new Property(4, Long.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
        public final static Property LastMessageSummary = new Property(5, String.class, "lastMessageSummary", false, "LAST_MESSAGE_SUMMARY");
        public final static Property Avater = new Property(6, String.class, "avater", false, "AVATER");
        public final static Property CreateTime = new Property(7, Long.class, "createTime", false, "CREATE_TIME");
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Reads _id alone at offset; NULL gives null instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public final Conversation readEntity(Cursor cursor, int offset) {
        // offset is the _id column in the cursor: with offset 0, name is column 3 and createTime
        // is column 7. Nullable columns go through isNull so SQL NULL stays null, while ownerId
        // and identity are read directly.
        Conversation obj = new Conversation(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // ownerId
                cursor.getInt(offset + 2), // identity
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // lastMessageTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastMessageSummary
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avater
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // createTime
        );
        return obj;
    }

    @Override
    public final void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Refills an existing Conversation in place from the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnerId(cursor.getInt(offset + 1));
        entity.setIdentity(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastMessageTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLastMessageSummary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvater(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    public final boolean hasKey(Conversation entity) {
        // save() picks insert for a null id and update otherwise.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True for every Conversation, which has a key and a setter for each column, as the
        // in-place readEntity needs.
        return true;
    }
}
