/*
 * Unit checks for the utils layer with no server: LoginDbHelper persistence, CityCateCache and
 * ResumeNumCache turning cached JSON files into nested maps keyed by name or date, FileSizeUtils
 * size text and descriptor use, and the PvStatCache and ResumeStatsCache chart entries. Each test
 * writes its JSON into the app files directory with write() and clears the matching cache object
 * before reading, so results come from the file just written.
 */
package com.dortefen.wbmarketing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Initialised before each test, since every login() call saves through it.
        LoginDbHelper.init(context);
    }

    private void write(String name, String text) throws Exception {
        // Writes UTF-8 into the app files directory, replacing any earlier content.
        FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Saves a bean with only username, product line and hy_zx set; other flags keep their
     * defaults.
     */
    private LoginDataBean login(int productLine) {
        LoginDataBean bean = new LoginDataBean();
        bean.setUsername("zhangsan");
        bean.setProductLine(productLine);
        LoginDataBean.InterfaceCtrlBean ctrl = new LoginDataBean.InterfaceCtrlBean();
        ctrl.setHy_zx(true);
        bean.setInterfaceCtrl(ctrl);
        LoginDbHelper.saveLoginData(bean);
        return bean;
    }

    @Test
    public void savedLoginIsReadBackWithItsFlags() {
        // Nothing is saved before the first login() call in this test.
        assertNull(LoginDbHelper.getLoginData());
        login(100001);
        // The second save wins: 100002 is read back.
        login(100002);
        LoginDataBean read = LoginDbHelper.getLoginData();
        assertEquals("zhangsan", read.getUsername());
        assertEquals(100002, read.getProductLine());
        assertTrue(read.isHy_zx());
        // A flag never set reads back as false.
        assertEquals(false, read.isZp_qd());
    }

    @Test
    public void cityCateCacheReadsCachedListsIntoPickerMaps() throws Exception {
        login(100001);
        // Reset before reading so earlier cached content cannot answer; with no file yet,
        // readCache gives "".
        new CityCateCache(context).reset();
        assertEquals("", CityCateCache.getInstance(context).readCache("100001_city.dat"));

        write("e_100001_city.dat", "{\"data\":{\"list\":[{\"cityid\":\"1\",\"cityname\":\"北京\",\"depth\":\"1\","
                + "\"lat\":\"39.9\",\"lon\":\"116.4\",\"subcity\":[{\"cityid\":\"11\",\"cityname\":\"海淀\","
                + "\"depth\":\"2\",\"lat\":\"39.95\",\"lon\":\"116.3\"}]}]}}");
        write("e_100001_category.dat", "{\"data\":{\"list\":[{\"cateid\":\"9\",\"catename\":\"餐饮\",\"depth\":\"1\","
                + "\"subcate\":[{\"cateid\":\"91\",\"catename\":\"火锅\",\"depth\":\"2\",\"subcate\":["
                + "{\"cateid\":\"911\",\"catename\":\"川味\",\"depth\":\"3\"}]}]}]}}");
        // The name passed lacks the e_ prefix the file was written with; the maps are keyed by
        // cityname, with subcity nested the same way.
        Map cities = CityCateCache.getCityMap("100001_city.dat", context);
        Map beijing = (Map) cities.get("北京");
        assertEquals("1", beijing.get("cityid"));
        assertEquals("11", ((Map) ((Map) beijing.get("subcity")).get("海淀")).get("cityid"));
        // Categories nest three levels through subcate, each keyed by catename.
        Map food = (Map) CityCateCache.getCategoryMap("100001_category.dat", context).get("餐饮");
        Map hotpot = (Map) ((Map) food.get("subcate")).get("火锅");
        assertEquals("911", ((Map) ((Map) hotpot.get("subcate")).get("川味")).get("cateid"));
        assertEquals("北京", CityCateCache.getCityNames("100001_city.dat", context)[0]);
    }

    @Test
    public void resumeNumCacheReadsValuesPerDate() throws Exception {
        write("resume.dat", "{\"data\":{\"list\":[{\"rptDate\":\"2026-12-01\",\"resumeNum\":\"12\"},"
                + "{\"rptDate\":\"2026-12-02\",\"resumeNum\":\"30\"}]}}");
        // Cleared so the map is built from this file.
        new ResumeNumCache(context).clear();
        Map byDate = ResumeNumCache.getResumeByDate(context, "resume.dat");
        assertEquals("30", ((Map) byDate.get("2026-12-02")).get("resumeNum"));
        // One entry per rptDate in the file.
        assertEquals(2, byDate.size());
    }

    @Test
    public void fileSizesCloseWhatTheyOpenAndCreateNothing() throws Exception {
        File dir = new File(context.getFilesDir(), "sized");
        dir.mkdirs();
        // 200 files of 512 bytes make 102400 bytes, which is exactly 100 × 1024 and so "100.00KB".
        for (int i = 0; i < 200; i++) {
            FileOutputStream out = new FileOutputStream(new File(dir, i + ".dat"));
            out.write(new byte[512]);
            out.close();
        }
        // A first walk before counting, so descriptors opened only once do not count against the
        // check.
        FileSizeUtils.getCacheSize(dir.getPath());
        // /proc/self/fd lists the descriptors this process holds open.
        int open = new File("/proc/self/fd").list().length;
        assertEquals("100.00KB", FileSizeUtils.getCacheSize(dir.getPath()));
        // A walk over 200 files must not leave 100 or more new descriptors open.
        assertTrue(new File("/proc/self/fd").list().length < open + 100);
        File missing = new File(dir, "missing.dat");
        // A missing path gives "0B" and must not be created by the call.
        assertEquals("0B", FileSizeUtils.getCacheSize(missing.getPath()));
        assertFalse(missing.exists());
    }

    @Test
    public void chartCachesTakeFractionalAveragesAndEntriesMissingAKey() throws Exception {
        // Yesterday, so the single entry lands on the last of the 90 charted days.
        String yesterday = DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DATE, -1);
        write("pv.dat", "{\"data\":{\"list\":[{\"rptDate\":\"" + yesterday + "\",\"regularAverPv\":\"12.5\","
                + "\"regularCount\":\"2\",\"vipAverPv\":\"3\",\"vipCount\":\"1\"}]}}");
        new PvStatCache(context).clearCache();
        assertEquals(90, PvStatCache.getDates(context, "pv.dat").size());
        // Index 89 is the last of 90 days, and the 12.5 average is kept without rounding.
        assertEquals(12.5f, PvStatCache.getRegularEntries().get(89).getVal(), 0f);
        assertEquals(3f, PvStatCache.getVipEntries().get(89).getVal(), 0f);

        // the second entry has no VIP count: the first is still charted
        write("resume_stats.dat", "{\"data\":{\"list\":[{\"rptDate\":\"2026-12-02\",\"regularResumeNum\":\"4\","
                + "\"vipResumeNum\":\"1\"},{\"rptDate\":\"2026-12-01\",\"regularResumeNum\":\"7\"}]}}");
        new ResumeStatsCache(context).clear();
        assertEquals(Arrays.asList("12-02"), ResumeStatsCache.getDateLabels(context, "resume_stats.dat"));
        // The charted regular value is the first entry's 4.
        assertEquals(4f, ResumeStatsCache.getRegularEntries().get(0).getVal(), 0f);
    }
}
