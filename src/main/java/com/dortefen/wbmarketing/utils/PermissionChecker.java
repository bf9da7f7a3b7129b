/*
 * Checks runtime permissions against the application context. lacksAnyPermission asks
 * isPermissionDenied about each name in turn and returns true at the first denied one. It returns
 * false when all are granted or no names are given.
 */
package com.dortefen.wbmarketing.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    private final Context appContext;

    /**
     * 构造方法
     * @param context context
     */
    public PermissionChecker(Context context) {

        // Keeps the application context rather than the one passed in, so this object does not
        // hold on to the caller's context.
        appContext = context.getApplicationContext();
    }

    /**
     * @param permission 权限名
     * @return true:Denied false:Granted
     */
    private boolean isPermissionDenied(String permission) {

        boolean denied = ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;
        return denied;
    }

    /**
     * 判断是否有permissions中的任意一个请求权限被拒
     * @param permissions
     * @return
     */
    public boolean lacksAnyPermission(String ... permissions) {

        boolean lack = false;
        for (String permission : permissions) {
            // Stops at the first denial; later permissions are not checked.
            lack = isPermissionDenied(permission);
            if (lack)
                return lack;
        }

        return lack;
    }

}
