/*
 * Opens the database once and keeps one shared DaoSession for the app. The session is rebuilt only
 * when the application Context differs from the saved one. On a schema upgrade the login table is
 * dropped and the tables are created again.
 */
package com.dortefen.wbmarketing.utils.db;

import android.content.Context;

import com.dortefen.wbmarketing.utils.db.greendao.DaoMaster;
import com.dortefen.wbmarketing.utils.db.greendao.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 打开登录信息数据库（应用启动时一次）并持有 DaoSession
 */
public class DatabaseManager {
    /**
     * Changing this name opens a new, empty database file.
     */
    public static final String DB_NAME = "wbmarketing.db";

    private static DaoSession daoSession;
    private static Context appContext;

    /** 旧版本的登录缓存直接删表重建 */
    static class OpenHelper extends DaoMaster.DevOpenHelper {
        OpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The stored login is lost on upgrade, so the user has to log in again.
            db.execSQL("DROP TABLE IF EXISTS \"" + com.dortefen.wbmarketing.utils.db.greendao.LoginDataBeanDao.TABLENAME + "\"");
            onCreate(db);
        }
    }

    public static synchronized void init(Context context) {
        // 每个应用实例打开一次
        if (daoSession == null || appContext != context.getApplicationContext()) {
            // Only the application Context is kept, so no Activity is held by the static field.
            appContext = context.getApplicationContext();
            OpenHelper helper = new OpenHelper(appContext, DB_NAME);
            // getWritableDb creates the file when it does not exist yet.
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    public static synchronized DaoSession getDaoSession(Context context) {
        // Opens the database lazily if init has not run.
        init(context);
        return daoSession;
    }
}
