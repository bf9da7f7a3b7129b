/*
 * Exercises ApiClient's request methods end to end against a BackendServer started for each test,
 * recording callbacks in lists and pumping the main looper until they answer. Recorder routes
 * results so both the value and the order of error callbacks can be checked: onSuccess and onError
 * append to answers, the latter adding the ApiException itself, while onError and onFailure each
 * log a prefixed message in failures. Tests cover bean and list parsing with the loading dialog,
 * string answers that honour a cache version, refusal, HTTP and network error codes, cancellation,
 * and NearByCallback's three outcomes.
 */
package com.dortefen.wbmarketing.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.Bean.PricesDetialBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private Context context;
    private BackendServer backend;
    private ApiClient api;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = BackendServer.startFor(context);
        // Shared through getInstance for every test in the class.
        api = ApiClient.getInstance(context);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the main looper until the callback has answered (or 10 s pass). */
    private static void await(List<?> answers) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep, about 10 s; the sleep gives the network
        // thread time to post its answer.
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with "no answer" when the bound runs out.
        assertFalse("no answer", answers.isEmpty());
    }

    /** Records onSuccess as the value and a failure as the ApiException. */
    private static class Recorder<T> extends ApiCallback<T> {
        /**
         * Successful values and, from onError, the ApiException, so await also returns on an
         * error.
         */
        final List<Object> answers = new ArrayList<>();
        /**
         * Messages prefixed "error:" or "failure:" in the order the callbacks ran.
         */
        final List<String> failures = new ArrayList<>();

        /**
         * showLoading goes straight to ApiCallback; only the price request below passes true.
         */
        Recorder(Context context, boolean showLoading) {
            super(context, showLoading);
        }

        @Override
        public void onSuccess(T result) {
            answers.add(result);
        }

        @Override
        public void onError(ApiException e) {
            failures.add("error:" + e.getMessage());
            answers.add(e);
        }

        @Override
        public void onFailure(ApiException e) {
            // onFailure adds nothing to answers, so await depends on onError having run as well.
            failures.add("failure:" + e.getMessage());
        }
    }

    /**
     * Today shifted by offset days in yyyy-MM-dd, so day(-1) is yesterday and day(-90) ninety days
     * back.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void beanAnswersAreParsedFromTheStandInsData() throws Exception {
        // No loading dialog here, so the application context is enough.
        Recorder<LoginDataBean> login = new Recorder<LoginDataBean>(context, false) {};
        api.login("lisi", "654321").enqueue(login);
        await(login.answers);
        LoginDataBean bean = (LoginDataBean) login.answers.get(0);
        assertEquals(100002, bean.getProductLine());
        assertEquals("c2001", bean.getUserCrmId());
        assertTrue(bean.getInterfaceCtrl().isZp_zx());

        // a list of beans; the flag shows the loading dialog while the request runs
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder<List<PricesDetialBean>> prices = new Recorder<List<PricesDetialBean>>(activity, true) {};
        ApiClient.getService(activity).getPriceList(100001, "11", "1").enqueue(prices);
        // Read right after enqueue, before the looper runs, so the dialog must be shown
        // synchronously.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(prices.answers);
        // Dismissed by the time the answer is delivered.
        assertFalse(loading.isShowing());
        @SuppressWarnings("unchecked")
        List<PricesDetialBean> list = (List<PricesDetialBean>) prices.answers.get(0);
        assertEquals(2, list.size());
        // Beijing's price factor 1.5 on the seed's 1200 and 3000
        assertEquals("1800元", list.get(0).getPriceDesc());
        // The pv value is scaled the same way as the price: 3000 × 1.5 = 4500.
        assertEquals("约4500次", list.get(0).getPvDesc());
    }

    @Test
    public void stringAnswerCoversTheRequestedDaysAndHonoursTheCacheVersion() throws Exception {
        Recorder<String> pv = new Recorder<String>(context, false) {};
        // From ninety days back to yesterday inclusive, which is exactly 90 days; cache version
        // "0" asks for the full data.
        api.requestDailyPv(100001, "1", "1,11", day(-90), day(-1), "0").enqueue(pv);
        await(pv.answers);
        JSONObject data = new JSONObject((String) pv.answers.get(0)).getJSONObject("data");
        // 1 marks a full answer with a list; the second request expects 0.
        assertEquals(1, data.getInt("cacheCode"));
        JSONArray days = data.getJSONArray("list");
        assertEquals(90, days.length());
        // The list runs oldest first: index 0 is day(-90) and index 89 is day(-1).
        assertEquals(day(-90), days.getJSONObject(0).getString("rptDate"));
        assertEquals(day(-1), days.getJSONObject(89).getString("rptDate"));
        // the pie shares go one level down: Beijing's two districts
        assertEquals(2, data.getJSONArray("pv90").length());
        assertEquals("朝阳", data.getJSONArray("pv90").getJSONObject(0).getString("dispCityName"));

        Recorder<String> again = new Recorder<String>(context, false) {};
        // Sending back the cacheVersion just returned gets cacheCode 0 and no list.
        api.requestDailyPv(100001, "1", "1,11", day(-90), day(-1), data.getString("cacheVersion")).enqueue(again);
        await(again.answers);
        JSONObject cached = new JSONObject((String) again.answers.get(0)).getJSONObject("data");
        assertEquals(0, cached.getInt("cacheCode"));
        assertFalse(cached.has("list"));
    }

    @Test
    public void errorAnswersReachOnErrorAndOnFailure() throws Exception {
        // a refusal in the answer (ret 2) for a bean callback
        Recorder<LoginDataBean> wrongPassword = new Recorder<LoginDataBean>(context, false) {};
        api.login("zhangsan", "000000").enqueue(wrongPassword);
        await(wrongPassword.answers);
        // The ret value of the answer becomes the ApiException code.
        assertEquals(2, ((ApiException) wrongPassword.answers.get(0)).getCode());
        // onError runs before onFailure, both with the server's message.
        assertEquals("[error:密码错误, failure:密码错误]", wrongPassword.failures.toString());

        // an HTTP error: another salesman's private opportunity
        Map<String, String> param = new HashMap<>();
        param.put("opportunityId", "9001");
        // Owner c2001 is not the owner of opportunity 9001 in the seed data, so the request is
        // refused.
        param.put("ownerId", "c2001");
        Recorder<String> refused = new Recorder<String>(context, false) {};
        api.getOpportunityDetail(param).enqueue(refused);
        await(refused.answers);
        // The HTTP status becomes the ApiException code.
        assertEquals(404, ((ApiException) refused.answers.get(0)).getCode());
        assertEquals("[error:商机不存在或无权查看, failure:商机不存在或无权查看]", refused.failures.toString());

        // Stopping the server makes the next connection fail.
        backend.stop();
        Recorder<String> unreachable = new Recorder<String>(context, false) {};
        api.getCityList().enqueue(unreachable);
        await(unreachable.answers);
        assertEquals(ApiException.CODE_NETWORK, ((ApiException) unreachable.answers.get(0)).getCode());
        // Both onError and onFailure ran for the network error.
        assertEquals(2, unreachable.failures.size());
    }

    @Test
    public void cancelledCallbackReceivesNothing() throws Exception {
        Recorder<String> cancelled = new Recorder<String>(context, false) {};
        api.fetchCityList(0).enqueue(cancelled);
        // Cancelled right after enqueue, before the looper has run.
        cancelled.cancel();
        Recorder<String> later = new Recorder<String>(context, false) {};
        api.fetchCityList(1).enqueue(later);
        await(later.answers);
        // The sleep and extra idle give any late answer for the cancelled call time to arrive
        // before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.answers.isEmpty() && cancelled.failures.isEmpty());
        // isAgency 1 lists only the agency cities
        assertEquals(2, new JSONObject((String) later.answers.get(0)).getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void nearbyCallbackTellsBusinessesNoDataAndErrorsApart() throws Exception {
        final List<String> events = new ArrayList<>();
        final List<Object> found = new ArrayList<>();
        // A local class so each request gets a fresh callback writing into the same events and
        // found lists.
        class Nearby extends NearByCallback<Map<String, List<Map<String, Object>>>> {
            Nearby() {
                super(context);
            }

            @Override
            public void onSuccess(Map<String, List<Map<String, Object>>> response) {
                // Only the list field is kept; the test checks its entries' vip and distance
                // values.
                found.add(response.get("list"));
                events.add("success");
            }

            @Override
            public void onNoData(String message) {
                events.add("noData:" + message);
            }

            @Override
            public void onError(String message) {
                events.add("error:" + message);
            }

            @Override
            public void onFailure(ApiException e) {
                events.add("failure");
            }
        }
        // Chaoyang's centre: members only, within 5 km, all of them members and nearest first
        api.nearbyBusinesses(100001, 116.443f, 39.921f, "1", "", 1, 5).enqueue(new Nearby());
        await(events);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list = (List<Map<String, Object>>) found.get(0);
        assertFalse(list.isEmpty());
        // Starts at 0 so the first distance passes the order check.
        double last = 0;
        for (Map<String, Object> b : list) {
            assertEquals(true, b.get("vip"));
            double distance = ((Number) b.get("distance")).doubleValue();
            // Distances are in metres: each at most 5000 and none smaller than the one before.
            assertTrue(distance <= 5000 && distance >= last);
            last = distance;
        }
        events.clear();
        // A valid point with no matching businesses.
        api.nearbyBusinesses(100001, 100f, 10f, "", "", 0, 5).enqueue(new Nearby());
        await(events);
        // A longitude of 999 is outside the valid range.
        api.nearbyBusinesses(100001, 999f, 10f, "", "", 0, 5).enqueue(new Nearby());
        // await(events) would return at once since events already holds one entry, so this waits
        // for the second.
        for (int i = 0; i < 1000 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Order shows the no-data answer came before the location error.
        assertEquals("[noData:附近没有符合条件的商家, error:定位信息有误]", events.toString());
    }
}
