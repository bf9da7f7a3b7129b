/*
 * Fragment counterpart of the activity base, driven by visibility hints instead of resume and
 * pause. A hint that turns visible starts the page timer and checks the shared permissions. A hint
 * that turns hidden records the page-duration event with the user fields. hasReportedVisible makes
 * each change fire once, and a hint that arrives before onCreate is applied again from onCreate
 * once the analytics manager exists. Network callbacks registered with addRequest are cancelled in
 * onStop.
 */
package com.dortefen.wbmarketing.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dortefen.wbmarketing.analytics.UbAnalysisManager;
import com.dortefen.wbmarketing.main.view.activity.PermissionsActivity;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.PermissionChecker;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

import java.util.ArrayList;

public abstract class BaseUbAnalysisFragment extends Fragment {
    protected UbAnalysisManager ubAnalysisManager;
    protected LoginDataBean loginData;
    /**
     * Created by the first addRequest call; while it is null, onStop has nothing to cancel.
     */
    private ArrayList<ApiCallback<Object>> requests;

    /**
     * Returning null turns off the timer, the permission check and the duration event, while
     * visibility is still tracked.
     */
    protected abstract String getPageName();

    protected void addRequest(ApiCallback request) {
        if (requests == null) requests = new ArrayList<>();
        requests.add(request);
    }

    protected void reportUserEvent(String actionID, String value) {
        // Without login data the user fields stay empty, as in onPageHidden.
        ubAnalysisManager.recordEvent(getContext(),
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginDbHelper.init(getActivity());
        loginData = LoginDbHelper.getLoginData();
        ubAnalysisManager = UbAnalysisManager.getInstance(getContext());
        // Applies the current hint again now that ubAnalysisManager is set; without this, a page
        // that is visible from the start would never start its timer.
        if (hintedBeforeCreate) {
            setUserVisibleHint(getUserVisibleHint());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(requests != null) {
            // Cancels every registered callback when the fragment stops.
            for (ApiCallback<Object> request : requests) {
                request.cancel();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can hint a page before it is created; onCreate then passes the last hint on.
        if (ubAnalysisManager == null) {
            hintedBeforeCreate = true;
            return;
        }
        // Example: hints true, true, false give one onPageShown and then one onPageHidden; the
        // second true is ignored because hasReportedVisible is already set.
        if (getUserVisibleHint()) {
            if (!hasReportedVisible) {
                hasReportedVisible = true;
                if (getPageName() != null) {
                    onPageShown();
                }
            }
        } else {
            if (hasReportedVisible) {
                hasReportedVisible = false;
                if (getPageName() != null) {
                    onPageHidden();
                }
            }
        }
    }

    /**
     * True between a reported show and the next hide, so each onPageHidden follows an onPageShown
     * that set the start time.
     */
    private boolean hasReportedVisible;
    /**
     * Set when a hint arrives while ubAnalysisManager is still null, that is, before onCreate.
     */
    private boolean hintedBeforeCreate;

    private void onPageShown() {
        // Start time for the duration that onPageHidden reads.
        ubAnalysisManager.setStartTime(System.currentTimeMillis());

        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(getContext());
        }
        // Uses the activity's permission list, so fragments and activities ask for the same
        // permissions.
        if (permissionChecker.lacksAnyPermission(BaseActivity.locationAndStoragePermissions)) {
            requestPermissions();
        }
    }

    private void onPageHidden() {
        // Seconds since onPageShown set the start time.
        String duration = String.valueOf(ubAnalysisManager.getElapsedSeconds());
        // Login data is loaded again if it was missing at onCreate, so a later login still tags
        // the event.
        if (loginData == null) {
            LoginDbHelper.init(getContext());
            loginData = LoginDbHelper.getLoginData();
        }
        if (loginData == null) {
            ubAnalysisManager.recordEvent(getContext(),
                    getPageName(),
                    duration,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "");
        } else {
            ubAnalysisManager.recordEvent(getContext(),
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

    private PermissionChecker permissionChecker;

    private void requestPermissions(){
        // The permission screen is started from the host activity.
        PermissionsActivity.start(getActivity(), 0, BaseActivity.locationAndStoragePermissions);
    }
}
