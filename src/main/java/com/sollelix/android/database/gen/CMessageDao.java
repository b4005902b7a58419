/*
 * Maps CMessage objects to rows of the CMESSAGE table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, updates, loads and queries. Writing goes through bindValues, which
 * puts each field at a fixed 1-based statement position. Reading goes through readEntity, which
 * takes the same fields from cursor columns offset to offset + 20. The Properties ordinals, the
 * createTable column order, the bind positions (ordinal + 1) and the cursor offsets must all
 * agree, so adding or moving a field means changing all four together. The row id assigned on
 * insert flows back through updateKeyAfterInsert.
 */
package com.sollelix.android.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sollelix.android.database.entity.CMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CMessageDao extends AbstractDao<CMessage, Long> {
    /**
     * Table name quoted into the CREATE TABLE statement below.
     */
    public static final String TABLENAME = "CMESSAGE";

    /**
     * Returns null both for a null entity and for one not yet inserted, so callers cannot tell the
     * two apart from the result alone.
     */
    @Override
    public final Long getKey(CMessage entity) {
        CMessage cMessage = (CMessage) entity;
        if (cMessage != null) {
            return cMessage.getId();
        } else {
            return null;
        }
    }

    /**
     * Called after an insert with the row id SQLite assigned; storing it lets the object be
     * updated and deleted by key later. Example: a message inserted with id null gets a rowId such
     * as 42, and getId then returns 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(CMessage entity, long rowId) {
        ((CMessage) entity).setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CMessage entity) {
        CMessage cMessage = (CMessage) entity;

        // The statement object is reused across rows, so the previous entity's bindings must be
        // wiped. A null field below is then left unbound and written as SQL NULL instead of the
        // last row's value.
        stmt.clearBindings();

        Long id = cMessage.getId();
        // With id null, position 1 stays NULL and the AUTOINCREMENT primary key picks the next id
        // on insert.
        if (id != null) stmt.bindLong(1, id);
        String uuid = cMessage.getUuid();
        if (uuid != null) stmt.bindString(2, uuid);

        // Primitive int fields are always bound through bindLong, widening to 64 bits. They can
        // never be null, which matches their NOT NULL columns.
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

        // duration is the only primitive long field; it goes through bindLong like the ints but
        // keeps its full range.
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
     * Same bindings as the SQLiteStatement overload, but through greenDAO's Database statement
     * wrapper. The two must stay identical, or rows written by one path will read back
     * differently.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CMessage entity) {
        CMessage cMessage = (CMessage) entity;

        stmt.clearBindings();

        Long id = cMessage.getId();
        if (id != null) stmt.bindLong(1, id);
        String uuid = cMessage.getUuid();
        if (uuid != null) stmt.bindString(2, uuid);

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

    public CMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order here sets the cursor positions used in readEntity: _id is 0, EXTEND6 is 20. Text
     * and nullable Long fields are nullable columns; primitive fields are NOT NULL.
     */
    public static void createTable(Database db) {
        // Starts empty, so insert(0, ...) simply begins the statement text.
        StringBuilder constraint = new StringBuilder();

        // Has no IF NOT EXISTS, so running it against a database that already holds CMESSAGE fails
        // with an SQLite error. It is meant for a fresh database, as in
        // DaoMaster.DevOpenHelper.onCreate.
        db.execSQL(constraint.insert(0, "CREATE TABLE ").append("\"").append(TABLENAME).append("\" (").append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"UUID\" TEXT,").append("\"OWNER_ID\" INTEGER NOT NULL ,").append("\"CONVERSATION_IDENTITY\" INTEGER NOT NULL ,").append("\"MSG_TYPE\" INTEGER NOT NULL ,").append("\"CONTENT\" TEXT,").append("\"FROM_ID\" INTEGER NOT NULL ,").append("\"TO_ID\" INTEGER NOT NULL ,").append("\"TIME\" INTEGER,").append("\"HAS_READ\" INTEGER NOT NULL ,").append("\"STATE\" INTEGER NOT NULL ,").append("\"FROM_NAME\" TEXT,").append("\"TYPE\" INTEGER NOT NULL ,").append("\"COVER\" TEXT,").append("\"DURATION\" INTEGER NOT NULL ,").append("\"EXTEND1\" INTEGER NOT NULL ,").append("\"EXTEND2\" INTEGER NOT NULL ,").append("\"EXTEND3\" INTEGER NOT NULL ,").append("\"EXTEND4\" TEXT,").append("\"EXTEND5\" TEXT,").append("\"EXTEND6\" TEXT);").toString());
    }

    /**
     * Properties of entity CMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: it equals the cursor offset in readEntity and is one
         * less than the bind position. The true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property OwnerId = new Property(2, int.class, "ownerId", false, "OWNER_ID");
        public final static Property ConversationIdentity = new Property(3, int.class, "conversationIdentity", false, "CONVERSATION_IDENTITY");
        public final static Property MsgType = new Property(4, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property FromId = new Property(6, int.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(7, int.class, "toId", false, "TO_ID");
        public final static Property Time = new Property(8, Long.class, "time", false, "TIME");
        public final static Property HasRead = new Property(9, int.class, "hasRead", false, "HAS_READ");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property FromName = new Property(11, String.class, "fromName", false, "FROM_NAME");
        public final static Property Type = new Property(12, int.class, "type", false, "TYPE");
        public final static Property Cover = new Property(13, String.class, "cover", false, "COVER");
        /**
         * Declared long.class, unlike its int.class neighbours, matching getLong and bindLong for
         * DURATION.
         */
        public final static Property Duration = new Property(14, long.class, "duration", false, "DURATION");
        public final static Property Extend1 = new Property(15, int.class, "extend1", false, "EXTEND1");
        public final static Property Extend2 = new Property(16, int.class, "extend2", false, "EXTEND2");
        public final static Property Extend3 = new Property(17, int.class, "extend3", false, "EXTEND3");
        public final static Property Extend4 = new Property(18, String.class, "extend4", false, "EXTEND4");
        public final static Property Extend5 = new Property(19, String.class, "extend5", false, "EXTEND5");
        public final static Property Extend6 = new Property(20, String.class, "extend6", false, "EXTEND6");
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; a NULL cell yields null instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public final CMessage readEntity(Cursor cursor, int offset) {
        // offset is the cursor column holding _id, so the entity can be read from a row where its
        // columns do not start at 0. With offset 3, uuid comes from column 4 and extend6 from
        // column 23. The isNull checks keep SQL NULL as Java null for boxed and String fields,
        // while primitive fields are read directly because their columns are NOT NULL.
        CMessage obj = new CMessage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
                cursor.getInt(offset + 2), // ownerId
                cursor.getInt(offset + 3), // conversationIdentity
                cursor.getInt(offset + 4), // msgType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
                cursor.getInt(offset + 6), // fromId
                cursor.getInt(offset + 7), // toId
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // time
                cursor.getInt(offset + 9), // hasRead
                cursor.getInt(offset + 10), // state
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fromName
                cursor.getInt(offset + 12), // type
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cover
                cursor.getLong(offset + 14), // duration
                cursor.getInt(offset + 15), // extend1
                cursor.getInt(offset + 16), // extend2
                cursor.getInt(offset + 17), // extend3
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // extend4
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // extend5
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // extend6
        );
        return obj;
    }

    @Override
    public final void readEntity(Cursor cursor, CMessage entity, int offset) {
        // Overwrites every field of an existing object in place, using the same offsets as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerId(cursor.getInt(offset + 2));
        entity.setConversationIdentity(cursor.getInt(offset + 3));
        entity.setMsgType(cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromId(cursor.getInt(offset + 6));
        entity.setToId(cursor.getInt(offset + 7));
        entity.setTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setHasRead(cursor.getInt(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setFromName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.getInt(offset + 12));
        entity.setCover(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDuration(cursor.getLong(offset + 14));
        entity.setExtend1(cursor.getInt(offset + 15));
        entity.setExtend2(cursor.getInt(offset + 16));
        entity.setExtend3(cursor.getInt(offset + 17));
        entity.setExtend4(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExtend5(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setExtend6(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
    }

    @Override
    public final boolean hasKey(CMessage entity) {
        // save() uses this to choose between update (id present) and insert (id null).
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True for every CMessage, since the table has a primary key and each column has a setter
        // used by the in-place readEntity.
        return true;
    }
}
