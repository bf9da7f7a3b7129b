/*
 * Acts as a one-shot permission gate opened with startForResult: onResume asks the system for any
 * listed permission still missing, and the request result either finishes with PERMISSIONS_GRANTED
 * or shows a dialog. That dialog ends with PERMISSIONS_DENIED or opens the app's system settings
 * page, and coming back from there runs the check in onResume again. isRequireCheck links the two
 * callbacks so the resume right after a refusal does not ask again.
 */
package com.dortefen.wbmarketing.main.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.utils.PermissionChecker;

/**
 * 权限获取页面：请求启动时给出的权限，全部授予时以 PERMISSIONS_GRANTED 结束，
 * 用户拒绝并选择退出时以 PERMISSIONS_DENIED 结束
 */
public class PermissionsActivity extends AppCompatActivity {
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    /**
     * A result arriving with any other code is handled like a refusal in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数
    private static final String EXTRA_PERMISSIONS = "com.dortefen.wbmarketing.permission.extra_permission"; // 权限参数
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    private PermissionChecker checker; // 权限检测器
    /**
     * True means the next onResume checks permissions; false only between a refusal and the resume
     * that follows it.
     */
    private boolean isRequireCheck; // 是否需要系统权限检测

    /** 启动当前权限页面的公开接口，结果回到 activity 的 onActivityResult */
    public static void startForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        // The varargs array is stored under EXTRA_PERMISSIONS, without which onCreate refuses to
        // run.
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    /**
     * Same as startForResult; the caller still gets the result in onActivityResult with
     * requestCode.
     */
    public static void start(Activity activity, int requestCode, String... permissions) {
        startForResult(activity, requestCode, permissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws instead of finishing, so starting this screen without the extra crashes at once.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startForResult方法启动!");
        }
        setContentView(R.layout.activity_permissions);
        checker = new PermissionChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: the first resume requests; the user refuses; the result sets isRequireCheck false
        // and shows the dialog; the resume after the system prompt closes skips the request and
        // sets it back to true; after a visit to settings the next resume checks again and, if all
        // are now granted, finishes with PERMISSIONS_GRANTED.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            // Requests every listed permission, not only the missing ones.
            if (checker.lacksAnyPermission(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE); // 请求权限
            } else {
                allPermissionsGranted(); // 全部权限都已获取
            }
        } else {
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    // 全部权限均已获取
    private void allPermissionsGranted() {
        // The result code is the only result; no Intent data is returned.
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    /**
     * 用户权限处理：全部授予则结束，有权限被拒绝则提示用户去设置里打开
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted only when the code matches and no entry is denied.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // A single PERMISSION_DENIED fails the whole request; an empty array returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog() {
        // Built as not cancellable, so Back cannot dismiss it: the user must choose quit, which
        // ends with PERMISSIONS_DENIED, or settings.
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_help)
                .setMessage(R.string.permission_help_text)
                .setCancelable(false)
                // 拒绝，退出应用
                .setNegativeButton(R.string.permission_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(PERMISSIONS_DENIED);
                        finish();
                    }
                })
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This activity stays open under the settings page, so its onResume runs
                        // the check again on return.
                        startAppSettings();
                    }
                })
                .show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page in system settings.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }
}
