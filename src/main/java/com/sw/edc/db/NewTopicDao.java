/*
 * Maps SecTopic entities to rows of the SQLite table new_topic through greenDAO's AbstractDao. The
 * table has eight columns: an autoincrement key, an integer index, two image URIs, introduction
 * and goods text, and width and height. Properties, createTable, bindValues and both readEntity
 * methods must agree on one column order, with ordinals 0 to 7 and bind positions 1 to 8. Inserts
 * copy the generated row id back into the entity.
 */
package com.sw.edc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "new_topic".
 */
public class NewTopicDao extends AbstractDao<SecTopic, Long> {

	public static final String TABLENAME = "new_topic";

	/**
	 * Properties of entity SecTopic.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * The column is named INDEX, which is an SQL keyword. createTable wraps it in double
		 * quotes, as it does every name, so it can be used as a column.
		 */
		public final static Property Index = new Property(1, Integer.class, "index", false, "INDEX");
		public final static Property ImageWebUri = new Property(2, String.class, "image_web_uri", false, "IMAGE_WEB_URI");
		public final static Property ImageLocalUri = new Property(3, String.class, "image_local_uri", false, "IMAGE_LOCAL_URI");
		public final static Property Introduction = new Property(4, String.class, "introduction", false, "INTRODUCTION");
		public final static Property Goods = new Property(5, String.class, "goods", false, "GOODS");
		public final static Property Width = new Property(6, Long.class, "width", false, "WIDTH");
		public final static Property Height = new Property(7, Long.class, "height", false, "HEIGHT");
	}

	public NewTopicDao(DaoConfig config) {
		super(config);
	}
	
	public NewTopicDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists false the statement is a plain "CREATE TABLE "new_topic" (...)", which
		// fails if the table already exists.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"new_topic\" (" + //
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
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"new_topic\"";
		db.execSQL(sql);
	}

	protected void bindValues(SQLiteStatement stmt, SecTopic entity) {
		// This clears bindings left by the previous entity on the statement, so any field skipped
		// below as null is stored as NULL.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		Integer index = entity.getIndex();
		// The Integer index is widened to long because SQLiteStatement binds whole numbers only as
		// long. readEntity narrows it back with getInt.
		if (index != null) {
			stmt.bindLong(2, index);
		}
 
		String webUri = entity.getImageWebUri();
		if (webUri != null) {
			stmt.bindString(3, webUri);
		}
 
		String localUri = entity.getImageLocalUri();
		if (localUri != null) {
			stmt.bindString(4, localUri);
		}
 
		String introduction = entity.getIntroduction();
		if (introduction != null) {
			stmt.bindString(5, introduction);
		}
 
		String goods = entity.getGoods();
		if (goods != null) {
			stmt.bindString(6, goods);
		}
 
		// Width and height are stored as INTEGER. A null leaves the column NULL, and it reads back
		// as null rather than 0.
		Long width = entity.getWidth();
		if (width != null) {
			stmt.bindLong(7, width);
		}
 
		Long height = entity.getHeight();
		if (height != null) {
			stmt.bindLong(8, height);
		}
	}

	/**
	 * This reads the _id column at offset, and NULL becomes a null key.
	 */
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/**
	 * Columns offset+0 through offset+7 follow the Properties ordinals. Each NULL column becomes a
	 * null field rather than a default number.
	 */
	public SecTopic readEntity(Cursor cursor, int offset) {
		SecTopic entity = new SecTopic( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // index
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // webUri
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localUri
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // introduction
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goods
			cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // width
			cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // height
		);
		return entity;
	}
	 
	/**
	 * This refreshes an existing instance in place, overwriting all eight fields from the row,
	 * nulls included.
	 */
	public void readEntity(Cursor cursor, SecTopic entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setIndex(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setImageWebUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setImageLocalUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setIntroduction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setGoods(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setWidth(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
		entity.setHeight(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
	}
	
	/**
	 * An insert that yields row id 5 sets the entity's id to 5 and returns 5 as the key.
	 */
	protected Long updateKeyAfterInsert(SecTopic entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}
	
	/**
	 * A null entity yields a null key instead of an exception.
	 */
	public Long getKey(SecTopic entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/**
	 * This marks SecTopic as updatable, so greenDAO accepts update calls for it.
	 */
	@Override    
	protected boolean isEntityUpdateable() {
		return true;
	}

}
