/*
 * Stand-in for the Tencent XG push SDK (a push service): keeps the access id and key that
 * registration needs, and the debug switch for the SDK's log.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {
    static long accessId;
    static String accessKey;
    private static boolean debug;

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    static void log(String msg) {
        if (debug) {
            Log.d("XGPush", msg);
        }
    }
}
