/*
 * Covers the main screen under Robolectric: the launcher's hand-off to login and back, the
 * fragments and tab switching, the nearby pickers, and orientation changes. It also covers the arc
 * menu, push messages, cache clearing and the drag-out left menu. setUp starts a BackendServer and
 * grants location and storage permissions. tearDown destroys any main screen kept in the main
 * field and stops the backend. Tests either sign in through the login screen and follow the intent
 * it starts, or sign in directly through PriceListTest.signIn and launch with the LOGIN extra.
 * Backend answers are waited for with await.
 */
package com.dortefen.wbmarketing.main.view.activity;

import static com.dortefen.wbmarketing.prices.PriceListTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.charts.ChartsFragment;
import com.dortefen.wbmarketing.crm.view.fragment.CrmMainFragment;
import com.dortefen.wbmarketing.main.view.fragment.MainLeftFragment;
import com.dortefen.wbmarketing.nearby.NearByFragment;
import com.dortefen.wbmarketing.prices.PriceListTest;
import com.dortefen.wbmarketing.prices.checksPriceActivity;
import com.dortefen.wbmarketing.utils.CityCateCache;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.widget.DragLayout;
import com.dortefen.wbmarketing.widget.arcraymenu.ArcMenu;
import com.dortefen.wbmarketing.widget.sortlistview.SortModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;
    private BackendServer backend;
    /**
     * Set by tests that build the main screen, so tearDown can run it through pause, stop and
     * destroy; it stays null otherwise.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = BackendServer.startFor(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        backend.stop();
    }

    private LoginActivity loginScreen() {
        // Started without the LOGIN extra, the main screen hands over to the login screen, which
        // is then built with that exact intent.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private void signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Signs in through the login screen; returns the intent it starts the main screen with. */
    private Intent mainAfterLogin(String user, String password) throws Exception {
        final LoginActivity login = loginScreen();
        signIn(login, user, password);
        // A one-element array is used because the lambda can only capture effectively final
        // locals, yet must hand back the intent it saw.
        final Intent[] next = new Intent[1];
        // peek rather than get, so the started intent stays in place while the wait repeats, and
        // the caller receives it.
        await(() -> (next[0] = shadowOf(login).peekNextStartedActivity()) != null);
        return next[0];
    }

    private MainActivity signedIn(String user, String password) throws Exception {
        PriceListTest.signIn(context, user, password);
        // The LOGIN extra matches the intent the login screen itself sends after a successful
        // sign-in.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("LOGIN", true)).setup();
        return main.get();
    }

    @Test
    public void launcherOpensLoginAndSignInLandsOnMainWithItsFragments() throws Exception {
        Intent next = mainAfterLogin("zhangsan", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("LOGIN", false));
        // The main screen is started with CLEAR_TASK, so it replaces the task instead of stacking
        // on the login screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The login database is opened here to show that the sign-in stored the hy_zx flag as
        // true.
        LoginDbHelper.init(context);
        assertTrue(LoginDbHelper.getLoginData().isHy_zx());

        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity activity = main.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_charts) instanceof ChartsFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_map) instanceof NearByFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_crm) instanceof CrmMainFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ll_main_left_replace) instanceof MainLeftFragment);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_left_name)).getText().toString());
    }

    @Test
    public void aFinishedMainScreenLaunchedAgainAttachesItsFragments() throws Exception {
        // The screen is finished and destroyed, then launched again without the LOGIN extra; the
        // new instance must still attach the charts fragment.
        signedIn("zhangsan", "123456").finish();
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.fl_main_charts) instanceof ChartsFragment);
    }

    /** The names the nearby tab's picker lists after a tap on one of its buttons. */
    private static List<String> picked(View fragment, int button) {
        // The picker list is read from inside the fragment's view, and the same button is tapped
        // again before returning.
        fragment.findViewById(button).performClick();
        ListView list = (ListView) fragment.findViewById(R.id.country_lvcountry1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SortModel) list.getAdapter().getItem(i)).getName());
        }
        fragment.findViewById(button).performClick();
        return names;
    }

    @Test
    public void firstRunPickersOfferTheDownloadedCitiesAndCategories() throws Exception {
        // Resetting the cache makes this a first run, so the city and category lists must be
        // downloaded.
        CityCateCache.getInstance(context).reset();
        main = Robolectric.buildActivity(MainActivity.class, mainAfterLogin("zhangsan", "123456")).setup();
        // the tab's view is made before the lists are downloaded
        await(() -> new File(context.getFilesDir(), "e_100001_city.dat").exists()
                && new File(context.getFilesDir(), "e_100001_category.dat").exists());
        View nearby = main.get().getSupportFragmentManager().findFragmentById(R.id.fl_main_map).getView();
        // Once both files exist, the pickers built before the download must list their entries.
        assertTrue(picked(nearby, R.id.cityButton).contains("重庆"));
        assertTrue(picked(nearby, R.id.categoryButton).contains("生活服务"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = loginScreen();
        signIn(login, "zhangsan", "nope");
        final TextView message = (TextView) login.findViewById(R.id.tv_login_message);
        // The message comes from the server's reply, so the test waits until the text view is
        // filled.
        await(() -> message.getText().length() > 0);
        assertEquals("密码错误", message.getText().toString());
        // A failed sign-in starts no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void tabsShowTheirContainerAndTitle() throws Exception {
        MainActivity activity = signedIn("zhangsan", "123456");
        ViewGroup nav = (ViewGroup) activity.findViewById(R.id.bottomnav);
        TextView title = (TextView) activity.findViewById(R.id.main_title);
        int[] containers = {R.id.fl_main_charts, R.id.fl_main_crm, R.id.fl_main_map};
        String[] titles = {"效果控", "CRM", "比邻"};
        // Tabs are visited in the order 1, 2, 0, so consecutive clicks land on different tabs. For
        // tab 2, the title must read 比邻 and only fl_main_map is visible.
        for (int tab : new int[]{1, 2, 0}) {
            nav.getChildAt(tab).performClick();
            assertEquals(titles[tab], title.getText().toString());
            for (int i = 0; i < containers.length; i++) {
                // Exactly one container is visible at a time: the one whose index matches the tab.
                assertEquals(i == tab, activity.findViewById(containers[i]).getVisibility() == View.VISIBLE);
            }
            assertTrue(((ViewGroup) nav.getChildAt(tab)).getChildAt(0).isSelected());
        }
        // product line 100001, not an agency: the CRM tab, no arc menu
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crm_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.arcMenu1).getVisibility());
    }

    @Test
    public void landscapeOnTheLineChartHidesTheBarsAndPortraitShowsThemAgain() throws Exception {
        // This account shows the arc menu, so the menu is among the bars checked in both
        // orientations.
        signedIn("lisi", "654321");
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange can recreate the activity, so the screen is fetched again from the
        // controller after each change.
        main.configurationChange();
        MainActivity turned = main.get();
        for (int bar : new int[]{R.id.rl_title, R.id.bottomnav, R.id.arcMenu1}) {
            assertEquals(View.GONE, turned.findViewById(bar).getVisibility());
        }
        RuntimeEnvironment.setQualifiers("+port");
        main.configurationChange();
        MainActivity back = main.get();
        for (int bar : new int[]{R.id.rl_title, R.id.bottomnav, R.id.arcMenu1}) {
            assertEquals(View.VISIBLE, back.findViewById(bar).getVisibility());
        }
        ((ViewGroup) back.findViewById(R.id.bottomnav)).getChildAt(2).performClick();
        assertEquals("比邻", ((TextView) back.findViewById(R.id.main_title)).getText().toString());
        assertEquals(View.VISIBLE, back.findViewById(R.id.fl_main_map).getVisibility());
    }

    @Test
    public void arcMenuItemsOpenTheirScreens() throws Exception {
        MainActivity activity = signedIn("lisi", "654321");
        // This account is the opposite of the seed account: the arc menu is shown and the CRM
        // layout is hidden.
        ArcMenu menu = (ArcMenu) activity.findViewById(R.id.arcMenu1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.crm_layout).getVisibility());
        Class<?>[] screens = {AptitudeActivity.class, InformationActivity.class, checksPriceActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The menu's last child is the control button, and clicking it spreads the items so
            // that item i is visible.
            View control = menu.getChildAt(menu.getChildCount() - 1);
            control.performClick();
            assertEquals(View.VISIBLE, menu.getChildAt(i).getVisibility());
            menu.getChildAt(i).performClick();
            // Clicking an item folds the menu back and starts the matching screen, in the order
            // Aptitude, Information, price check.
            assertEquals(View.GONE, menu.getChildAt(i).getVisibility());
            // getNextStartedActivity consumes the intent, so each round sees only the screen its
            // own click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pushMessageOfTypeOneShowsItsDialog() throws Exception {
        signedIn("zhangsan", "123456");
        // The broadcast is limited to the app's own package. Its custom_content holds a customer
        // field that is itself a JSON string. With type 1, the dialog checked below uses
        // android_title as the title and android_content as the message.
        context.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(context.getPackageName())
                .putExtra("title", "t").putExtra("content", "c").putExtra("custom_content", "{\"msgid\":\"p1\",\"passthrough\":true,"
                        + "\"customer\":\"{\\\"android_title\\\":\\\"公告\\\",\\\"android_content\\\":\\\"今晚维护\\\",\\\"type\\\":\\\"1\\\"}\"}"));
        // Delivery is asynchronous, so the test waits until an alert dialog exists.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("今晚维护", shadowOf(dialog).getMessage().toString());
        assertEquals("公告", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void clearCacheRemovesOtherSelectionsAndFetchesTheListsAgain() throws Exception {
        MainActivity activity = signedIn("lisi", "654321");
        // lisi's login names a picture: the left menu shows the one the stand-in serves
        final ImageView avatar = (ImageView) activity.findViewById(R.id.iv_left_avatar);
        // The avatar loads asynchronously. Once it is a bitmap, it is compared pixel by pixel with
        // avatar.png in the folder that holds the backend's SEED file.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) avatar.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeFile(new File(new File(BackendServer.SEED).getParentFile(), "avatar.png").getPath())));
        final File city = new File(context.getFilesDir(), "e_100002_city.dat");
        await(() -> city.exists());
        File current = new File(context.getFilesDir(), "e_2_6,61,611_pv.dat");
        File other = new File(context.getFilesDir(), "e_1_1,12_pv.dat");
        // Two empty selection files are made so the clear can be seen to treat them differently.
        assertTrue(current.createNewFile() && other.createNewFile());

        activity.findViewById(R.id.ll_left_clear_cache).performClick();
        // The clear removes e_1_1,12_pv.dat at once but keeps e_2_6,61,611_pv.dat.
        assertFalse(other.exists());
        assertTrue(current.exists());
        // The city list is awaited again, showing that it exists after the clear.
        await(() -> city.exists());
    }

    @Test
    public void leftMenuOpensAndClosesAtOnceAndADragMovesTheMainPanel() throws Exception {
        DragLayout drag = (DragLayout) signedIn("zhangsan", "123456").findViewById(R.id.dl);
        View panel = drag.getVg_main();
        // open(false) switches without animation, and layout is called by hand so the new offsets
        // are applied before they are read.
        drag.open(false);
        drag.layout(drag.getLeft(), drag.getTop(), drag.getRight(), drag.getBottom());
        assertEquals(DragLayout.Status.Open, drag.getStatus());
        assertTrue(panel.getLeft() > 0);
        // When the menu is open, the main panel is shifted right and is as wide as the left menu
        // view.
        assertEquals(drag.getVg_left().getWidth(), panel.getWidth());
        drag.close(false);
        drag.layout(drag.getLeft(), drag.getTop(), drag.getRight(), drag.getBottom());
        assertEquals(DragLayout.Status.Close, drag.getStatus());
        assertEquals(0, panel.getLeft());

        // an open menu is dragged back over the shifted main panel
        drag.open(false);
        drag.layout(drag.getLeft(), drag.getTop(), drag.getRight(), drag.getBottom());
        int open = panel.getLeft();
        long t = SystemClock.uptimeMillis();
        // A touch goes down 100 px right of the open panel's edge. It then moves left in steps to
        // +80, +60, +40 and +20, at t+20 through t+80, so the drag heads back toward closed.
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, open + 100, 20, 0));
        for (int x = 80; x >= 20; x -= 20) {
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 - x, MotionEvent.ACTION_MOVE, open + x, 20, 0));
        }
        // With no up event sent, the layout is still mid-gesture, reports Drag, and has moved the
        // panel left of its open position.
        assertEquals(DragLayout.Status.Drag, drag.getStatus());
        assertTrue(panel.getLeft() < open);
    }
}
