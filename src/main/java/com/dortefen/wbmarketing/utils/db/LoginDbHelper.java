/*
 * Stores the logged-in user as one row, using the shared DaoSession from DatabaseManager.
 */
package com.dortefen.wbmarketing.utils.db;

import android.content.Context;

import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.greendao.LoginDataBeanDao;

import java.util.List;

/**
 * 登录信息的存取：表中只保存当前登录用户的一行
 */
public class LoginDbHelper {
    /**
     * Null until init runs, so the other methods throw NullPointerException before it.
     */
    private static LoginDataBeanDao dao;

    public static void init(Context context) {
        dao = DatabaseManager.getDaoSession(context).getLoginDataBeanDao();
    }

    /** 当前登录信息，未登录时为 null */
    public static LoginDataBean getLoginData() {
        // Reads at most one row, since saveLoginData keeps only one.
        List<LoginDataBean> list = dao.queryBuilder().limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** 保存登录接口的返回，替换之前的登录信息；界面开关从 interfaceCtrl 复制到存储字段 */
    public static void saveLoginData(LoginDataBean data) {
        if (data.getInterfaceCtrl() != null) {
            // The server sends these flags nested in interfaceCtrl, and copying them into plain
            // fields lets the row store them.
            data.setHy_qd(data.getInterfaceCtrl().isHy_qd());
            data.setHy_zx(data.getInterfaceCtrl().isHy_zx());
            data.setZp_qd(data.getInterfaceCtrl().isZp_qd());
            data.setZp_zx(data.getInterfaceCtrl().isZp_zx());
        }
        // Clearing the id makes insert assign a new key instead of clashing with an old one.
        data.setId(null);
        // Deleting all rows before the insert keeps the table to one row.
        dao.deleteAll();
        dao.insert(data);
    }
}
