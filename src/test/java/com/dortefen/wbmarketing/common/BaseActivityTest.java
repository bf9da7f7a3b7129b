/*
 * Tests BaseActivity's permission check and its event reporting, using Robolectric. The check
 * starts PermissionsActivity for a result on resume while the location and storage permissions are
 * missing. The tests play that screen themselves, once refused and once after a grant. Page and
 * Tab are the smallest concrete subclasses, so any behaviour seen beyond a page name comes from
 * the base classes. Permissions granted through the application shadow stay granted for the rest
 * of the test, so the second Page built in the first test sees them.
 */
package com.dortefen.wbmarketing.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dortefen.wbmarketing.main.view.activity.PermissionsActivity;
import com.dortefen.wbmarketing.main.view.adapter.FragmentListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Only the page name is supplied; resume, the permission request and event reporting all run
     * the inherited code.
     */
    public static class Page extends BaseActivity {
        @Override
        protected String getPageName() {
            return "page_view_test";
        }
    }

    /**
     * The fragment counterpart of Page, hosted by a ViewPager in the second test.
     */
    public static class Tab extends BaseUbAnalysisFragment {
        @Override
        protected String getPageName() {
            return "page_view_tab";
        }
    }

    /**
     * assertArrayEquals checks order as well as content, so this order must match the order
     * PermissionsActivity requests them in.
     */
    private static String[] perms() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** The PermissionsActivity start that a resumed Page asked for. */
    private static ShadowActivity.IntentForResult askedFor(Page page) {
        // Each call removes one start from the shadow's queue, so a second askedFor needs a second
        // start. If nothing was started, started is null and the next line throws a
        // NullPointerException instead of failing an assertion.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        return started;
    }

    @Test
    public void missingPermissionsAreAskedForAndTheAnswerReported() {
        // setup() runs create, start and resume; nothing is granted yet, so resume must request
        // the permission screen.
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        Intent intent = askedFor(page).intent;

        // denied: the help dialog, then "退出" ends with PERMISSIONS_DENIED
        ActivityController<PermissionsActivity> denied = Robolectric.buildActivity(PermissionsActivity.class, intent).setup();
        assertArrayEquals(perms(), shadowOf(denied.get()).getLastRequestedPermission().requestedPermissions);
        // One denial among the two results is enough to bring up the help dialog.
        denied.get().onRequestPermissionsResult(0, perms(), new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's follow-up work is posted to the main looper and runs only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(denied.get().isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(denied.get()).getResultCode());

        // granted meanwhile: ends at once with PERMISSIONS_GRANTED, and the page no longer asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms());
        Activity granted = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        assertTrue(granted.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(granted).getResultCode());
        // Each call pops one entry, and the empty loop ends once the queue returns null.
        while (shadowOf(granted).getNextStartedActivityForResult() != null) {
            // drops the starts made so far (the system's permission screen)
        }
        Page again = Robolectric.buildActivity(Page.class).setup().get();
        // A page created with everything granted must start nothing.
        assertEquals(null, shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void eventsAreReportedWithoutAStoredLoginAndAPagerPageShownBeforeItExists() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        askedFor(page);
        // No login was saved in this test, so this checks that reporting goes through without one;
        // the test passes if nothing throws.
        page.reportEventWithValue("btn_click_test", "v");

        ViewPager pager = new ViewPager(page);
        // Fragments are attached to their container by view id, so the pager needs one before the
        // adapter adds the tab.
        pager.setId(View.generateViewId());
        page.setContentView(pager);
        Tab tab = new Tab();
        pager.setAdapter(new FragmentListAdapter(page.getSupportFragmentManager(), Arrays.<Fragment>asList(tab)));
        // the pager shows its first page before the page is created; once created, it is shown
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A second start must have been queued by the time the pager has measured.
        askedFor(page);
        // Reports through the fragment base class after the tab has been created and shown.
        tab.reportUserEvent("btn_click_test", "v");
    }
}
