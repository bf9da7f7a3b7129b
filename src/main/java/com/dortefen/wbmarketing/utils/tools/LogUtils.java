/*
 * Sends debug and error messages to Logcat, with one switch that silences both.
 */
package com.dortefen.wbmarketing.utils.tools;

import android.util.Log;

/**
 * 日志工具类，可整体关闭
 */
public class LogUtils {
    /**
     * A process-wide switch, on until setEnabled(false) is called.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // String.valueOf makes a null message log as "null" instead of failing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
