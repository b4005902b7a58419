package com.sollelix.android.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sollelix.android.database.entity.CMessage;

import org.greenrobot.greendao.a.c;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.e;

/**
 * Maps CMessage to the CMESSAGE table; bind indexes are column positions plus one and must stay
 * aligned with createTable and Properties.
 */
public class CMessageDao extends a_2 {
    public static final String TABLENAME = "CMESSAGE";

    /**
     * Returns the key used to track the entity, or null for a null entity or an unsaved one.
     */
    @Override
    public final Object a(Object entity) {
        CMessage cMessage = (CMessage) entity;
        if (cMessage != null) {
            return cMessage.getId();
        } else {
            return null;
        }
    }

    /**
     * After an insert, stores the new row id on the entity so later updates and deletes target
     * that row.
     */
    @Override
    protected final Object a(Object entity, long rowId) {
        ((CMessage) entity).setId(rowId);
        return rowId;
    }

    @Override
    protected final void a(SQLiteStatement stmt, Object entity) {
        CMessage cMessage = (CMessage) entity;

        // Clears earlier bindings first: a statement may be reused, and a null field is skipped
        // rather than bound, so without this an old value would carry into that column.
        stmt.clearBindings();

        Long id = cMessage.getId();
        // A null id leaves column 1 unbound, so SQLite assigns the next AUTOINCREMENT value.
        if (id != null) stmt.bindLong(1, id);
        String uuid = cMessage.getUuid();
        if (uuid != null) stmt.bindString(2, uuid);

        // Primitive fields are always bound; they map to NOT NULL columns.
        stmt.bindLong(3, cMessage.getOwnerId());
        stmt.bindLong(4, cMessage.getConversationIdentity());
        stmt.bindLong(5, cMessage.getMsgType());

        String content = cMessage.getContent();
        if (content != null) stmt.bindString(6, content);

        stmt.bindLong(7, cMessage.getFromId());
        stmt.bindLong(8, cMessage.getToId());

        Long time = cMessage.getTime();
        if (time != null) stmt.bindLong(9, time);

        stmt.bindLong(10, cMessage.getHasRead());
        stmt.bindLong(11, cMessage.getState());
        String fromName = cMessage.getFromName();
        if (fromName != null) stmt.bindString(12, fromName);

        stmt.bindLong(13, cMessage.getType());
        String cover = cMessage.getCover();
        if (cover != null) stmt.bindString(14, cover);

        // Duration is a long, unlike the int fields around it; the column and the cursor read both
        // use 64-bit values.
        stmt.bindLong(15, cMessage.getDuration());
        stmt.bindLong(16, cMessage.getExtend1());
        stmt.bindLong(17, cMessage.getExtend2());
        stmt.bindLong(18, cMessage.getExtend3());

        String extend4 = cMessage.getExtend4();
        if (extend4 != null) stmt.bindString(19, extend4);
        String extend5 = cMessage.getExtend5();
        if (extend5 != null) stmt.bindString(20, extend5);
        String extend6 = cMessage.getExtend6();
        if (extend6 != null) stmt.bindString(21, extend6);
    }

    /**
     * Same binding as the SQLiteStatement version, through the library's statement wrapper; keep
     * both in step when columns change.
     */
    @Override
    protected final void a(c stmt, Object entity) {
        CMessage cMessage = (CMessage) entity;

        // Clears bindings for the same reason as the native version.
        stmt.c();

        Long id = cMessage.getId();
        if (id != null) stmt.a(1, id);
        String uuid = cMessage.getUuid();
        if (uuid != null) stmt.a(2, uuid);

        stmt.a(3, cMessage.getOwnerId());
        stmt.a(4, cMessage.getConversationIdentity());
        stmt.a(5, cMessage.getMsgType());

        String content = cMessage.getContent();
        if (content != null) stmt.a(6, content);

        stmt.a(7, cMessage.getFromId());
        stmt.a(8, cMessage.getToId());

        Long time = cMessage.getTime();
        if (time != null) stmt.a(9, time);

        stmt.a(10, cMessage.getHasRead());
        stmt.a(11, cMessage.getState());
        String fromName = cMessage.getFromName();
        if (fromName != null) stmt.a(12, fromName);

        stmt.a(13, cMessage.getType());
        String cover = cMessage.getCover();
        if (cover != null) stmt.a(14, cover);

        stmt.a(15, cMessage.getDuration());
        stmt.a(16, cMessage.getExtend1());
        stmt.a(17, cMessage.getExtend2());
        stmt.a(18, cMessage.getExtend3());

        String extend4 = cMessage.getExtend4();
        if (extend4 != null) stmt.a(19, extend4);
        String extend5 = cMessage.getExtend5();
        if (extend5 != null) stmt.a(20, extend5);
        String extend6 = cMessage.getExtend6();
        if (extend6 != null) stmt.a(21, extend6);
    }

    public CMessageDao(org.greenrobot.greendao.b.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order here sets the cursor positions used in b(Cursor): _id is 0, EXTEND6 is 20. Text
     * and nullable Long fields are nullable columns; primitive fields are NOT NULL.
     */
    public static void createTable(org.greenrobot.greendao.a.a db) {
        StringBuilder constraint = new StringBuilder();

        db.a(constraint.insert(0, "CREATE TABLE ").append("\"").append(TABLENAME).append("\" (").append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"UUID\" TEXT,").append("\"OWNER_ID\" INTEGER NOT NULL ,").append("\"CONVERSATION_IDENTITY\" INTEGER NOT NULL ,").append("\"MSG_TYPE\" INTEGER NOT NULL ,").append("\"CONTENT\" TEXT,").append("\"FROM_ID\" INTEGER NOT NULL ,").append("\"TO_ID\" INTEGER NOT NULL ,").append("\"TIME\" INTEGER,").append("\"HAS_READ\" INTEGER NOT NULL ,").append("\"STATE\" INTEGER NOT NULL ,").append("\"FROM_NAME\" TEXT,").append("\"TYPE\" INTEGER NOT NULL ,").append("\"COVER\" TEXT,").append("\"DURATION\" INTEGER NOT NULL ,").append("\"EXTEND1\" INTEGER NOT NULL ,").append("\"EXTEND2\" INTEGER NOT NULL ,").append("\"EXTEND3\" INTEGER NOT NULL ,").append("\"EXTEND4\" TEXT,").append("\"EXTEND5\" TEXT,").append("\"EXTEND6\" TEXT);").toString());
    }

    /**
     * Properties of entity CMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the zero-based column ordinal; it must match the createTable
         * order.
         */
        public final static e Id = new e(0, Long.class, "id", true, "_id");
        public final static e Uuid = new e(1, String.class, "uuid", false, "UUID");
        public final static e OwnerId = new e(2, int.class, "ownerId", false, "OWNER_ID");
        public final static e ConversationIdentity = new e(3, int.class, "conversationIdentity", false, "CONVERSATION_IDENTITY");
        public final static e MsgType = new e(4, int.class, "msgType", false, "MSG_TYPE");
        public final static e Content = new e(5, String.class, "content", false, "CONTENT");
        public final static e FromId = new e(6, int.class, "fromId", false, "FROM_ID");
        public final static e ToId = new e(7, int.class, "toId", false, "TO_ID");
        public final static e Time = new e(8, Long.class, "time", false, "TIME");
        public final static e HasRead = new e(9, int.class, "hasRead", false, "HAS_READ");
        public final static e State = new e(10, int.class, "state", false, "STATE");
        public final static e FromName = new e(11, String.class, "fromName", false, "FROM_NAME");
        public final static e Type = new e(12, int.class, "type", false, "TYPE");
        public final static e Cover = new e(13, String.class, "cover", false, "COVER");
        public final static e Duration = new e(14, long.class, "duration", false, "DURATION");
        public final static e Extend1 = new e(15, int.class, "extend1", false, "EXTEND1");
        public final static e Extend2 = new e(16, int.class, "extend2", false, "EXTEND2");
        public final static e Extend3 = new e(17, int.class, "extend3", false, "EXTEND3");
        public final static e Extend4 = new e(18, String.class, "extend4", false, "EXTEND4");
        public final static e Extend5 = new e(19, String.class, "extend5", false, "EXTEND5");
        public final static e Extend6 = new e(20, String.class, "extend6", false, "EXTEND6");
    }

    /**
     * Reads only the key from column 0; a NULL there becomes null rather than 0.
     */
    @Override
    public final Object a(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Builds an entity from a full row; nullable columns are checked with isNull because getLong
     * and getString cannot tell NULL apart from a value.
     */
    @Override
    public final Object b(Cursor cursor) {
        Object obj = new CMessage(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.isNull(1) ? null : cursor.getString(1), // uuid
                cursor.getInt(2), // ownerId
                cursor.getInt(3), // conversationIdentity
                cursor.getInt(4), // msgType
                cursor.isNull(5) ? null : cursor.getString(5), // content
                cursor.getInt(6), // fromId
                cursor.getInt(7), // toId
                cursor.isNull(8) ? null : cursor.getLong(8), // time
                cursor.getInt(9), // hasRead
                cursor.getInt(10), // state
                cursor.isNull(11) ? null : cursor.getString(11), // fromName
                cursor.getInt(12), // type
                cursor.isNull(13) ? null : cursor.getString(13), // cover
                cursor.getLong(14), // duration
                cursor.getInt(15), // extend1
                cursor.getInt(16), // extend2
                cursor.getInt(17), // extend3
                cursor.isNull(18) ? null : cursor.getString(18), // extend4
                cursor.isNull(19) ? null : cursor.getString(19), // extend5
                cursor.isNull(20) ? null : cursor.getString(20) // extend6
        );
        return obj;
    }
}
