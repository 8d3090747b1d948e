/*
 * Moves MoxaRemainderTimeBean objects to and from rows of MOXA_REMAINDER_TIME_BEAN for greenDAO.
 * The table has a Long "_id" key and four nullable TEXT columns, so every column except the key is
 * bound and read with a null check. The inherited insert calls bindValues and then
 * updateKeyAfterInsert, which stores the new row id through set_id. The read methods rebuild or
 * refresh beans from a cursor starting at a given offset.
 */
package com.obvibex.justibian.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obvibex.justibian.ui.moxa_dev.bean.MoxaRemainderTimeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <b>DAO for table "MOXA_REMAINDER_TIME_BEAN"</b>.
 */
public class MoxaRemainderTimeBeanDao extends AbstractDao<MoxaRemainderTimeBean, Long> {

    public static final String TABLENAME = "MOXA_REMAINDER_TIME_BEAN";

    /**
     * Properties of entity MoxaRemainderTimeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java constant is RecordId, but the property name is "_id", to match the bean's
         * get_id and set_id accessors. Ordinal 0 and the true primary-key flag tie it to the "_id"
         * column.
         */
        public final static Property RecordId = new Property(0, Long.class, "_id", true, "_id");
        public final static Property DeviceMac = new Property(1, String.class, "device_mac", false, "DEVICE_MAC");
        public final static Property DeviceSerial = new Property(2, String.class, "device_serial", false, "DEVICE_SERIAL");
        public final static Property RechargeDuration = new Property(3, String.class, "recharge_duration", false, "RECHARGE_DURATION");
        public final static Property RechargeTime = new Property(4, String.class, "recharge_time", false, "RECHARGE_TIME");
    }


    public MoxaRemainderTimeBeanDao(DaoConfig config, MoxaDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false makes the CREATE fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOXA_REMAINDER_TIME_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"DEVICE_MAC\" TEXT," + // 1: device_mac
                "\"DEVICE_SERIAL\" TEXT," + // 2: device_serial
                "\"RECHARGE_DURATION\" TEXT," + // 3: recharge_duration
                "\"RECHARGE_TIME\" TEXT);"); // 4: recharge_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOXA_REMAINDER_TIME_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MoxaRemainderTimeBean entity) {
        // Clearing first means that a null field skipped below is stored as NULL instead of
        // reusing the value from an earlier bind.
        stmt.clearBindings();
 
        // Parameter index 1 holds column 0. A null id is left unbound so that AUTOINCREMENT
        // assigns one.
        Long recordId = entity.get_id();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        // Each string column follows the same pattern: ordinal n is bound at index n+1, and only
        // when the value is not null.
        String deviceMac = entity.getDevice_mac();
        if (deviceMac != null) {
            stmt.bindString(2, deviceMac);
        }
 
        String deviceSerial = entity.getDevice_serial();
        if (deviceSerial != null) {
            stmt.bindString(3, deviceSerial);
        }
 
        String rechargeDuration = entity.getRecharge_duration();
        if (rechargeDuration != null) {
            stmt.bindString(4, rechargeDuration);
        }
 
        String rechargeTime = entity.getRecharge_time();
        if (rechargeTime != null) {
            stmt.bindString(5, rechargeTime);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoxaRemainderTimeBean entity) {
        // This mirrors the DatabaseStatement overload for a native SQLiteStatement, so the two
        // must stay in step.
        stmt.clearBindings();
 
        Long recordId = entity.get_id();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String deviceMac = entity.getDevice_mac();
        if (deviceMac != null) {
            stmt.bindString(2, deviceMac);
        }
 
        String deviceSerial = entity.getDevice_serial();
        if (deviceSerial != null) {
            stmt.bindString(3, deviceSerial);
        }
 
        String rechargeDuration = entity.getRecharge_duration();
        if (rechargeDuration != null) {
            stmt.bindString(4, rechargeDuration);
        }
 
        String rechargeTime = entity.getRecharge_time();
        if (rechargeTime != null) {
            stmt.bindString(5, rechargeTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MoxaRemainderTimeBean readEntity(Cursor cursor, int offset) {
        // Every column is nullable here, so each one is checked with isNull first. Constructor
        // arguments follow ordinals 0 to 4. With an offset of 3, for example, recharge_time is
        // read from cursor column 7.
        MoxaRemainderTimeBean entity = new MoxaRemainderTimeBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device_mac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // device_serial
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // recharge_duration
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // recharge_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MoxaRemainderTimeBean entity, int offset) {
        // Overwrites all five fields of an existing bean from the same cursor positions.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice_mac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDevice_serial(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecharge_duration(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecharge_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MoxaRemainderTimeBean entity, long rowId) {
        // After an insert, the SQLite row id becomes the bean's _id and is also returned as the
        // key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MoxaRemainderTimeBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MoxaRemainderTimeBean entity) {
        // This is false until the bean has an _id, either set by the caller or assigned after an
        // insert.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
