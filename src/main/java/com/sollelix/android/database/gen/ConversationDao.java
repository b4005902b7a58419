package com.sollelix.android.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sollelix.android.database.entity.Conversation;

import org.greenrobot.greendao.a.c;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.e;

/**
 * DAO for table "CONVERSATION".
 */
public class ConversationDao extends a_2 {
    /**
     * Cursor index n and statement index n+1 both refer to the column that is nth in createTable.
     */
    public static final String TABLENAME = "CONVERSATION";

    @Override
    public final Object a(Object entity) {
        Conversation conversation = (Conversation) entity;
        if (conversation != null) {
            return conversation.getId();
        } else {
            return null;
        }
    }

    /**
     * Writes the generated row id back so the entity is tracked as saved.
     */
    @Override
    protected final Object a(Object entity, long rowId) {
        ((Conversation) entity).setId(rowId);
        return rowId;
    }

    @Override
    protected final void a(SQLiteStatement stmt, Object entity) {
        Conversation conversation = (Conversation) entity;

        // Without clearing, a null name, time, summary, avater or createTime would keep a value
        // bound by an earlier use of the statement.
        stmt.clearBindings();

        Long id = conversation.getId();
        // A null id leaves the key unbound, so SQLite assigns it.
        if (id != null) stmt.bindLong(1, id);

        // The identity field goes to column IDENTITY; both ints are NOT NULL and always bound.
        stmt.bindLong(2, conversation.getOwnerId());
        stmt.bindLong(3, conversation.getIdentity());

        String name = conversation.getName();
        if (name != null) stmt.bindString(4, name);

        // Nullable Long columns stay NULL when the field is null, keeping null distinct from 0.
        Long lastMessageTime = conversation.getLastMessageTime();
        if (lastMessageTime != null) stmt.bindLong(5, lastMessageTime);

        String lastMessageSummary = conversation.getLastMessageSummary();
        if (lastMessageSummary != null) stmt.bindString(6, lastMessageSummary);

        String avater = conversation.getAvater();
        if (avater != null) stmt.bindString(7, avater);

        Long createTime = conversation.getCreateTime();
        if (createTime != null) stmt.bindLong(8, createTime);
    }

    /**
     * Same as the native binder through the library wrapper; change both together.
     */
    @Override
    protected final void a(c stmt, Object entity) {
        Conversation conversation = (Conversation) entity;

        stmt.c();

        Long id = conversation.getId();
        if (id != null) stmt.a(1, id);

        stmt.a(2, conversation.getOwnerId());
        stmt.a(3, conversation.getIdentity());

        String name = conversation.getName();
        if (name != null) stmt.a(4, name);

        Long lastMessageTime = conversation.getLastMessageTime();
        if (lastMessageTime != null) stmt.a(5, lastMessageTime);

        String lastMessageSummary = conversation.getLastMessageSummary();
        if (lastMessageSummary != null) stmt.a(6, lastMessageSummary);

        String avater = conversation.getAvater();
        if (avater != null) stmt.a(7, avater);

        Long createTime = conversation.getCreateTime();
        if (createTime != null) stmt.a(8, createTime);
    }

    public ConversationDao(org.greenrobot.greendao.b.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Only OWNER_ID and IDENTITY are NOT NULL; the times are nullable INTEGER, which is why the
     * entity uses Long for them.
     */
    public static void createTable(org.greenrobot.greendao.a.a db) {
        StringBuilder constraint = new StringBuilder();

        db.a(constraint.insert(0, "CREATE TABLE ").append("\"").append(TABLENAME).append("\" (").append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"OWNER_ID\" INTEGER NOT NULL ,").append("\"IDENTITY\" INTEGER NOT NULL ,").append("\"NAME\" TEXT,").append("\"LAST_MESSAGE_TIME\" INTEGER,").append("\"LAST_MESSAGE_SUMMARY\" TEXT,").append("\"AVATER\" TEXT,").append("\"CREATE_TIME\" INTEGER);").toString());
    }

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static e Id = new e(0, Long.class, "id", true, "_id");
        public final static e OwnerId = new e(1, int.class, "ownerId", false, "OWNER_ID");
        public final static e Identity = new e(2, int.class, "identity", false, "IDENTITY");
        public final static e Name = new e(3, String.class, "name", false, "NAME");
        public final static e LastMessageTime = new e(4, Long.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
        public final static e LastMessageSummary = new e(5, String.class, "lastMessageSummary", false, "LAST_MESSAGE_SUMMARY");
        public final static e Avater = new e(6, String.class, "avater", false, "AVATER");
        public final static e CreateTime = new e(7, Long.class, "createTime", false, "CREATE_TIME");
    }

    /**
     * Key from column 0, or null when NULL.
     */
    @Override
    public final Object a(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Null checks on columns 0 and 3 to 7 follow the nullable columns; 1 and 2 are NOT NULL.
     */
    @Override
    public final Object b(Cursor cursor) {
        Object obj = new Conversation(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.getInt(1), // ownerId
                cursor.getInt(2), // identity
                cursor.isNull(3) ? null : cursor.getString(3), // name
                cursor.isNull(4) ? null : cursor.getLong(4), // lastMessageTime
                cursor.isNull(5) ? null : cursor.getString(5), // lastMessageSummary
                cursor.isNull(6) ? null : cursor.getString(6), // avater
                cursor.isNull(7) ? null : cursor.getLong(7) // createTime
        );
        return obj;
    }
}
