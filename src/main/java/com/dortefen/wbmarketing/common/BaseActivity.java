/*
 * Base for screens that report page analytics. onCreate reads the launch flag, gets the analytics
 * manager and loads stored login data. onResume stamps a start time and opens the permission
 * screen when fine location or external storage write permission is missing. onPause records an
 * event under the subclass's page name, with the seconds since that stamp and the user fields when
 * login data exists. onDestroy clears these references, so the reporting helpers depend on
 * onCreate having run.
 */
package com.dortefen.wbmarketing.common;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dortefen.wbmarketing.analytics.UbAnalysisManager;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.main.view.activity.PermissionsActivity;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.PermissionChecker;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Launch flag from the starting intent, or -1 when the intent has no such extra.
     */
    protected int fromType;
    protected UbAnalysisManager ubAnalysisManager;
    protected LoginDataBean loginData;

    /**
     * Used as the event ID of the page-duration event recorded in onPause.
     */
    protected abstract String getPageName();

    /**
     * Records only the action ID and leaves every other field empty, unlike reportEventWithValue,
     * which also attaches the user fields.
     */
    protected void reportEvent(String actionID) {
        ubAnalysisManager.recordEvent(this,
                actionID,
                "",
                "",
                "",
                "",
                "",
                "",
                "");
    }

    protected void reportEventWithValue(String actionID, String value) {
        // Without login data the user fields stay empty, as in onPause.
        ubAnalysisManager.recordEvent(this,
                actionID,
                "",
                "",
                loginData == null ? "" : StringUtils.encode(loginData.getUsername()),
                loginData == null ? "" : String.valueOf(loginData.getProductLine()),
                value,
                "",
                loginData == null ? "" : String.valueOf(loginData.getIsAgency()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromType = getIntent().getIntExtra(EventKeys.ACTIVITY_FLAG_KEY, -1);
        ubAnalysisManager = UbAnalysisManager.getInstance(getApplicationContext());
        LoginDbHelper.init(this);
        // This may be null when no login is stored; onPause loads it again in that case, so a
        // login made while this screen was open still tags the duration event.
        loginData = LoginDbHelper.getLoginData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ubAnalysisManager = null;
        loginData = null;
        permissionChecker = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Seconds since the start time set in onResume; both branches below send it in the same
        // field and differ only in the user fields.
        String duration = String.valueOf(ubAnalysisManager.getElapsedSeconds());
        if (loginData == null) {
            LoginDbHelper.init(this);
            loginData = LoginDbHelper.getLoginData();
        }
        if (loginData == null) {
            ubAnalysisManager.recordEvent(this,
                    getPageName(),
                    duration,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "");
        } else {
            ubAnalysisManager.recordEvent(this,
                    getPageName(),
                    duration,
                    "",
                    StringUtils.encode(loginData.getUsername()),
                    String.valueOf(loginData.getProductLine()),
                    "",
                    "",
                    String.valueOf(loginData.getIsAgency()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so each visible stretch between resume and pause is timed on its
        // own.
        ubAnalysisManager.setStartTime(System.currentTimeMillis());
        // Created on the first resume and reused on later ones.
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
        }
        // The check runs on every resume, so returning from the permission screen without granting
        // both permissions opens it again.
        if (permissionChecker.lacksAnyPermission(locationAndStoragePermissions)) {
            requestPermissions();
        }
    }

    private PermissionChecker permissionChecker;

    /**
     * Package-private so BaseUbAnalysisFragment checks and requests the same two permissions.
     */
    static final String[] locationAndStoragePermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void requestPermissions(){
        PermissionsActivity.start(this, 0, locationAndStoragePermissions);
    }
}
