/*
 * Creates the greenDAO master for the LoginDataBean table. It wraps an open database and registers
 * LoginDataBeanDao, so that DAO's configuration is held in daoConfigMap. That map is passed to
 * each new DaoSession. DevOpenHelper opens the database at schema version 3 and builds the table
 * when the file is new.
 */
package com.dortefen.wbmarketing.utils.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

// 用于创建数据库和用户相关的工具类
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to both the open helper and the master; the helper compares it with the version stored
     * in the database file.
     */
    public static final int SCHEMA_VERSION = 3;
    /*
    * 创建表
    * */
    public static void createAllTables(Database db, boolean ifNotExists) {
        LoginDataBeanDao.createTable(db, ifNotExists);
    }

    /**
     * 内部类，用于创建数据库和表
     */
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        /*
        * 创建数据库中的表格
        * */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false leaves out IF NOT EXISTS, which fits here because onCreate only runs
            // when the database is first created.
            createAllTables(db, false);
        }
    }

    /*
    * 创建数据库对象
    * */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /*
    * 创建数据库对象
    * */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LoginDataBeanDao.class);
    }

    /*
    * 创建新的session
    * */
    public DaoSession newSession() {
        // With the Session identity scope, loading the same row twice in one session returns the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
