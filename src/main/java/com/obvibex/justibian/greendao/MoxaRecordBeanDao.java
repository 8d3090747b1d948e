/*
 * Maps MoxaRecordBean objects to rows of MOXA_RECORD_BEAN and back for greenDAO's AbstractDao. The
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes and the cursor
 * offsets all describe the same nine columns, so they must change together. On insert, the
 * inherited code calls bindValues, and updateKeyAfterInsert then writes the SQLite row id back
 * into the entity. Loads go through readKey and readEntity, and getKey and hasKey let the base
 * class find the key for updates, deletes and its identity scope.
 */
package com.obvibex.justibian.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvibex.justibian.ui.moxa_dev.bean.MoxaRecordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <b>DAO for table "MOXA_RECORD_BEAN"</b>.
 */
public class MoxaRecordBeanDao extends AbstractDao<MoxaRecordBean, Long> {

    public static final String TABLENAME = "MOXA_RECORD_BEAN";

    /**
     * Properties of entity MoxaRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal used in the table and at cursor
         * offsets. The boolean true marks this as the primary key, held in "_id" and typed Long so
         * that it can be null before an insert.
         */
        public final static Property RecordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property ConnectionTime = new Property(1, long.class, "connectionTime", false, "CONNECTION_TIME");
        public final static Property DeviceMac = new Property(2, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property DisconnectTime = new Property(3, long.class, "disconnectTime", false, "DISCONNECT_TIME");
        public final static Property ExistsMugwort = new Property(4, int.class, "existsMugwort", false, "EXISTS_MUGWORT");
        public final static Property LogTime = new Property(5, long.class, "logTime", false, "LOG_TIME");
        public final static Property Temperature = new Property(6, int.class, "temperature", false, "TEMPERATURE");
        public final static Property UserMobile = new Property(7, String.class, "userMobile", false, "USER_MOBILE");
        public final static Property VibrationMode = new Property(8, int.class, "vibrationMode", false, "VIBRATION_MODE");
    }


    public MoxaRecordBeanDao(DaoConfig config, MoxaDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOXA_RECORD_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"CONNECTION_TIME\" INTEGER NOT NULL ," + // 1: connectionTime
                "\"DEVICE_MAC\" TEXT," + // 2: deviceMac
                "\"DISCONNECT_TIME\" INTEGER NOT NULL ," + // 3: disconnectTime
                "\"EXISTS_MUGWORT\" INTEGER NOT NULL ," + // 4: existsMugwort
                "\"LOG_TIME\" INTEGER NOT NULL ," + // 5: logTime
                "\"TEMPERATURE\" INTEGER NOT NULL ," + // 6: temperature
                "\"USER_MOBILE\" TEXT," + // 7: userMobile
                "\"VIBRATION_MODE\" INTEGER NOT NULL );"); // 8: vibrationMode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOXA_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MoxaRecordBean entity) {
        // The statement is reused across inserts, so clearing first stops values from an earlier
        // entity staying bound. Any index that is skipped below is sent as NULL.
        stmt.clearBindings();
 
        // Bind indexes are one above the property ordinal because SQL parameters start at 1. A
        // null recordId leaves index 1 as NULL, so AUTOINCREMENT picks the key.
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        // Primitive getters are bound without a null check, which matches their NOT NULL columns.
        stmt.bindLong(2, entity.getConnectionTime());
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(3, deviceMac);
        }
        stmt.bindLong(4, entity.getDisconnectTime());
        stmt.bindLong(5, entity.getExistsMugwort());
        stmt.bindLong(6, entity.getLogTime());
        stmt.bindLong(7, entity.getTemperature());
 
        String userMobile = entity.getUserMobile();
        if (userMobile != null) {
            stmt.bindString(8, userMobile);
        }
        stmt.bindLong(9, entity.getVibrationMode());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoxaRecordBean entity) {
        // The same binding order as the DatabaseStatement overload, for a raw Android
        // SQLiteStatement. Both overloads need the same edits when a column changes.
        stmt.clearBindings();
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        stmt.bindLong(2, entity.getConnectionTime());
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(3, deviceMac);
        }
        stmt.bindLong(4, entity.getDisconnectTime());
        stmt.bindLong(5, entity.getExistsMugwort());
        stmt.bindLong(6, entity.getLogTime());
        stmt.bindLong(7, entity.getTemperature());
 
        String userMobile = entity.getUserMobile();
        if (userMobile != null) {
            stmt.bindString(8, userMobile);
        }
        stmt.bindLong(9, entity.getVibrationMode());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the position of this entity's first column in the cursor. It is added to
        // every index so that rows whose columns don't start at 0 can still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MoxaRecordBean readEntity(Cursor cursor, int offset) {
        // Only the Long key and the two TEXT columns are checked with isNull. The others are NOT
        // NULL and are read directly as long or int. Constructor arguments follow ordinal order 0
        // to 8.
        MoxaRecordBean entity = new MoxaRecordBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.getLong(offset + 1), // connectionTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceMac
            cursor.getLong(offset + 3), // disconnectTime
            cursor.getInt(offset + 4), // existsMugwort
            cursor.getLong(offset + 5), // logTime
            cursor.getInt(offset + 6), // temperature
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userMobile
            cursor.getInt(offset + 8) // vibrationMode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MoxaRecordBean entity, int offset) {
        // Refreshes an existing instance in place using the same offsets, so an object already
        // held in the identity scope keeps its identity.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConnectionTime(cursor.getLong(offset + 1));
        entity.setDeviceMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisconnectTime(cursor.getLong(offset + 3));
        entity.setExistsMugwort(cursor.getInt(offset + 4));
        entity.setLogTime(cursor.getLong(offset + 5));
        entity.setTemperature(cursor.getInt(offset + 6));
        entity.setUserMobile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVibrationMode(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MoxaRecordBean entity, long rowId) {
        // For example, inserting a bean with a null recordId gets rowId 7 from SQLite, and
        // recordId then becomes 7. The same value is returned as the key.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MoxaRecordBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MoxaRecordBean entity) {
        // A false result means the entity has not yet been given a primary key. Unlike getKey,
        // this throws on a null entity.
        return entity.getRecordId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows the inherited update path to write changes to existing rows.
        return true;
    }
    
}
