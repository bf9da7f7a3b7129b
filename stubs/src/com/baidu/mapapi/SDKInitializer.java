/*
 * Stand-in for the Baidu map SDK's initializer (a map engine, not served by any registry): there is
 * no engine to start; it checks, as the SDK does, that the manifest names an API key, and logs
 * when it does not.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class SDKInitializer {

    public static void initialize(Context context) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            key = info.metaData == null ? null : info.metaData.getString("com.baidu.lbsapi.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("SDKInitializer", e);
        }
        if (key == null) {
            Log.w("SDKInitializer", "no com.baidu.lbsapi.API_KEY meta-data in the manifest");
        }
    }
}
