/*
 * Checks the price list screen, checksPriceActivity, against a BackendServer after signing in, and
 * provides the await and signIn helpers other tests import statically. signIn resets
 * CityCateCache, logs in, saves the login through LoginDbHelper, then fetches the city and
 * category lists and writes each to e_<productLine>_<list>.dat, blocking until all three answers
 * arrived. Tests drive the city and category selectors with choose() and read the rows by forcing
 * a layout pass on the RecyclerView.
 */
package com.dortefen.wbmarketing.prices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.Bean.PricesDetialBean;
import com.dortefen.wbmarketing.utils.CityCateCache;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.widget.SelectList.SelectListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PriceListTest {
    private BackendServer backend;
    private checksPriceActivity activity;

    /** Runs the main looper until done() holds (or 10 s pass). */
    public interface Condition {
        /**
         * Polled between looper rounds until it returns true.
         */
        boolean done();
    }

    public static void await(Condition condition) throws InterruptedException {
        // Up to 1000 rounds of idle plus a 10 ms sleep, about 10 s in total.
        for (int i = 0; i < 1000 && !condition.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more so a timeout fails with "timed out" instead of returning silently.
        assertTrue("timed out", condition.done());
    }

    /** Signs in as the stand-in's account and caches its city and category lists, as MainActivity does. */
    public static LoginDataBean signIn(final Context context, String user, String password) throws Exception {
        // Cleared first so lists cached by an earlier sign-in are not reused.
        CityCateCache.getInstance(context).reset();
        LoginDbHelper.init(context);
        // Counts answers: the login adds one, then each list adds one, so the waits are for 1 and
        // then 3.
        final List<Object> done = new ArrayList<>();
        // Only onSuccess is overridden, so a failed login never adds to done and await times out.
        ApiClient.getInstance(context).login(user, password).enqueue(new ApiCallback<LoginDataBean>(context, false) {
            @Override
            public void onSuccess(LoginDataBean login) {
                LoginDbHelper.saveLoginData(login);
                done.add(login);
            }
        });
        await(() -> done.size() == 1);
        // Read back from LoginDbHelper, so the saved copy supplies the product line and agency
        // flag.
        final LoginDataBean login = LoginDbHelper.getLoginData();
        for (final String list : new String[]{"city", "category"}) {
            ApiCallback<String> save = new ApiCallback<String>(context, false) {
                @Override
                public void onSuccess(String answer) {
                    try (FileOutputStream out = context.openFileOutput("e_" + login.getProductLine() + "_" + list + ".dat", Context.MODE_PRIVATE)) {
                        out.write(answer.getBytes("UTF-8"));
                        done.add(list);
                    } catch (Exception e) {
                        // The callback cannot throw checked exceptions, so they are wrapped.
                        throw new RuntimeException(e);
                    }
                }
            };
            if (list.equals("city")) {
                // The city list depends on the agency flag, the category list on the product line.
                ApiClient.getInstance(context).fetchCityList(login.getIsAgency()).enqueue(save);
            } else {
                ApiClient.getInstance(context).fetchCategoryList(login.getProductLine()).enqueue(save);
            }
        }
        await(() -> done.size() == 3);
        return login;
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Started before signIn, which needs it for all three requests.
        backend = BackendServer.startFor(context);
        signIn(context, "lisi", "654321");
        activity = Robolectric.buildActivity(checksPriceActivity.class).setup().get();
        // The screen is ready once ll_price becomes visible.
        await(() -> activity.findViewById(R.id.ll_price).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Gives "city/category" from the two selector buttons' texts.
     */
    private String labels() {
        return ((Button) activity.findViewById(R.id.cityButton)).getText() + "/"
                + ((Button) activity.findViewById(R.id.categoryButton)).getText();
    }

    /** The rows on screen, each as "name price pv". */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.price_list);
        // A forced measure and layout at 480 × 800 makes the RecyclerView create its rows; without
        // it there may be no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_price)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tv_pv)).getText());
        }
        return rows;
    }

    /** Opens the selector and taps the names in turn, one per level. */
    private void choose(int button, String... names) {
        // Opens the selector, whose ListViews are its children in level order.
        activity.findViewById(button).performClick();
        SelectListView selector = activity.findViewById(R.id.select_view);
        for (int level = 0; level < names.length; level++) {
            ListView list = (ListView) selector.getChildAt(level);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Items are compared to the name directly, and every matching row is clicked.
                if (names[level].equals(list.getAdapter().getItem(i))) {
                    list.performItemClick(null, i, i);
                }
            }
        }
    }

    @Test
    public void pricesFollowTheChosenCityAndCategory() throws Exception {
        // the login's defaults: Shanghai (factor 1.5), category path 6,61,611
        assertEquals("上海/销售,销售代表,电话销售", labels());
        // One row at the default selection.
        assertEquals("[简历下载包（50份） 1200元 /]", rows().toString());

        // Guangzhou (factor 1.2), then a third-level category down 餐饮 > 服务员
        choose(R.id.cityButton, "广州");
        // The new city's price shows once the answer arrives.
        await(() -> rows().toString().contains("960元"));
        choose(R.id.categoryButton, "餐饮", "服务员", "前厅");
        await(() -> rows().toString().contains("480元"));
        assertEquals("[职位置顶（周） 480元 约1800次]", rows().toString());
        // The category label shows only the last chosen level.
        assertEquals("广州/前厅", labels());
    }

    @Test
    public void aRowBoundAgainAtAnOddPositionLosesTheEvenRowsTint() {
        // The same bean at both positions, so only the position differs between the two binds.
        PricesDetialBean price = new PricesDetialBean();
        price.setDesc("职位置顶（周）");
        price.setPriceDesc("480元");
        price.setPvDesc("");
        PriceListAdapter adapter = new PriceListAdapter(activity, Arrays.asList(price, price));
        // A plain FrameLayout serves as parent; view type 0.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        // Binding the holder again at odd position 1 must replace the background set for even
        // position 0 with transparent.
        adapter.onBindViewHolder(row, 1);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.itemView.findViewById(R.id.item).getBackground()).getColor());
    }

    @Test
    public void aFailedRequestPutsTheLabelsBack() throws Exception {
        // With the server down, the request after the choice fails.
        backend.stop();
        choose(R.id.cityButton, "广州");
        // The label changes at once, before the request answers.
        assertEquals("广州/销售,销售代表,电话销售", labels());
        await(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the city label is back to the previous value.
        assertEquals("上海/销售,销售代表,电话销售", labels());
    }
}
