/*
 * Runs the push library through MyApplication under Robolectric: broadcasts shaped like the two
 * channels' intents ("xg" and "mi") are sent to the app, the main looper is advanced with idle(),
 * and Recorder captures what reaches PushCallbacks. Other tests call the server callbacks directly
 * with answer bodies and read back what PushParameters, PushDatabaseDao and the shared preferences
 * kept. The library's singletons are static and outlive each test's Application, so
 * forgetPushState clears them after every test.
 */
package com.dortefen.wbpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.wbmarketing.common.MyApplication;
import com.dortefen.wbmarketing.main.PushCallbacks;
import com.dortefen.wbpush.database.PushDatabaseDao;
import com.dortefen.wbpush.database.PushDatabaseHelper;
import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.dortefen.wbpush.parameter.PushParameters;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.receiver.NotificationClickedReceiver;
import com.dortefen.wbpush.receiver.PushErrorCodes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The push library as MyApplication starts it; its server is unreachable (hidden addresses). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The cast holds only because the test application is MyApplication, whose setPushListener the
     * tests use.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final Recorder rec = new Recorder();

    static class Recorder implements PushCallbacks {
        final List<Integer> results = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        final List<String> clicks = new ArrayList<>();

        public void onRegistered(String id) {
        }

        public void onUnregistered(String id) {
        }

        public void onPushMessage(Push.PushMessage m) {
            // Records "<messageID>/<pushType>", so an assertion can tell which channel delivered a
            // message.
            messages.add(m.messageID + "/" + m.messageInfos.get("pushType"));
        }

        public void onNotificationClicked(String id) {
            clicks.add(id);
        }

        public void onResult(int state, String message) {
            results.add(state);
        }
    }

    /** Robolectric makes a new Application per test in one process: forget this one's push state. */
    @After
    public void forgetPushState() throws Exception {
        // The field names must match the private static fields of those classes: after a rename,
        // getDeclaredField throws and every test fails in teardown.
        for (Object[] f : new Object[][]{{Push.class, "instance"}, {PushParameters.class, "sInstance"},
                {PushDatabaseDao.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private void idle(int seconds) {
        // Runs the main-looper tasks that are due: idle(0) runs those due now and idle(11) also
        // those delayed up to 11 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Intent xg(String msgid, boolean passthrough) {
        // Limited to the app's package so only its own receivers get it; passthrough true means a
        // message for the listener, false a posted notification.
        return new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", "t").putExtra("content", "hello")
                .putExtra("custom_content", "{\"msgid\":\"" + msgid + "\",\"customer\":\"c\",\"passthrough\":" + passthrough + "}");
    }

    private Intent mi(String content, int passThrough) {
        // The Mi form of the same message: JSON in content and pass_through 1 or 0 as an int
        // extra.
        return new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("message_id", "sdk").putExtra("pass_through", passThrough).putExtra("content", content);
    }

    @Test
    public void startRegistersAndReportsTheUnreachableServer() {
        app.setPushListener(rec);
        idle(0);
        // Setting the listener starts registration; with the server unreachable the only result
        // reported is networkError.
        assertEquals(Arrays.asList(PushErrorCodes.networkError), rec.results);
        assertEquals("YOUR_PUSH_APP_ID", PushParameters.getInstance().getAppId(app));
    }

    @Test
    public void messagesFromBothChannelsReachALateListenerOnce() {
        app.sendBroadcast(xg("x1", true));
        app.sendBroadcast(mi("{\"msgid\":\"m1\",\"customer\":\"c\",\"passthrough\":true}", 1));
        // The same x1 message again; the listener must still see it once.
        app.sendBroadcast(xg("x1", true));
        idle(11);
        // The listener is set only after delivery and is set a second time, yet each message
        // arrives exactly once.
        app.setPushListener(null);
        app.setPushListener(rec);
        assertEquals(Arrays.asList("x1/xg", "m1/mi"), rec.messages);
        // The history row is found by message id with an empty HistoryMessage as template; its
        // customer is "xg", not the "c" sent in the payload.
        assertEquals("xg", ((HistoryMessage) PushDatabaseDao.getInstance(app).find(new HistoryMessage(null, null, false, 0), "x1")).customer);
    }

    @Test
    public void notificationClickReachesTheListenerAndOpensItsTarget() {
        app.setPushListener(rec);
        // pass_through 0 with an intent_uri; no tap is simulated, yet after the wait the listener
        // hears a click for n1 and that URI's action is started.
        app.sendBroadcast(mi("{\"msgid\":\"n1\",\"intent_uri\":\"intent:#Intent;action=com.dortefen.OPEN;end\"}", 0));
        idle(11);
        assertEquals(Arrays.asList("n1"), rec.clicks);
        assertEquals("com.dortefen.OPEN", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void tapsWithUnreadableContentOrAWebAddressReachTheListenerAndABrowser() {
        // Registers an activity that handles http VIEW intents; with checkActivities(true),
        // startActivity throws when nothing resolves, so the web address must find it.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, view);
        shadowOf(app).checkActivities(true);
        app.setPushListener(rec);
        // A feedback broadcast whose custom_content is not JSON; the click is still reported, with
        // msg_id 7 as the id "7".
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(app.getPackageName())
                .putExtra("feedback_type", 6).putExtra("msg_id", 7L).putExtra("custom_content", "not json"));
        // The receiver reads the click id from the intent's type, "w1", and web_uri sends the tap
        // to the browser.
        app.sendBroadcast(new Intent(app, NotificationClickedReceiver.class).setType("w1")
                .setAction(NotificationClickedReceiver.notificationClickedAction).putExtra("web_uri", "http://127.0.0.1/w1"));
        idle(0);
        assertEquals(Arrays.asList("7", "w1"), rec.clicks);
        assertEquals("http://127.0.0.1/w1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMessageAskingForANotificationIsPostedAndItsTapReachesTheListener() throws Exception {
        app.setPushListener(rec);
        app.sendBroadcast(xg("x2", false));
        idle(11);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("t", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("hello", shadowOf(posted.get(0)).getContentText().toString());
        // Sending the notification's content intent plays the user's tap.
        posted.get(0).contentIntent.send();
        idle(0);
        assertEquals(Arrays.asList("x2"), rec.clicks);
    }

    @Test
    public void channelTokensAndAUserBindAreStored() {
        Push push = Push.getInstance();
        String ok = "{\"msgCode\":0,\"msgdesc\":\"ok\"}";
        app.setPushListener(rec);
        // A success body listing both channels with their access ids and keys; after it, tokens
        // for both are stored under the app id.
        new DeviceIdCallback(push).onSuccess("{\"msgCode\":0,\"devid\":\"d1\",\"binduser\":true,\"push\":["
                + "{\"type\":\"mi\",\"accessid\":\"m1\",\"accesskey\":\"mk\"},"
                + "{\"type\":\"xg\",\"accessid\":\"2100\",\"accesskey\":\"xk\"}]}");
        idle(0);
        PushDatabaseDao dao = PushDatabaseDao.getInstance(app);
        TokenParameter stored = (TokenParameter) dao.find(PushParameters.getInstance().getTokenParameter(app),
                "YOUR_PUSH_APP_ID");
        assertEquals("mi", stored.token_list.get(0).type);
        assertFalse(TextUtils.isEmpty(stored.token_list.get(0).token));
        assertFalse(TextUtils.isEmpty(stored.token_list.get(1).token));
        DeviceResponseInfo device = (DeviceResponseInfo) dao.find(new DeviceResponseInfo(), "d1");
        assertEquals("m1", device.push.get(0).accessid);
        assertEquals("xk", device.push.get(1).accesskey);
        PushDatabaseHelper helper = new PushDatabaseHelper(app);
        // Read straight from SQLite, the column does not hold the plain "m1" that the DAO returns
        // above, so the DAO changes the value on write and reverses it on read.
        Cursor raw = helper.getReadableDatabase().rawQuery("select miaccessid from DeviceResponseInfo", null);
        raw.moveToFirst();
        assertNotEquals("m1", raw.getString(0));
        raw.close();
        helper.close();

        new BindTokenCallback(push).onSuccess(ok);
        push.binderUserID("u1");
        // A bind answer for an empty id comes first, then one for u1; afterwards u1 is the saved
        // id and its send flag is set.
        new BindUserIdCallback(push, "").onSuccess(ok);
        new BindUserIdCallback(push, "u1").onSuccess(ok);
        idle(0);
        assertEquals("u1", PushParameters.getInstance().getSavedUserId(app));
        assertTrue(PushParameters.getInstance().getSendUserIdSuccess(app));
        assertTrue(rec.results.contains(PushErrorCodes.bindUserIdOk));

        push.binderAlias("a1");
        new BindAliasCallback(push).onSuccess(ok);
        // Binding an alias leaves the user id at u1.
        assertEquals("u1", PushParameters.getInstance().getUserId());
    }

    @Test
    public void unreadableServerAnswersAreReportedAndClearTheirFlags() {
        Push push = Push.getInstance();
        app.setPushListener(rec);
        idle(0);
        MultiInstanceSyncLogic.getInstance(app).saveAccessed("bind_token_point", true);
        MultiInstanceSyncLogic.getInstance(app).saveAccessed("get_device_id_point", true);
        new BindTokenCallback(push).onSuccess("");
        new DeviceIdCallback(push).onSuccess("<html>error</html>");
        // getBoolean defaults to true, so these assertions pass only if each flag is present and
        // false.
        assertFalse(PushUtils.getPrefs(app).getBoolean("bind_token_point", true));
        assertFalse(PushUtils.getPrefs(app).getBoolean("get_device_id_point", true));
        idle(0);
        // One jsonParseError for each unreadable answer, reported after the looper runs.
        assertEquals(2, Collections.frequency(rec.results, PushErrorCodes.jsonParseError));
    }

    /** Two instances wait for values that another process writes; each hears its own. */
    @Test
    public void everyWaitingInstanceHearsItsValue() throws Exception {
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        // Each callback counts down its own latch, so a value written under one key must not
        // release the other.
        MultiInstanceSyncLogic.getInstance(app).register("a_point", "a_key", o -> first.countDown());
        MultiInstanceSyncLogic.getInstance(app).register("b_point", "b_key", o -> second.countDown());
        // commit writes synchronously; each await waits up to five seconds for its callback.
        PushUtils.getPrefs(app).edit().putString("a_key", "1").commit();
        assertTrue(first.await(5, TimeUnit.SECONDS));
        PushUtils.getPrefs(app).edit().putString("b_key", "2").commit();
        assertTrue(second.await(5, TimeUnit.SECONDS));
    }
}
