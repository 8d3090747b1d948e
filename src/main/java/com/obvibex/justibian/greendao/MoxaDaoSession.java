/*
 * Builds the per-session DAO objects for both tables from the schema's shared configuration map.
 * Each DaoConfig is cloned before it gets an identity scope, so every session keeps its own entity
 * cache. Both DAOs are then registered against their entity classes, and the getters hand them
 * out.
 */
package com.obvibex.justibian.greendao;

import com.obvibex.justibian.ui.moxa_dev.bean.MoxaRecordBean;
import com.obvibex.justibian.ui.moxa_dev.bean.MoxaRemainderTimeBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class MoxaDaoSession extends AbstractDaoSession {

    private final DaoConfig recordBeanConfig;
    private final DaoConfig remainderTimeBeanConfig;

    private final MoxaRecordBeanDao recordBeanDao;
    private final MoxaRemainderTimeBeanDao remainderTimeBeanDao;

    public MoxaDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> 
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class, or get returns null and clone throws.
        // Cloning keeps initIdentityScope from altering the config that other sessions created
        // from the same map rely on.
        recordBeanConfig = daoConfigMap.get(MoxaRecordBeanDao.class).clone();
        recordBeanConfig.initIdentityScope(type);

        remainderTimeBeanConfig = daoConfigMap.get(MoxaRemainderTimeBeanDao.class).clone();
        remainderTimeBeanConfig.initIdentityScope(type);

        recordBeanDao = new MoxaRecordBeanDao(recordBeanConfig, this);
        remainderTimeBeanDao = new MoxaRemainderTimeBeanDao(remainderTimeBeanConfig, this);

        // Registering each DAO under its entity class lets the session's generic entity methods
        // find the right DAO from an object's class.
        registerDao(MoxaRecordBean.class, recordBeanDao);
        registerDao(MoxaRemainderTimeBean.class, remainderTimeBeanDao);
    }
    
    public MoxaRecordBeanDao getMoxaRecordBeanDao() {
        return recordBeanDao;
    }

    public MoxaRemainderTimeBeanDao getMoxaRemainderTimeBeanDao() {
        return remainderTimeBeanDao;
    }

}
