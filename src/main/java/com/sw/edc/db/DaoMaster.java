/*
 * Defines schema version 1 for three tables and helpers that create or drop all of them in one go
 * through their DAO classes. OpenHelper builds every table when SQLiteOpenHelper first creates the
 * database file. DevOpenHelper adds an upgrade path that drops each table and rebuilds it, so
 * stored rows are lost. A DaoMaster is built on an open SQLiteDatabase and registers the three DAO
 * classes. Each newSession call hands that shared config map to a new DaoSession.
 */
package com.sw.edc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. Raising it
     * sends existing databases through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        NewTopicDao.createTable(db, ifNotExists);
        LikeDao.createTable(db, ifNotExists);
        SecTopicDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        NewTopicDao.dropTable(db, ifExists);
        LikeDao.dropTable(db, ifExists);
        SecTopicDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because it supplies no onUpgrade, so a subclass such as DevOpenHelper must
     * provide one.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is passed because onCreate runs only for a database that has no schema yet, so
            // none of the tables can already exist.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NewTopicDao.class);
        registerDaoClass(LikeDao.class);
        registerDaoClass(SecTopicDao.class);
    }
    
    public DaoSession newSession() {
        // DaoSession's constructor looks up NewTopicDao, LikeDao and SecTopicDao in daoConfigMap and
        // throws a NullPointerException if any of them is absent.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
