/*
 * Static helpers for null-safe string conversion, URL encoding, the network check and the storage
 * permission.
 */
package com.dortefen.wbmarketing.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串、网络与存储权限的小工具
 */
public class StringUtils {
    /**
     * The request code that onRequestPermissionsResult receives for the storage request.
     */
    public static final int REQUEST_STORAGE = 101;

    /** null 为空串，其余去掉首尾空白 */
    public static String normalize(Object value) {
        // Example: "  ab " becomes "ab", and null becomes "".
        return value == null ? "" : value.toString().trim();
    }

    /** null 为空串 */
    public static String safeString(Object value) {
        return value == null ? "" : value.toString();
    }

    /** 统计上报时对用户名做 URL 编码 */
    public static String encode(String value) {
        try {
            // Spaces become "+" and non-ASCII characters become %XX bytes.
            return URLEncoder.encode(safeString(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this fallback does not run in practice.
            return safeString(value);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNetworkError(Context context) {
        Toast.makeText(context, "网络连接不可用，请检查网络", Toast.LENGTH_SHORT).show();
    }

    public static boolean isStoragePermissionGranted(Context context) {
        // Granted when the checker does not report the write permission as missing.
        return !new PermissionChecker(context).lacksAnyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(Activity activity) {
        // The answer arrives asynchronously in the Activity with REQUEST_STORAGE.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }
}
