/*
 * Stand-in for the Xiaomi MiPush SDK (a push service): the SDK's log goes to the given logger, or
 * back to the SDK's default Logcat logger when it is null.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.a.a.c.a_2;
import com.xiaomi.a.a.c.b;
import com.xiaomi.a.a.c.c;

public class Logger {

    public static void setLogger(Context context, a_2 logger) {
        c.a(logger != null ? logger : new b());
    }
}
