/*
 * Maps Like entities to rows of the SQLite table like_table through greenDAO's AbstractDao.
 * Properties, createTable, bindValues and both readEntity methods share one column order: id,
 * userId, edcId, type, extra. Writes bind an entity into a prepared statement and reads build one
 * from a cursor. After an insert, the new row id becomes the entity's key.
 */
package com.sw.edc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "like_table".
 */
public class LikeDao extends AbstractDao<Like, Long> {

	public static final String TABLENAME = "like_table";

	/**
	 * Properties of entity Like.
	 */
	public static class Properties {
		/**
		 * Ordinals must match the column order in createTable, bindValues and readEntity. Id is
		 * the primary key and maps to _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserId = new Property(1, Long.class, "user_id", false, "USER_ID");
		public final static Property EdcId = new Property(2, String.class, "edc_id", false, "EDC_ID");
		public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
		public final static Property Extra = new Property(4, String.class, "extra", false, "EXTRA");
	}

	public LikeDao(DaoConfig config) {
		super(config);
	}
	
	public LikeDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS "like_table"
		// (...)", so calling it again does nothing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"like_table\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"USER_ID\" INTEGER," + // 1: userId
				"\"EDC_ID\" TEXT," + // 2: edcId
				"\"TYPE\" TEXT," + // 3: type
				"\"EXTRA\" TEXT);"); // 4: extra
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"like_table\"";
		db.execSQL(sql);
	}

	protected void bindValues(SQLiteStatement stmt, Like entity) {
		// SQLite keeps earlier bindings on a statement until they are cleared. Without this, a
		// null field could keep the previous entity's value instead of becoming NULL.
		stmt.clearBindings();
 
		Long id = entity.getId();
		// A null id is left unbound, so the insert stores NULL in the AUTOINCREMENT key and SQLite
		// assigns a new row id.
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		// Bind positions are 1-based, one above the ordinal.
		Long userId = entity.getUserId();
		if (userId != null) {
			stmt.bindLong(2, userId);
		}
 
		String edcId = entity.getEdcId();
		if (edcId != null) {
			stmt.bindString(3, edcId);
		}
 
		String type = entity.getType();
		if (type != null) {
			stmt.bindString(4, type);
		}
 
		String extra = entity.getExtra();
		if (extra != null) {
			stmt.bindString(5, extra);
		}
	}

	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/**
	 * offset is where this entity's five columns begin in the cursor row, so they can follow other
	 * columns. Each NULL column becomes a null field.
	 */
	public Like readEntity(Cursor cursor, int offset) {
		Like entity = new Like( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // edcId
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // extra
		);
		return entity;
	}
	 
	public void readEntity(Cursor cursor, Like entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setEdcId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setExtra(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
	}
	
	/**
	 * An insert that returns row id 12 sets the entity's id to 12 and reports 12 as its key.
	 */
	protected Long updateKeyAfterInsert(Like entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}
	
	public Long getKey(Like entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override    
	protected boolean isEntityUpdateable() {
		return true;
	}

}
