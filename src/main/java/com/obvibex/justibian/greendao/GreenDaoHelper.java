/*
 * Singleton around one open session on the moxa.db database. init builds the helper, which opens
 * the database for writing, and it must run before getInstance or getDaoSession is used.
 * getDaoSession dereferences the instance without a null check.
 */
package com.obvibex.justibian.greendao;

import android.content.Context;

/**
 * 打开设备数据库，init在AppController中调用
 */
public class GreenDaoHelper {
    private static final String DB_NAME = "moxa.db";

    private static GreenDaoHelper instance;

    private final MoxaDaoSession daoSession;

    private GreenDaoHelper(Context context) {
        MoxaDaoMaster.UpgradingOpenHelper helper = new MoxaDaoMaster.UpgradingOpenHelper(context, DB_NAME);
        daoSession = new MoxaDaoMaster(helper.getWritableDb()).newSession();
    }

    public static void init(Context context) {
        // Uses the application context, and calling init again opens a new session and replaces
        // the previous helper.
        instance = new GreenDaoHelper(context.getApplicationContext());
    }

    public static GreenDaoHelper getInstance() {
        return instance;
    }

    public static MoxaDaoSession getDaoSession() {
        return instance.daoSession;
    }

    public MoxaRecordBeanDao getMoxaRecordBeanDao() {
        return daoSession.getMoxaRecordBeanDao();
    }
}
