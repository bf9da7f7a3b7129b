/*
 * Drives the CRM screens end to end against a local BackendServer, which is started per test and
 * seeded from its seed file. Each test first grants the permissions and saves the first seed
 * account's login, then hosts the CRM tab in Home. Tests tap tiles and rows, build each started
 * screen with next(), and read rows, dialogs and toasts from what is on screen. Answers arrive
 * over the network while Robolectric's main-looper clock stays paused, so waitFor both advances
 * that clock and sleeps in real time. The server's data changes during a test as opportunities are
 * released, bound, added or transferred, and later screens in the same test see those changes.
 */
package com.dortefen.wbmarketing.crm;

import static com.dortefen.wbmarketing.R.id.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.crm.view.activity.AddContractActivity;
import com.dortefen.wbmarketing.crm.view.activity.CrmPrivateListActivity;
import com.dortefen.wbmarketing.crm.view.activity.ElectronicContractActivity;
import com.dortefen.wbmarketing.crm.view.activity.EntryOpportunityActivity;
import com.dortefen.wbmarketing.crm.view.activity.OpportunityDetailActivity;
import com.dortefen.wbmarketing.crm.view.activity.OpportunityDetailMoreActivity;
import com.dortefen.wbmarketing.crm.view.activity.RechargeActivity;
import com.dortefen.wbmarketing.crm.view.fragment.CrmMainFragment;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The CRM jobs, each opened from the CRM home's tiles, against the backend stand-in, signed in as
 * its seed account zhangsan (CRM id c1001, user u1001, Beijing).
 */
@RunWith(RobolectricTestRunner.class)
public class CrmJobsTest {

    /** Hosts the CRM tab as the main screen does. */
    public static class Home extends AppCompatActivity {
        /**
         * Home is not a BaseActivity, so building it starts no permission screen.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because AppCompat needs an AppCompat theme
            // when it sets up its window.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // commitNow attaches the fragment synchronously, so its views exist as soon as setup()
            // returns and tile() can find rl_crm_parent.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CrmMainFragment()).commitNow();
        }
    }

    /**
     * Child positions inside rl_crm_parent. They follow the layout's order, so moving a tile in
     * the layout changes which screen a test opens.
     */
    private static final int PRIVATE = 0, PUBLIC = 1, TEMP = 2, CHARGE = 3, INPUT = 5, VIP = 6, CONTRACTS = 7;

    private BackendServer backend;
    private Home home;

    @Before
    public void setUp() throws Exception {
        // A BaseActivity screen requests these two on resume unless they are granted. Granting
        // them here keeps that start out of the queue that next() reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend = BackendServer.startFor(RuntimeEnvironment.getApplication());
        // The path in SEED is resolved against the working directory; only accounts[0].login is
        // deserialized into a LoginDataBean.
        String seed = new String(Files.readAllBytes(Paths.get(BackendServer.SEED)), StandardCharsets.UTF_8);
        // The helper is initialised before the save.
        LoginDbHelper.init(RuntimeEnvironment.getApplication());
        LoginDbHelper.saveLoginData(new Gson().fromJson(new JsonParser().parse(seed).getAsJsonObject()
                .getAsJsonArray("accounts").get(0).getAsJsonObject().get("login"), LoginDataBean.class));
        // Home is built after the login is saved, so the CRM tab reads the stored account when it
        // is created.
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the main looper and its clock until done (at most 20 s). */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Each round runs 20 ms of looper time, so 1000 rounds make the 20 s bound. The 10 ms real
        // sleep lets server and network threads answer between rounds. The final assert checks
        // again, so a condition met on the last round still passes.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out: " + what, done.getAsBoolean());
    }

    private static void settle() {
        // 50 ms of looper time lets clicks, layouts and short posted delays complete; no real time
        // passes, so network answers are not awaited here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void click(View view) {
        view.performClick();
        settle();
    }

    /** Starts the screen that from asked for last. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity pops the oldest start that has not been read. A start left unread
        // earlier would be returned here instead and fail the class check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new screen through create, start, resume and visible, so it sends its
        // first request right away.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Taps a tile of the CRM home and starts what it opens. */
    private <T extends Activity> ActivityController<T> tile(int index, Class<T> type) {
        // The tiles must be direct children of rl_crm_parent for index to pick them.
        click(((ViewGroup) home.findViewById(rl_crm_parent)).getChildAt(index));
        return next(home, type);
    }

    private ActivityController<CrmPrivateListActivity> pool(int index) throws InterruptedException {
        ActivityController<CrmPrivateListActivity> pool = tile(index, CrmPrivateListActivity.class);
        RecyclerView rv = pool.get().findViewById(rv_opportunity);
        // A pool counts as loaded once its list has an adapter; count() returns -1 until then.
        waitFor("pool", () -> rv.getAdapter() != null);
        return pool;
    }

    /** Brings a pool back to the front, as when the screen it opened closes; it reloads 500 ms later. */
    private static RecyclerView back(ActivityController<CrmPrivateListActivity> pool) {
        // The lifecycle walk matches being covered and then uncovered by another screen. The 600
        // ms of looper time passes the 500 ms reload delay, but the reload's answer still arrives
        // over the network, so callers wait on the returned list.
        pool.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return pool.get().findViewById(rv_opportunity);
    }

    /** Closes a screen, then runs the looper until its request is answered (the loading dialog closes) and 600 ms on. */
    private static void closeAndWait(ActivityController<?> screen) throws InterruptedException {
        // Destroyed while its request is outstanding; the answer has to be handled without
        // touching the dead screen.
        screen.destroy();
        // dialog() returns the latest dialog created, which here must be the screen's loading
        // dialog.
        waitFor("answered", () -> !dialog().isShowing());
        // The extra 600 ms runs any delayed follow-up that the answer posted. A crash there fails
        // the test through the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Names of the section title rows on screen whose arrow points down. */
    private static List<String> arrowsDown(RecyclerView sections) {
        // Only rows on screen are checked, because recycled title rows are where a stale arrow
        // would show.
        List<String> down = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            View arrow = sections.getChildAt(i).findViewById(tv_opportunity_group_icon);
            // Drawables loaded from the same resource share a constant state, so equal states mean
            // the background is arrow_down. Item rows without the arrow view are skipped.
            if (arrow != null && arrow.getBackground().getConstantState().equals(
                    sections.getResources().getDrawable(R.mipmap.arrow_down).getConstantState())) {
                down.add(((TextView) sections.getChildAt(i).findViewById(tv_opportunity_group_name)).getText().toString());
            }
        }
        return down;
    }

    private static int count(RecyclerView rv) {
        // -1 keeps "not loaded yet" apart from an empty list, so a wait for zero rows cannot pass
        // before loading.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Texts of view id in the rows on screen, top down. */
    private static List<String> shown(RecyclerView rv, int id) {
        // Settling first lays out rows that changed since the last run of the looper.
        settle();
        List<String> texts = new ArrayList<>();
        // Attached children only: rows scrolled off screen are left out, and the order is top down
        // as laid out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static List<String> names(RecyclerView rv) {
        return shown(rv, tv_opportunity_up_name);
    }

    private static View row(RecyclerView rv, int id, String text) {
        // at is the position among rows that have the view id. For example, if the children are a
        // title without the id and then A and B, shown() gives [A, B] and B has at 1. The loop
        // skips child 0, counts A as 0 and B as 1, and returns child 2. The loop has no bound, but
        // the assert above guarantees a match.
        int at = shown(rv, id).indexOf(text);
        assertTrue(text + " not in " + shown(rv, id), at >= 0);
        for (int i = 0, n = 0; ; i++) {
            if (rv.getChildAt(i).findViewById(id) != null && n++ == at) return rv.getChildAt(i);
        }
    }

    private static String text(Activity activity, int id) {
        // The view must exist on the activity's layout and be a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // The latest dialog stays the latest after it is dismissed, so callers that care check
        // isShowing().
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private static String message() {
        // android.R.id.message is the message view of an AlertDialog.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A finger moving over the view from (x0, y0) to (x1, y1). */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All events share downTime t. The ten moves come every 30 ms at evenly spaced points, and
        // the up comes at t+330. For example, drag(v, 100, 20, 100, 350) moves y through 53, 86
        // and so on up to 350. Coordinates are relative to view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x1, y1, 0));
        // Settling runs what the gesture posted, such as a refresh start or a swipe animation.
        settle();
    }

    /**
     * The list is put at its top first, so a downward drag on the refresh layout opens the header
     * instead of scrolling rows.
     */
    private static void pull(Activity list) {
        ((RecyclerView) list.findViewById(rv_opportunity)).scrollToPosition(0);
        settle();
        drag(list.findViewById(refresh_opportunity), 100, 20, 100, 350);
    }

    /**
     * A 100000 px scroll is clamped to the end of the list, and the upward drag there asks for the
     * next page.
     */
    private static void push(Activity list) {
        ((RecyclerView) list.findViewById(rv_opportunity)).scrollBy(0, 100000);
        drag(list.findViewById(refresh_opportunity), 100, 350, 100, 20);
    }

    /** The hex token after prefix in the page's address; its length is 256 per RSA block of the payload (117 bytes a block). */
    private static void assertTokenOf(WebView web, String prefix, String payload) {
        // The check needs the last loaded address; for the contract pages it must already be set
        // when setup() returns, since nothing waits for it.
        String url = shadowOf(web).getLastLoadedUrl();
        // Only uppercase hex digits are accepted after the prefix; the failure message shows the
        // whole address.
        assertTrue(url, url.startsWith(prefix) && url.substring(prefix.length()).matches("[0-9A-F]+"));
        // Each 117-byte block of the payload encrypts to 128 bytes, which is 256 hex digits. A
        // 40-byte payload rounds up to (40+116)/117 = 1 block and 256 digits; 118 bytes make 2
        // blocks and 512 digits. Chinese characters count 3 bytes each in UTF-8.
        assertEquals((payload.getBytes(StandardCharsets.UTF_8).length + 116) / 117 * 256, url.length() - prefix.length());
    }

    @Test
    public void privatePoolSortsByTabAndAReleaseWithAReasonRemovesTheOpportunity() throws Exception {
        ActivityController<CrmPrivateListActivity> pool = pool(PRIVATE);
        RecyclerView rv = pool.get().findViewById(rv_opportunity);
        // c1001's private pool, last followed first (9002 five days old, 9001 twelve)
        assertEquals(asList("海淀安居搬家", "北京顺达家政"), names(rv));
        assertEquals("私有库 (2/30)", text(pool.get(), main_title));
        // The second child of the select bar is a tab whose first child is its label.
        ViewGroup tab = (ViewGroup) ((ViewGroup) pool.get().findViewById(ll_opportunity_select_bar)).getChildAt(1);
        assertEquals("释放时间", ((TextView) tab.getChildAt(0)).getText().toString());
        click(tab);
        // The new order comes from a fresh request, so it is waited for instead of read at once.
        waitFor("soonest released first", () -> "北京顺达家政".equals(names(rv).get(0)));
        assertTrue(tab.getChildAt(0).isSelected());

        click(row(rv, tv_opportunity_up_name, "北京顺达家政"));
        ActivityController<OpportunityDetailActivity> detail = next(pool.get(), OpportunityDetailActivity.class);
        RecyclerView shownDetail = detail.get().findViewById(rv_detail1);
        // The detail list first has two rows; an added user makes three.
        waitFor("detail", () -> count(shownDetail) == 2);
        assertEquals("释放", text(detail.get(), tv_opp_foot_single));
        click(detail.get().findViewById(tv_opp_foot_single));
        // Release asks for a reason in a dialog listing the reasons as rows.
        RecyclerView reasons = dialog().findViewById(rv_release);
        assertEquals(asList("客户无意向", "联系不上", "已与他人合作"), shown(reasons, tv_release));
        // Choosing a reason both sends the release and finishes the detail.
        click(row(reasons, tv_release, "联系不上"));
        assertTrue(detail.get().isFinishing());
        // The detail is destroyed before the pool comes back so the pool is the front screen
        // again.
        detail.destroy();
        RecyclerView reloaded = back(pool);
        waitFor("released", () -> count(reloaded) == 1);
        assertEquals(asList("海淀安居搬家"), names(reloaded));
        // The title's count follows the reloaded pool.
        assertEquals("私有库 (1/30)", text(pool.get(), main_title));
    }

    @Test
    public void publicPoolLoadsMoreAndAPullReloadsTheShownTabFromPageOneOrStopsOnFailure() throws Exception {
        Activity pool = pool(PUBLIC).get();
        RecyclerView rv = pool.findViewById(rv_opportunity);
        assertEquals("公海", text(pool, main_title));
        // 20 public opportunities of the product line, 15 a page, last refreshed first
        assertEquals(15, count(rv));
        assertEquals(asList("南山洁净家政", "福田速达物流"), names(rv).subList(0, 2));
        push(pool);
        waitFor("page 2", () -> count(rv) == 20);
        // A translation of 0 means the load-more footer has closed again.
        assertEquals(0f, rv.getTranslationY(), 0);

        // tab 1 (soonest released first) and its page 2; a pull reloads tab 1, and paging starts again
        ViewGroup tab = (ViewGroup) ((ViewGroup) pool.findViewById(ll_opportunity_select_bar)).getChildAt(1);
        // Changing tabs reloads page 1 of the new order, dropping the 20 loaded rows back to 15.
        click(tab);
        waitFor("tab 1", () -> count(rv) == 15 && "回龙观速修电脑".equals(names(rv).get(0)));
        push(pool);
        waitFor("page 2 of tab 1", () -> count(rv) == 20);
        pull(pool);
        // A pull is finished only once the list is back at 15 rows and the header has closed.
        waitFor("refreshed", () -> count(rv) == 15 && rv.getTranslationY() == 0);
        assertEquals("回龙观速修电脑", names(rv).get(0));
        // The pull keeps the chosen tab selected instead of returning to the first one.
        assertTrue(tab.getChildAt(0).isSelected());
        push(pool);
        waitFor("page 2 again", () -> count(rv) == 20);
        // Scrolling to position 19 puts the last loaded row on screen, so names() ends with it;
        // the first opportunity of tab 0 comes last in this order.
        rv.scrollToPosition(19);
        assertEquals("南山洁净家政", names(rv).get(names(rv).size() - 1));

        // the server gone: the pull ends with the error, and the header closes
        backend.stop();
        pull(pool);
        waitFor("failure", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0f, rv.getTranslationY(), 0);
    }

    @Test
    public void vipListLoadsMoreAndASwipedAwayCustomerIsGoneOnReload() throws Exception {
        Activity vips = pool(VIP).get();
        RecyclerView rv = vips.findViewById(rv_opportunity);
        assertEquals("重点客户", text(vips, main_title));
        // The key-customer list has no sort tabs.
        assertEquals(View.GONE, vips.findViewById(ll_opportunity_select_bar).getVisibility());
        // u1001's 18 key customers, latest added first; a company shows its name, a person the contact
        assertEquals(15, count(rv));
        assertEquals(asList("钱伟", "北京顺达家政服务有限公司"), names(rv).subList(0, 2));
        push(vips);
        waitFor("page 2", () -> count(rv) == 18);

        // The top row must be on screen for row() to find it and for y to fall inside it.
        rv.scrollToPosition(0);
        View top = row(rv, tv_opportunity_up_name, "钱伟");
        // y is the middle of the row; the horizontal drag from x 10 to 300 at that height swipes
        // the row to the right.
        float y = top.getTop() + top.getHeight() / 2f;
        drag(vips.findViewById(refresh_opportunity), 10, y, 300, y);
        // The swipe first asks for confirmation in an AlertDialog.
        waitFor("asked", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal shows locally at once, so 18 loaded rows drop to 17.
        waitFor("removed", () -> count(rv) == 17);
        pull(vips);
        // The pull reloads page 1 from the server: 15 rows without the removed customer.
        waitFor("reloaded", () -> rv.getTranslationY() == 0 && count(rv) == 15);
        assertEquals("北京顺达家政服务有限公司", names(rv).get(0));

        // the server gone: the pull ends with the error, and the header closes
        backend.stop();
        pull(vips);
        waitFor("failure", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0f, rv.getTranslationY(), 0);
    }

    @Test
    public void entryChecksItsFieldsThenFilesTheCustomerInTheChosenPoolOrAsKeyCustomer() throws Exception {
        Activity form = tile(INPUT, EntryOpportunityActivity.class).get();
        assertEquals("商机录入", text(form, main_title));
        assertEquals("北京", text(form, tv_entry_city));
        // The fields are checked in order: contact, then company, then phone, and each failure
        // shows a message dialog.
        click(form.findViewById(submit));
        assertEquals("联系人不能为空", message());
        ((EditText) form.findViewById(et_name)).setText("马力");
        click(form.findViewById(submit));
        assertEquals("公司名称不能为空", message());
        ((EditText) form.findViewById(et_com_name)).setText("朝阳马力汽修");
        ((EditText) form.findViewById(et_phone_number)).setText("12345");
        // Five digits are not a valid phone number; the landline with area code below is accepted.
        click(form.findViewById(submit));
        assertEquals("不是有效的电话号码", message());
        ((EditText) form.findViewById(et_phone_number)).setText("010-65001234");
        click(form.findViewById(submit));
        // Submitting the valid form asks which pool to file into; item 0 files into the private
        // pool, as the check below shows.
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(0);
        waitFor("filed", form::isFinishing);
        assertEquals("录入成功！", ShadowToast.getTextOfLatestToast());
        // Opening the private pool anew loads it from the server, which now holds the new
        // opportunity.
        assertTrue(names(pool(PRIVATE).get().findViewById(rv_opportunity)).contains("朝阳马力汽修"));

        // a person as a key customer, from the VIP list's add button
        ActivityController<CrmPrivateListActivity> vips = pool(VIP);
        // The add button starts the same entry form in key-customer mode, with its own title.
        click(vips.get().findViewById(iv_title_add));
        Activity vipForm = next(vips.get(), EntryOpportunityActivity.class).get();
        assertEquals("重点客户录入", text(vipForm, main_title));
        click(vipForm.findViewById(radio_person));
        // Choosing a person hides the company section, so no company name is required.
        assertEquals(View.GONE, vipForm.findViewById(rl_add_company).getVisibility());
        ((EditText) vipForm.findViewById(et_name)).setText("赵小明");
        ((EditText) vipForm.findViewById(et_phone_number)).setText("13912345678");
        click(vipForm.findViewById(submit));
        // In this mode there is no pool choice; a valid submit files directly and finishes.
        waitFor("added", vipForm::isFinishing);
        // The reload comes 500 ms after the pool returns to the front.
        RecyclerView reloaded = back(vips);
        waitFor("new key customer first", () -> "赵小明".equals(names(reloaded).get(0)));
    }

    @Test
    public void detailAddsAUserWhoseContractPageGetsItsTokenAndMoreShowsFourSections() throws Exception {
        ActivityController<CrmPrivateListActivity> pool = pool(PRIVATE);
        click(row(pool.get().findViewById(rv_opportunity), tv_opportunity_up_name, "北京顺达家政"));
        Activity detail = next(pool.get(), OpportunityDetailActivity.class).get();
        RecyclerView rv = detail.findViewById(rv_detail1);
        waitFor("detail", () -> count(rv) == 2);
        assertEquals("商机详情", text(detail, main_title));
        assertEquals(asList("北京顺达家政"), shown(rv, tv_opp_detail1_name));
        assertEquals(asList("王军"), shown(rv, tv_opp_detail1_person));

        click(rv.getChildAt(0).findViewById(ib_opp_detail_add));
        Dialog addUser = dialog();
        // An empty user name shows a toast and leaves the dialog open.
        click(addUser.findViewById(tv_add_confirm));
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) addUser.findViewById(et_add_user_name)).setText("shunda58");
        click(addUser.findViewById(tv_add_confirm));
        // Success closes the dialog and adds a user row, making three rows.
        waitFor("user row", () -> count(rv) == 3);
        assertFalse(addUser.isShowing());
        assertEquals(asList("shunda58"), shown(rv, tv_opp_detail1_username));

        // the user's contract page: its address carries the token of this user, company and salesman
        click(row(rv, tv_opp_detail1_username, "shunda58").findViewById(tv_opp_detail1_contract));
        Activity contract = next(detail, AddContractActivity.class).get();
        // user_id is read back from the intent, so the test does not depend on the id the server
        // assigned to the new user.
        assertTokenOf(contract.findViewById(wv_add_contract), "https://contracts.example/econtractmobile/contract/create/addHYContractMobile?token=",
                "{\"userName\":\"shunda58\",\"userId\":\"" + contract.getIntent().getStringExtra("user_id")
                        + "\",\"saleId\":\"u1001\",\"entName\":\"北京顺达家政\",\"systemFlag\":\"crm_e\"}");

        // more: four collapsed sections; the first opens on the base info and closes again
        click(rv.getChildAt(2).findViewById(rl_opp_detail_foot));
        RecyclerView sections = next(detail, OpportunityDetailMoreActivity.class).get().findViewById(rv_opportunity_detail_more);
        // The sections start collapsed: four title rows and no items.
        waitFor("sections", () -> count(sections) == 4);
        assertEquals(asList("基本信息", "联系人", "跟进记录", "其他信息"), shown(sections, tv_opportunity_group_name));
        // Opening the first section adds its 11 items below it.
        click(sections.getChildAt(0));
        assertEquals(4 + 11, count(sections));
        List<String> labels = shown(sections, tv_hint), values = shown(sections, tv_content);
        assertEquals("张三", values.get(labels.indexOf("绑定人名称")));
        assertEquals("私有库", values.get(labels.indexOf("库名字")));
        click(sections.getChildAt(0));
        assertEquals(4, count(sections));
        // the open section scrolled away: the closed ones coming up keep their arrows to the right
        click(sections.getChildAt(0));
        // Scrolling 3000 px moves the open section's title and items off screen.
        sections.scrollBy(0, 3000);
        assertEquals(asList("联系人", "跟进记录", "其他信息"), shown(sections, tv_opportunity_group_name));
        assertEquals(asList(), arrowsDown(sections));
    }

    @Test
    public void bindingAPublicOpportunityAndTransferringATempOneMoveThemToThePrivatePool() throws Exception {
        ActivityController<CrmPrivateListActivity> pub = pool(PUBLIC);
        click(row(pub.get().findViewById(rv_opportunity), tv_opportunity_up_name, "福田速达物流"));
        Activity detail = next(pub.get(), OpportunityDetailActivity.class).get();
        RecyclerView rv = detail.findViewById(rv_detail1);
        waitFor("detail", () -> count(rv) == 2);
        // A public opportunity's detail offers no user adding.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(ib_opp_detail_add).getVisibility());
        assertEquals("绑定", text(detail, tv_opp_foot_single));
        click(detail.findViewById(tv_opp_foot_single));
        // Binding asks for a choice in a list dialog, and item 0 is taken.
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(0);
        waitFor("bound", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));

        ActivityController<CrmPrivateListActivity> temp = pool(TEMP);
        assertEquals("临时库 (2/30)", text(temp.get(), main_title));
        click(row(temp.get().findViewById(rv_opportunity), tv_opportunity_up_name, "朝阳美家装修"));
        Activity tempDetail = next(temp.get(), OpportunityDetailActivity.class).get();
        // A temp opportunity has two footer buttons instead of one; the left one transfers.
        assertEquals(View.VISIBLE, tempDetail.findViewById(ll_opp_foot_double).getVisibility());
        click(tempDetail.findViewById(tv_opp_foot_left));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("transferred", () -> "已转入私有库".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView tempPool = back(temp);
        // The temp pool drops from 2 to 1 after its 500 ms reload.
        waitFor("left the temp pool", () -> count(tempPool) == 1);
        assertEquals(asList("京东方物流"), names(tempPool));
        // A freshly opened private pool shows both moved opportunities, because the server keeps
        // its state across screens within a test.
        List<String> own = names(pool(PRIVATE).get().findViewById(rv_opportunity));
        assertTrue(own.toString(), own.containsAll(asList("福田速达物流", "朝阳美家装修")));
    }

    @Test
    public void vipDetailBindsAUserAndShowsItAfterTheReload() throws Exception {
        ActivityController<CrmPrivateListActivity> vips = pool(VIP);
        click(row(vips.get().findViewById(rv_opportunity), tv_opportunity_up_name, "北京顺达家政服务有限公司"));
        RecyclerView rv = next(vips.get(), OpportunityDetailActivity.class).get().findViewById(rv_detail1);
        waitFor("vip detail", () -> count(rv) == 2);
        // This key customer already has one bound user.
        assertEquals(asList("shunda"), shown(rv, tv_opp_detail1_username));
        click(rv.getChildAt(0).findViewById(ib_opp_detail_add));
        Dialog addUser = dialog();
        // Tapped before the name is typed.
        click(addUser.findViewById(ib_add_ganji));
        ((EditText) addUser.findViewById(et_add_user_name)).setText("lele-赶集");
        click(addUser.findViewById(tv_add_confirm));
        // The bound user adds a third row.
        waitFor("bound user", () -> count(rv) == 3);
        // a bound user shows up to its first '-'
        assertEquals(asList("shunda", "lele"), shown(rv, tv_opp_detail1_username));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDetailClosedBeforeItsAnswersOrItsReloadDoesNotCrash() throws Exception {
        // a VIP and a private detail, each closed before its detail arrives
        ActivityController<CrmPrivateListActivity> vips = pool(VIP);
        click(row(vips.get().findViewById(rv_opportunity), tv_opportunity_up_name, "北京顺达家政服务有限公司"));
        // create() alone builds the detail without resuming it, and closeAndWait destroys it while
        // its detail request is still out.
        closeAndWait(Robolectric.buildActivity(OpportunityDetailActivity.class, shadowOf(vips.get()).getNextStartedActivity()).create());
        ActivityController<CrmPrivateListActivity> pool = pool(PRIVATE);
        click(row(pool.get().findViewById(rv_opportunity), tv_opportunity_up_name, "北京顺达家政"));
        closeAndWait(Robolectric.buildActivity(OpportunityDetailActivity.class, shadowOf(pool.get()).getNextStartedActivity()).create());

        // a VIP user bound, then the page closed before the answer
        click(row(vips.get().findViewById(rv_opportunity), tv_opportunity_up_name, "北京顺达家政服务有限公司"));
        // This time the screen is fully set up so its users can be added.
        ActivityController<OpportunityDetailActivity> vip = next(vips.get(), OpportunityDetailActivity.class);
        RecyclerView rv = vip.get().findViewById(rv_detail1);
        waitFor("vip detail", () -> count(rv) == 2);
        click(rv.getChildAt(0).findViewById(ib_opp_detail_add));
        ((EditText) dialog().findViewById(et_add_user_name)).setText("lele");
        // No settle follows the click, so the bind request is still out when the screen is paused,
        // stopped and destroyed.
        dialog().findViewById(tv_add_confirm).performClick();
        closeAndWait(vip.pause().stop());

        // a user added, then the page closed before its reload is due
        click(row(pool.get().findViewById(rv_opportunity), tv_opportunity_up_name, "北京顺达家政"));
        ActivityController<OpportunityDetailActivity> detail = next(pool.get(), OpportunityDetailActivity.class);
        RecyclerView users = detail.get().findViewById(rv_detail1);
        waitFor("detail", () -> count(users) == 2);
        click(users.getChildAt(0).findViewById(ib_opp_detail_add));
        Dialog addUser = dialog();
        ((EditText) addUser.findViewById(et_add_user_name)).setText("shunda58");
        click(addUser.findViewById(tv_add_confirm));
        // The dialog closes when the add is answered; the page is then destroyed before the
        // delayed reload is due.
        waitFor("user added", () -> !addUser.isShowing());
        // The test passes as long as the answers and the reload after destruction throw nothing on
        // the looper.
        closeAndWait(detail.pause().stop());
    }

    @Test
    public void myContractsCarryTheSalesmansTokenAndRechargeLoadsTheServersPayPage() throws Exception {
        // A plain list of contracts carries only the salesman in its token.
        assertTokenOf(tile(CONTRACTS, ElectronicContractActivity.class).get().findViewById(webView_electronic_contract),
                "https://contracts.example/econtractmobile/contract/my/searchHYContractMobile?token=",
                "{\"saleId\":\"u1001\",\"systemFlag\":\"crm_e\"}");

        WebView web = tile(CHARGE, RechargeActivity.class).get().findViewById(wv_recharge);
        // The pay page's address is built from a server answer, so the test waits for the WebView
        // to load one.
        waitFor("pay page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(backend.getBaseUrl() + "pay/cashier?bspId=u1001&bspCityId=1", shadowOf(web).getLastLoadedUrl());
        // the offline scan-pay page is loaded again with the server's bspData; other pages are left alone
        String scanPay = "https://pay.paycenter.example/wap/offLineScanPay?orderId=77";
        // true means the client loads the page itself instead of letting the WebView continue.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, scanPay));
        // The reload appends bspData, which is the Base64 of the salesman's query with the city
        // name added.
        assertEquals(scanPay + "&bspData=" + Base64.getEncoder().encodeToString(
                "bspId=u1001&bspCityId=1&cityname=北京".getBytes(StandardCharsets.UTF_8)), shadowOf(web).getLastLoadedUrl());
        // Any other page is left to the WebView and returns false.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://paycenter.example/wap/other"));
    }
}
