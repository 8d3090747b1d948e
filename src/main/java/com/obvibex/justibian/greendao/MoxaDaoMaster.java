package com.obvibex.justibian.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class MoxaDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes UpgradingOpenHelper drop both tables on the next open, losing all their
     * rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MoxaRecordBeanDao.createTable(db, ifNotExists);
        MoxaRemainderTimeBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MoxaRecordBeanDao.dropTable(db, ifExists);
        MoxaRemainderTimeBeanDao.dropTable(db, ifExists);
    }
    
    /**
     * Convenience constructor using a {@link SQLiteDatabase} wrapped in a {@link StandardDatabase}.
     */
    public MoxaDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registers the DAO classes of this schema.
     */
    public MoxaDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO class must be registered here. MoxaDaoSession looks up its config by class, so
        // a missing entry makes the clone call there throw.
        registerDaoClass(MoxaRecordBeanDao.class);
        registerDaoClass(MoxaRemainderTimeBeanDao.class);
    }

    public MoxaDaoSession newSession() {
        // The default Session scope caches loaded entities per session, so repeated loads of one
        // key return the same object.
        return new MoxaDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public MoxaDaoSession newSession(IdentityScopeType type) {
        return new MoxaDaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link DatabaseOpenHelper#onCreate(Database)}
     */
    public static abstract class CreatingOpenHelper extends DatabaseOpenHelper {
        public CreatingOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
 
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because the tables should not exist yet when the database is first
            // created.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class UpgradingOpenHelper extends CreatingOpenHelper {

        public UpgradingOpenHelper(Context context, String name) {
            super(context,name);
        }

        /** @inheritdoc */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // All stored rows are discarded and no data is migrated.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
