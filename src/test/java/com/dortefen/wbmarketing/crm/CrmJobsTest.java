package com.dortefen.wbmarketing.crm;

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
import com.google.gson.JsonObject;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The CRM jobs, each started from the CRM home's tiles as a user would, against the backend
 * stand-in signed in as its seed account zhangsan (private c1001, user u1001, Beijing).
 */
@RunWith(RobolectricTestRunner.class)
public class CrmJobsTest {

    /** Hosts the CRM tab the way the main screen does. */
    public static class Home extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CrmMainFragment()).commitNow();
        }
    }

    private static final int PRIVATE = 0, PUBLIC = 1, TEMP = 2, CHARGE = 3, INPUT = 5, VIP = 6, CONTRACTS = 7;
    private static final String KEY = "30819F300D06092A864886F70D010101050003818D0030818902818100BDAF61DDAC07F5ACC6299B7FB6D993E1ED050862B793D36BDBA1E97D17A78D6B95B79A646883048CA895B0EAC31E0E2B5F75FF7F6F95E290E2C6BE7B0C1960191D590BCA41A9ED9A73884F41D256AD3815DAF66A87CF0C639408FF0EEC3F23C1649CC0B5388540643E13B8675F5032481647E6DE327461BEE81A2FF7BE3CD1C10203010001";

    private BackendServer backend;
    private Home home;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend = BackendServer.startFor(RuntimeEnvironment.getApplication());
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(new File(BackendServer.SEED).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        LoginDbHelper.init(RuntimeEnvironment.getApplication());
        LoginDbHelper.saveLoginData(new Gson().fromJson(
                seed.getAsJsonArray("accounts").get(0).getAsJsonObject().get("login"), LoginDataBean.class));
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** Runs the main looper (and its clock) until done, for at most 20 s of waiting. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out: " + what, done.getAsBoolean());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps tile i of the CRM home and starts the screen it asks for. */
    private <T extends Activity> ActivityController<T> openTile(int tile, Class<T> type) {
        ViewGroup grid = home.findViewById(R.id.rl_crm_parent);
        grid.getChildAt(tile).performClick();
        return next(home, type);
    }

    /** Starts the screen that from asked for last. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Texts of view id in the rows on screen, top down. */
    private static List<String> shown(RecyclerView rv, int id) {
        settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static View row(RecyclerView rv, int id, String text) {
        settle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView view = rv.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown in " + shown(rv, id));
    }

    private static void click(View view) {
        view.performClick();
        settle();
    }

    /** A finger moving from (x0, y0) to (x1, y1) over the view, in steps. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    private static void pull(View refresh) {
        drag(refresh, 100, 20, 100, 350);
    }

    /** Scrolls the list to its end, then pushes up. */
    private static void push(View refresh, RecyclerView rv) {
        rv.scrollBy(0, 100000);
        drag(refresh, 100, 350, 100, 20);
    }

    private static Dialog dialog() {
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private static String poolTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.main_title)).getText().toString();
    }

    private ActivityController<CrmPrivateListActivity> loadedPool(int tile) throws InterruptedException {
        final ActivityController<CrmPrivateListActivity> pool = openTile(tile, CrmPrivateListActivity.class);
        final RecyclerView rv = list(pool.get(), R.id.rv_opportunity);
        waitFor("pool loaded", () -> count(rv) >= 0);
        return pool;
    }

    /** Brings a pool back to the front, as after the screen it opened closes; it reloads 500 ms later. */
    private static RecyclerView returnTo(ActivityController<CrmPrivateListActivity> pool) {
        pool.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return list(pool.get(), R.id.rv_opportunity);
    }

    private static String hexTokenOf(WebView web, String prefix) {
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(prefix));
        String token = url.substring(prefix.length());
        assertTrue(token, token.matches("[0-9A-F]+"));
        return token;
    }

    /** Hex length of the RSA cipher text of this payload under the 1024-bit key: 128 bytes a block of up to 117. */
    private static int cipherHexLength(String json) {
        int bytes = json.getBytes(StandardCharsets.UTF_8).length;
        return (bytes + 116) / 117 * 256;
    }

    // ------------------------------------------------------------------ J2 private and temp pools, J8 release

    @Test
    public void privatePoolSortsByTabAndReleasingWithAReasonRemovesTheOpportunity() throws Exception {
        ActivityController<CrmPrivateListActivity> pool = loadedPool(PRIVATE);
        RecyclerView rv = list(pool.get(), R.id.rv_opportunity);
        // c1001's private pool, last followed first (9002 five days old, 9001 twelve)
        assertEquals(Arrays.asList("海淀安居搬家", "北京顺达家政"), shown(rv, R.id.tv_opportunity_up_name));
        assertEquals("私有库 (2/30)", poolTitle(pool.get()));
        // tab 1: soonest to be released first
        ViewGroup tabs = pool.get().findViewById(R.id.ll_opportunity_select_bar);
        assertEquals("释放时间", ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getText().toString());
        click(tabs.getChildAt(1));
        waitFor("sorted by release", () -> "北京顺达家政".equals(shown(rv, R.id.tv_opportunity_up_name).get(0)));
        assertTrue(((ViewGroup) tabs.getChildAt(1)).getChildAt(0).isSelected());

        // release 北京顺达家政 with the stand-in's second reason
        click(row(rv, R.id.tv_opportunity_up_name, "北京顺达家政"));
        ActivityController<OpportunityDetailActivity> detail = next(pool.get(), OpportunityDetailActivity.class);
        TextView release = detail.get().findViewById(R.id.tv_opp_foot_single);
        assertEquals("释放", release.getText().toString());
        click(release);
        RecyclerView reasons = dialog().findViewById(R.id.rv_release);
        assertEquals(Arrays.asList("客户无意向", "联系不上", "已与他人合作"), shown(reasons, R.id.tv_release));
        click(row(reasons, R.id.tv_release, "联系不上"));
        assertTrue(detail.get().isFinishing());
        detail.destroy();
        RecyclerView reloaded = returnTo(pool);
        waitFor("released", () -> count(reloaded) == 1);
        assertEquals(Arrays.asList("海淀安居搬家"), shown(reloaded, R.id.tv_opportunity_up_name));
        assertEquals("私有库 (1/30)", poolTitle(pool.get()));
    }

    // ------------------------------------------------------------------ J2 public pool: tabs, pull, push; C8, C9, C11

    @Test
    public void publicPoolPagesRefreshesOnItsTabAndStopsTheSpinnerOnFailure() throws Exception {
        ActivityController<CrmPrivateListActivity> pool = loadedPool(PUBLIC);
        final RecyclerView rv = list(pool.get(), R.id.rv_opportunity);
        View refresh = pool.get().findViewById(R.id.refresh_opportunity);
        assertEquals("公海", poolTitle(pool.get()));
        // 20 public opportunities of the product line, 15 a page, last refreshed first
        assertEquals(15, count(rv));
        assertEquals(Arrays.asList("南山洁净家政", "福田速达物流"), shown(rv, R.id.tv_opportunity_up_name).subList(0, 2));
        push(refresh, rv);
        waitFor("page 2", () -> count(rv) == 20);
        assertEquals(0f, rv.getTranslationY(), 0);

        // tab 1 (soonest released first) and its page 2; a pull reloads tab 1 from page 1, and
        // paging starts again
        ViewGroup tabs = pool.get().findViewById(R.id.ll_opportunity_select_bar);
        click(tabs.getChildAt(1));
        waitFor("tab 1", () -> count(rv) == 15 && "回龙观速修电脑".equals(shown(rv, R.id.tv_opportunity_up_name).get(0)));
        push(refresh, rv);
        waitFor("page 2 of tab 1", () -> count(rv) == 20);
        rv.scrollToPosition(0);
        settle();
        pull(refresh);
        waitFor("refreshed", () -> count(rv) == 15 && rv.getTranslationY() == 0);
        assertEquals("回龙观速修电脑", shown(rv, R.id.tv_opportunity_up_name).get(0));
        assertTrue(((ViewGroup) tabs.getChildAt(1)).getChildAt(0).isSelected());
        push(refresh, rv);
        waitFor("page 2 again", () -> count(rv) == 20);
        rv.scrollToPosition(19);
        List<String> end = shown(rv, R.id.tv_opportunity_up_name);
        assertEquals("南山洁净家政", end.get(end.size() - 1));

        // the server gone: the pull ends with the error, not a spinning header
        backend.stop();
        rv.scrollToPosition(0);
        settle();
        pull(refresh);
        waitFor("failure shown", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0f, rv.getTranslationY(), 0);
    }

    // ------------------------------------------------------------------ J3 VIP list, J4 swipe to delete

    @Test
    public void vipListLoadsMoreAndASwipedAwayCustomerIsGoneOnReload() throws Exception {
        ActivityController<CrmPrivateListActivity> vips = loadedPool(VIP);
        final RecyclerView rv = list(vips.get(), R.id.rv_opportunity);
        View refresh = vips.get().findViewById(R.id.refresh_opportunity);
        assertEquals("重点客户", poolTitle(vips.get()));
        assertEquals(View.GONE, vips.get().findViewById(R.id.ll_opportunity_select_bar).getVisibility());
        // u1001's 18 key customers, latest added first; a company shows its name, a person the contact
        assertEquals(15, count(rv));
        assertEquals(Arrays.asList("钱伟", "北京顺达家政服务有限公司"), shown(rv, R.id.tv_opportunity_up_name).subList(0, 2));
        push(refresh, rv);
        waitFor("page 2", () -> count(rv) == 18);

        // swipe the top row away and confirm
        rv.scrollToPosition(0);
        settle();
        View top = row(rv, R.id.tv_opportunity_up_name, "钱伟");
        float y = top.getTop() + top.getHeight() / 2f;
        drag(refresh, 10, y, 300, y);
        waitFor("delete dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("removed", () -> count(rv) == 17);
        pull(refresh);
        waitFor("reloaded", () -> rv.getTranslationY() == 0 && count(rv) == 15);
        assertEquals("北京顺达家政服务有限公司", shown(rv, R.id.tv_opportunity_up_name).get(0));
    }

    // ------------------------------------------------------------------ J13 entry, with its checks; J3 add button

    @Test
    public void entryChecksItsFieldsThenFilesTheOpportunityInTheChosenPool() throws Exception {
        ActivityController<EntryOpportunityActivity> entry = openTile(INPUT, EntryOpportunityActivity.class);
        Activity form = entry.get();
        assertEquals("商机录入", poolTitle(form));
        assertEquals("北京", ((TextView) form.findViewById(R.id.tv_entry_city)).getText().toString());
        View submit = form.findViewById(R.id.submit);
        click(submit);
        Dialog warning = dialog();
        assertEquals("联系人不能为空", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.dismiss();

        ((EditText) form.findViewById(R.id.et_name)).setText("马力");
        click(submit);
        assertEquals("公司名称不能为空", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        ((EditText) form.findViewById(R.id.et_com_name)).setText("朝阳马力汽修");
        ((EditText) form.findViewById(R.id.et_phone_number)).setText("12345");
        click(submit);
        assertEquals("不是有效的电话号码", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        ((EditText) form.findViewById(R.id.et_phone_number)).setText("010-65001234");
        click(submit);
        AlertDialog chooser = (AlertDialog) dialog();
        shadowOf(chooser.getListView()).performItemClick(0);
        waitFor("filed", form::isFinishing);
        assertEquals("录入成功！", ShadowToast.getTextOfLatestToast());

        ActivityController<CrmPrivateListActivity> pool = loadedPool(PRIVATE);
        assertTrue(shown(list(pool.get(), R.id.rv_opportunity), R.id.tv_opportunity_up_name).contains("朝阳马力汽修"));

        // a person as a key customer, from the VIP list's add button
        ActivityController<CrmPrivateListActivity> vips = loadedPool(VIP);
        click(vips.get().findViewById(R.id.iv_title_add));
        Activity vipForm = next(vips.get(), EntryOpportunityActivity.class).get();
        assertEquals("重点客户录入", poolTitle(vipForm));
        click(vipForm.findViewById(R.id.radio_person));
        assertEquals(View.GONE, vipForm.findViewById(R.id.rl_add_company).getVisibility());
        ((EditText) vipForm.findViewById(R.id.et_name)).setText("赵小明");
        ((EditText) vipForm.findViewById(R.id.et_phone_number)).setText("13912345678");
        click(vipForm.findViewById(R.id.submit));
        waitFor("added", vipForm::isFinishing);
        RecyclerView reloaded = returnTo(vips);
        waitFor("new key customer first", () -> "赵小明".equals(shown(reloaded, R.id.tv_opportunity_up_name).get(0)));
    }

    // ------------------------------------------------------------------ J5 detail, J11 add user, J14 add contract, J7 more

    @Test
    public void detailAddsAUserWhoseContractPageGetsAnRsaTokenAndMoreShowsFourSections() throws Exception {
        ActivityController<CrmPrivateListActivity> pool = loadedPool(PRIVATE);
        click(row(list(pool.get(), R.id.rv_opportunity), R.id.tv_opportunity_up_name, "北京顺达家政"));
        ActivityController<OpportunityDetailActivity> detail = next(pool.get(), OpportunityDetailActivity.class);
        final RecyclerView rv = list(detail.get(), R.id.rv_detail1);
        waitFor("detail", () -> count(rv) == 2);
        assertEquals("商机详情", poolTitle(detail.get()));
        assertEquals(Arrays.asList("北京顺达家政"), shown(rv, R.id.tv_opp_detail1_name));
        assertEquals(Arrays.asList("王军"), shown(rv, R.id.tv_opp_detail1_person));

        // add the 58 user "shunda58"; the page reloads with its row
        click(rv.getChildAt(0).findViewById(R.id.ib_opp_detail_add));
        Dialog addUser = dialog();
        click(addUser.findViewById(R.id.tv_add_confirm));
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) addUser.findViewById(R.id.et_add_user_name)).setText("shunda58");
        click(addUser.findViewById(R.id.tv_add_confirm));
        waitFor("user row", () -> count(rv) == 3);
        assertFalse(addUser.isShowing());
        assertEquals(Arrays.asList("shunda58"), shown(rv, R.id.tv_opp_detail1_username));

        // its contract page: the address carries the RSA token of this user, company and salesman
        click(row(rv, R.id.tv_opp_detail1_username, "shunda58").findViewById(R.id.tv_opp_detail1_contract));
        ActivityController<AddContractActivity> contract = next(detail.get(), AddContractActivity.class);
        Intent extras = contract.get().getIntent();
        String payload = "{\"userName\":\"shunda58\",\"userId\":\"" + extras.getStringExtra("user_id")
                + "\",\"saleId\":\"u1001\",\"entName\":\"北京顺达家政\",\"systemFlag\":\"crm_e\"}";
        String token = hexTokenOf((WebView) contract.get().findViewById(R.id.wv_add_contract),
                "https://contracts.example/econtractmobile/contract/create/addHYContractMobile?token=");
        assertEquals(cipherHexLength(payload), token.length());

        // more: four collapsed sections; opening the first lists the base info
        click(rv.getChildAt(count(rv) - 1).findViewById(R.id.rl_opp_detail_foot));
        ActivityController<OpportunityDetailMoreActivity> more = next(detail.get(), OpportunityDetailMoreActivity.class);
        final RecyclerView sections = list(more.get(), R.id.rv_opportunity_detail_more);
        waitFor("sections", () -> count(sections) == 4);
        assertEquals(Arrays.asList("基本信息", "联系人", "跟进记录", "其他信息"), shown(sections, R.id.tv_opportunity_group_name));
        click(sections.getChildAt(0));
        assertEquals(4 + 11, count(sections));
        List<String> labels = shown(sections, R.id.tv_hint);
        List<String> values = shown(sections, R.id.tv_content);
        assertEquals("私有库", values.get(labels.indexOf("库名字")));
        assertEquals("张三", values.get(labels.indexOf("绑定人名称")));
        click(sections.getChildAt(0));
        assertEquals(4, count(sections));
    }

    // ------------------------------------------------------------------ J9 bind from the public pool, J10 transfer from the temp pool

    @Test
    public void bindingAPublicOpportunityAndTransferringATempOneMoveThemIntoThePrivatePool() throws Exception {
        ActivityController<CrmPrivateListActivity> pool = loadedPool(PUBLIC);
        click(row(list(pool.get(), R.id.rv_opportunity), R.id.tv_opportunity_up_name, "福田速达物流"));
        ActivityController<OpportunityDetailActivity> detail = next(pool.get(), OpportunityDetailActivity.class);
        waitFor("detail", () -> count(list(detail.get(), R.id.rv_detail1)) == 2);
        assertEquals(View.GONE, list(detail.get(), R.id.rv_detail1).getChildAt(0).findViewById(R.id.ib_opp_detail_add).getVisibility());
        TextView bind = detail.get().findViewById(R.id.tv_opp_foot_single);
        assertEquals("绑定", bind.getText().toString());
        click(bind);
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(0);
        waitFor("bound", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));

        ActivityController<CrmPrivateListActivity> temp = loadedPool(TEMP);
        assertEquals("临时库 (2/30)", poolTitle(temp.get()));
        click(row(list(temp.get(), R.id.rv_opportunity), R.id.tv_opportunity_up_name, "朝阳美家装修"));
        ActivityController<OpportunityDetailActivity> tempDetail = next(temp.get(), OpportunityDetailActivity.class);
        assertEquals(View.VISIBLE, tempDetail.get().findViewById(R.id.ll_opp_foot_double).getVisibility());
        click(tempDetail.get().findViewById(R.id.tv_opp_foot_left));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("transferred", () -> "已转入私有库".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView tempPool = returnTo(temp);
        waitFor("transferred out", () -> count(tempPool) == 1);
        assertEquals(Arrays.asList("京东方物流"), shown(tempPool, R.id.tv_opportunity_up_name));

        List<String> privatePool = shown(list(loadedPool(PRIVATE).get(), R.id.rv_opportunity), R.id.tv_opportunity_up_name);
        assertTrue(privatePool.toString(), privatePool.containsAll(Arrays.asList("福田速达物流", "朝阳美家装修")));
    }

    // ------------------------------------------------------------------ J6 VIP detail, J12 bind a user to it

    @Test
    public void vipDetailBindsAUserAndShowsItAfterTheReload() throws Exception {
        ActivityController<CrmPrivateListActivity> vips = loadedPool(VIP);
        click(row(list(vips.get(), R.id.rv_opportunity), R.id.tv_opportunity_up_name, "北京顺达家政服务有限公司"));
        ActivityController<OpportunityDetailActivity> detail = next(vips.get(), OpportunityDetailActivity.class);
        final RecyclerView rv = list(detail.get(), R.id.rv_detail1);
        waitFor("vip detail", () -> count(rv) == 2);
        assertEquals(Arrays.asList("shunda"), shown(rv, R.id.tv_opp_detail1_username));
        click(rv.getChildAt(0).findViewById(R.id.ib_opp_detail_add));
        Dialog addUser = dialog();
        click(addUser.findViewById(R.id.ib_add_ganji));
        ((EditText) addUser.findViewById(R.id.et_add_user_name)).setText("lele-赶集");
        click(addUser.findViewById(R.id.tv_add_confirm));
        waitFor("bound user", () -> count(rv) == 3);
        // a bound user shows up to its first '-'
        assertEquals(Arrays.asList("shunda", "lele"), shown(rv, R.id.tv_opp_detail1_username));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ J15 my contracts, J16 recharge

    @Test
    public void contractsPageCarriesTheSalesmansTokenAndRechargeLoadsTheServersPayPage() throws Exception {
        Activity contracts = openTile(CONTRACTS, ElectronicContractActivity.class).get();
        String token = hexTokenOf((WebView) contracts.findViewById(R.id.webView_electronic_contract),
                "https://contracts.example/econtractmobile/contract/my/searchHYContractMobile?token=");
        assertEquals(cipherHexLength("{\"saleId\":\"u1001\",\"systemFlag\":\"crm_e\"}"), token.length());

        Activity recharge = openTile(CHARGE, RechargeActivity.class).get();
        final WebView web = recharge.findViewById(R.id.wv_recharge);
        waitFor("pay page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(backend.getBaseUrl() + "pay/cashier?bspId=u1001&bspCityId=1", shadowOf(web).getLastLoadedUrl());
        String bspData = Base64.getEncoder().encodeToString("bspId=u1001&bspCityId=1&cityname=北京".getBytes(StandardCharsets.UTF_8));
        // the offline scan-pay page is loaded again with the server's bspData; other pages are left alone
        String scanPay = "https://pay.paycenter.example/wap/offLineScanPay?orderId=77";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, scanPay));
        assertEquals(scanPay + "&bspData=" + bspData, shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://paycenter.example/wap/other"));
    }
}
