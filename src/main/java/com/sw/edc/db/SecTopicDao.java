/*
 * Maps SecTopic objects to the sec_topic SQLite table for greenDAO, keyed by a Long id. Each
 * column has a fixed position from 0 to 7. That position is shared by the Properties ordinals, the
 * CREATE TABLE column order, the bind indexes in bindValues (position plus 1) and the cursor
 * offsets in readEntity. Adding or moving a column therefore means changing all four together.
 * AbstractDao drives the methods: bindValues fills statements, readKey and readEntity build
 * objects from query rows, and updateKeyAfterInsert writes back the generated key.
 */
package com.sw.edc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SecTopicDao extends AbstractDao<SecTopic, Long> {

    public static final String TABLENAME = "sec_topic";

    /**
     * Properties of entity SecTopic.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property. It maps to _id, which as INTEGER PRIMARY KEY is
         * also SQLite's row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Index = new Property(1, Integer.class, "index", false, "INDEX");
        public final static Property ImageWebUri = new Property(2, String.class, "image_web_uri", false, "IMAGE_WEB_URI");
        public final static Property ImageLocalUri = new Property(3, String.class, "image_local_uri", false, "IMAGE_LOCAL_URI");
        public final static Property Introduction = new Property(4, String.class, "introduction", false, "INTRODUCTION");
        public final static Property Goods = new Property(5, String.class, "goods", false, "GOODS");
        public final static Property Width = new Property(6, Long.class, "width", false, "WIDTH");
        public final static Property Height = new Property(7, Long.class, "height", false, "HEIGHT");
    }


    public SecTopicDao(DaoConfig config) {
        super(config);
    }

    public SecTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when sec_topic already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are quoted because INDEX is an SQL keyword and would not parse bare.
        // AUTOINCREMENT keeps the ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"sec_topic\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INDEX\" INTEGER," + // 1: index
                "\"IMAGE_WEB_URI\" TEXT," + // 2: imageWebUri
                "\"IMAGE_LOCAL_URI\" TEXT," + // 3: imageLocalUri
                "\"INTRODUCTION\" TEXT," + // 4: introduction
                "\"GOODS\" TEXT," + // 5: goods
                "\"WIDTH\" INTEGER," + // 6: width
                "\"HEIGHT\" INTEGER);"); // 7: height
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sec_topic\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to the insert statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, SecTopic entity) {
        // The statement is reused across entities and null fields are not bound. Without clearing,
        // a field left null here would keep the previous entity's value. After clearBindings, a
        // skipped parameter is bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so position 0 binds at index 1. For example, height
            // at position 7 binds at index 8.
            stmt.bindLong(1, id);
        }
 
        Integer index = entity.getIndex();
        if (index != null) {
            // The Integer is widened because SQLiteStatement binds integers only as long.
            stmt.bindLong(2, index);
        }
 
        String imageWebUri = entity.getImageWebUri();
        if (imageWebUri != null) {
            stmt.bindString(3, imageWebUri);
        }
 
        String imageLocalUri = entity.getImageLocalUri();
        if (imageLocalUri != null) {
            stmt.bindString(4, imageLocalUri);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(5, introduction);
        }
 
        String goods = entity.getGoods();
        if (goods != null) {
            stmt.bindString(6, goods);
        }
 
        Long width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(7, width);
        }
 
        Long height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(8, height);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on stored SecTopic rows.
        return true;
    }
    
    /**
     * offset is where this entity's columns start in the row, so the key is at offset plus 0. A
     * NULL _id gives null.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Each column is checked with isNull first, so a SQL NULL becomes null rather than 0. With
     * offset 2, for example, height is read from column 9.
     */
    public SecTopic readEntity(Cursor cursor, int offset) {
        SecTopic entity = new SecTopic(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // index
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageWebUri
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageLocalUri
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // introduction
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goods
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // width
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // height
        );
        return entity;
    }

     
    /** Fills an existing entity from the cursor row. */
    @Override
    public void readEntity(Cursor cursor, SecTopic entity, int offset) {
        // Same mapping as the readEntity above, but it overwrites every field of the given object,
        // setting nulls as well.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setImageWebUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageLocalUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntroduction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoods(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWidth(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setHeight(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    protected Long updateKeyAfterInsert(SecTopic entity, long rowId) {
        // rowId equals the new _id because an INTEGER PRIMARY KEY column aliases SQLite's row id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(SecTopic entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    
}
