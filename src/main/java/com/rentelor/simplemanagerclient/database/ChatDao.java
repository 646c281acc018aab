/*
 * Maps Chat entities to and from the CHAT table through greenDAO. Properties lists each column
 * with an ordinal. That ordinal is the cursor column offset in the read methods, and ordinal plus
 * one is the statement parameter index in bindValues. So Properties, createTable, bindValues and
 * both readEntity methods must change together and keep the same column order. The base class
 * calls these hooks for inserts, loads and updates, and the key is the nullable Long id.
 */
package com.rentelor.simplemanagerclient.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CHAT (entity Chat).
 */
public class ChatDao extends AbstractDao<Chat, Long> {

    public static final String TABLENAME = "CHAT";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key, and it maps to the _id column. Date uses
         * java.util.Date and is stored as INTEGER milliseconds.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Custid = new Property(1, String.class, "custid", false, "CUSTID");
        public final static Property Compid = new Property(2, String.class, "compid", false, "COMPID");
        public final static Property Cfromid = new Property(3, String.class, "cfromid", false, "CFROMID");
        public final static Property Comptoid = new Property(4, String.class, "comptoid", false, "COMPTOID");
        public final static Property Ctoid = new Property(5, String.class, "ctoid", false, "CTOID");
        public final static Property Cmessage = new Property(6, String.class, "cmessage", false, "CMESSAGE");
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
        /**
         * Status is a primitive int, so it is never null and matches the NOT NULL column.
         */
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
    };

    public ChatDao(DaoConfig config) {
        super(config);
    }

    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CHAT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CUSTID' TEXT," + // 1: custid
                "'COMPID' TEXT," + // 2: compid
                "'CFROMID' TEXT," + // 3: cfromid
                "'COMPTOID' TEXT," + // 4: comptoid
                "'CTOID' TEXT," + // 5: ctoid
                "'CMESSAGE' TEXT," + // 6: cmessage
                "'DATE' INTEGER," + // 7: date
                "'STATUS' INTEGER NOT NULL );"); // 8: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Chat entity) {
        // Null fields are skipped below, so without this a reused statement would keep the
        // previous entity's value for them. After clearing, unbound parameters are NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT column assigns the next row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getCustid());
        bindString(stmt, 3, entity.getCompid());
        bindString(stmt, 4, entity.getCfromid());
        bindString(stmt, 5, entity.getComptoid());
        bindString(stmt, 6, entity.getCtoid());
        bindString(stmt, 7, entity.getCmessage());

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds. For example, new Date(1000) is stored as 1000 and read
            // back as the same instant.
            stmt.bindLong(8, date.getTime());
        }
        // Always bound, because the column does not accept NULL.
        stmt.bindLong(9, entity.getStatus());
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, and every index is
        // relative to it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Chat readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getLong returns 0 for a NULL
        // column and the null would otherwise be lost.
        Chat entity = new Chat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // custid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // compid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cfromid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // comptoid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ctoid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cmessage
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // date
            cursor.getInt(offset + 8) // status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, Chat entity, int offset) {
        // Fills an existing entity instead of creating one. The column order must match the
        // constructor version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCfromid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComptoid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCtoid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCmessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        // Read without a null check, which relies on the NOT NULL column.
        entity.setStatus(cursor.getInt(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Chat entity, long rowId) {
        // Receives the row id SQLite assigned on insert and stores it, so the caller's entity now
        // carries its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Chat entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class update existing rows by their key.
        return true;
    }

}
