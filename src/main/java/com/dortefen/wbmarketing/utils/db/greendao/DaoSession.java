/*
 * Holds one LoginDataBeanDao per session, built from a copy of the configuration that DaoMaster
 * registered. It registers that DAO so the session's generic entity calls on LoginDataBean reach
 * it.
 */
package com.dortefen.wbmarketing.utils.db.greendao;

import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 封装了所有实体类的DAO对象以及操作数据库的对象
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig loginDataBeanDaoConfig;

    private final LoginDataBeanDao loginDataBeanDao;

    /*
    * 构造方法
    * @param db 数据库操作对象
    * @param type IdentityScope cache的类型
    * @param daoConfigMap DaoMaster中的DAO配置
    * */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope. If the map came from a master that
        // never registered LoginDataBeanDao, get returns null and the clone call throws.
        loginDataBeanDaoConfig = daoConfigMap.get(LoginDataBeanDao.class).clone();
        loginDataBeanDaoConfig.initIdentityScope(type);

        loginDataBeanDao = new LoginDataBeanDao(loginDataBeanDaoConfig, this);

        registerDao(LoginDataBean.class, loginDataBeanDao);
    }

    public LoginDataBeanDao getLoginDataBeanDao() {
        return loginDataBeanDao;
    }
}
