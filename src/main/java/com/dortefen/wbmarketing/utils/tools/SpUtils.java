/*
 * Keeps string values in one private preferences file: every value is saved as its toString()
 * text, so a read always comes back as a String or null.
 */
package com.dortefen.wbmarketing.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具类，值按字符串存取
 */
public class SpUtils {
    public static final String FILE_NAME = "wbmarketing_sp";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, Object value) {
        // A null value is handed to putString, which removes the key; apply() writes to disk in
        // the background.
        prefs(context).edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // The default must be a String or null, or the cast throws ClassCastException.
        return prefs(context).getString(key, (String) defaultValue);
    }
}
