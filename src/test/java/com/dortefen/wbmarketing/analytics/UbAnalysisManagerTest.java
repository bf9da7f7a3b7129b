/*
 * Checks that UbAnalysisManager keeps recorded events in a file cache and uploads them to the
 * local BackendServer once enough have built up. setUp starts the server and stores a location and
 * a signed-in user id. The test then records events one by one with the last-send time pushed a
 * minute back, watches the cache length, waits for the cache file to disappear and inspects what
 * the server received. The stored coordinates and user id are what each uploaded event is expected
 * to carry.
 */
package com.dortefen.wbmarketing.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UbAnalysisManagerTest {
    private Context context;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = BackendServer.startFor(context);
        // Stored under LocationClient.PREFS. Joined by an underscore, 39.9 and 116.4 are expected
        // back as latilongi 39.9_116.4.
        context.getSharedPreferences(LocationClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString("latitude", "39.9").putString("longitude", "116.4").commit();
        LoginDataBean login = new LoginDataBean();
        login.setUserId("u1001");
        // init must run before saveLoginData. The saved id u1001 is the userId checked on the
        // uploaded events.
        LoginDbHelper.init(context);
        LoginDbHelper.saveLoginData(login);
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so every one must be stopped here.
        backend.stop();
    }

    @Test
    public void cachedEventsAreUploadedAtTheThresholdAndTheCacheEmptied() throws Exception {
        UbAnalysisManager manager = new UbAnalysisManager(context);
        File cache = new File(context.getFilesDir(), "exiao_ubanalysis.dat");
        // Seventeen rounds trace the batch. The cache length is 15 after the 16th event's looper
        // turn and 16 while the 17th starts the upload. The server later receives 16 events ending
        // with page_view_16.
        for (int i = 1; i <= 17; i++) {
            // a minute has passed since events were last written to the cache
            manager.setLastSendTime(System.currentTimeMillis() - 61000);
            manager.recordEvent(context, "page_view_" + i, "3", "", "zhangsan", "100001", "北京", "", "0");
            if (i == 17) {
                // while the upload runs, the file it sent (and its success deletes) takes no newer event
                manager.recordEvent(context, "page_view_18", "3", "", "zhangsan", "100001", "北京", "", "0");
                assertEquals(16, manager.readCache().length());
            }
            // Runs what the manager posted to the main looper before the next event is recorded.
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 16) {
                assertEquals(15, manager.readCache().length());
            }
        }
        // Waits at most about 10 s (1000 rounds of 10 ms) for the upload to finish, and the cache
        // file's removal marks its success.
        for (int i = 0; i < 1000 && cache.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(cache.exists());
        assertFalse(new File(context.getFilesDir(), "vim_go.gz").exists());

        List<JsonObject> uploaded = backend.getUploadedEvents();
        // Only the 16 events in the sent file arrive; page_view_17 and page_view_18 are not among
        // them.
        assertEquals(16, uploaded.size());
        JsonObject last = uploaded.get(15);
        assertEquals("page_view_16", last.get("operateType").getAsString());
        assertEquals("u1001", last.get("userId").getAsString());
        assertEquals("北京", last.get("city").getAsString());
        assertEquals("39.9_116.4", last.get("latilongi").getAsString());
        // the events recorded during the upload wait in memory for the next write
        assertEquals(0, manager.readCache().length());
    }
}
