/*
 * Drives the app end to end under Robolectric. It starts a BackendServer for the application,
 * stores a location and grants permissions, launches MainActivity and follows the Intent it starts
 * into LoginActivity, submits credentials there, then follows the next Intent into a second
 * MainActivity and visits two more bottom-navigation tabs and the side menu. Between steps, settle
 * advances the main looper in real time so that network answers land. After each step, shot
 * renders the window's decor view into a PNG under the screens folder. The server is stopped in a
 * finally block whatever step fails.
 */
package com.dortefen.wbmarketing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortefen.wbmarketing.main.view.activity.LoginActivity;
import com.dortefen.wbmarketing.main.view.activity.MainActivity;
import com.dortefen.wbmarketing.widget.DragLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start (README): starts the backend stand-in, points the app at it, launches the launcher
 * activity as Android would (MyApplication first), signs in through the login screen with the
 * stand-in's seed account, and keeps a screenshot of each screen under target/screens/.
 * Not a test: run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {
    /**
     * Output folder, relative to the working directory. start creates it before the first shot,
     * and each run overwrites the previous run's files of the same name.
     */
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Started before any activity is built, so the app's first requests already reach it. From
        // here on it must be stopped, which the finally block does.
        BackendServer backend = BackendServer.startFor(context);
        // Latitude and longitude can be overridden with the start.latitude and start.longitude
        // system properties. commit writes synchronously, so the values are stored before any
        // activity is built.
        context.getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
                .putString("latitude", System.getProperty("start.latitude", "39.921"))
                .putString("longitude", System.getProperty("start.longitude", "116.443"))
                .putString("radius", "30").putString("city", "北京").commit();
        // The user accepts the permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // mkdirs returns false when the folder already exists, and that result is ignored. A
        // folder that cannot be made shows up only when shot cannot open its file.
        screens.mkdirs();
        try {
            MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Robolectric records the Intent that MainActivity starts instead of launching it. The
            // Intent is fetched here and used to build LoginActivity by hand.
            Intent toLogin = shadowOf(launcher).getNextStartedActivity();
            Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
            ((EditText) login.findViewById(R.id.et_login_username)).setText(System.getProperty("start.user", "zhangsan"));
            ((EditText) login.findViewById(R.id.et_login_password)).setText(System.getProperty("start.password", "123456"));
            // Taken before the click, so the picture shows the filled-in fields.
            shot(login, "1-login");
            login.findViewById(R.id.btn_login).performClick();
            Intent toMain = null;
            // Polls up to 1000 times, and each settle(100) takes roughly 100 ms of real time, so
            // login has about 100 s to start the next activity.
            for (int i = 0; i < 1000 && toMain == null; i++) {
                settle(100);
                toMain = shadowOf(login).getNextStartedActivity();
            }
            // Built from the Intent that login started, so whatever extras it carries reach this
            // MainActivity.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
            // The waits before each shot (3 s, 2 s, 4 s, 0.5 s) give the screen opened by the step
            // before time for its answers and animations.
            settle(3000);
            shot(main.get(), "2-charts");
            LinearLayout nav = (LinearLayout) main.get().findViewById(R.id.bottomnav);
            // The child index decides which screen each later shot shows: child 1 is expected to
            // be the CRM screen and child 2 the nearby one.
            nav.getChildAt(1).performClick();
            settle(2000);
            shot(main.get(), "3-crm");
            nav.getChildAt(2).performClick();
            settle(4000);
            shot(main.get(), "4-nearby");
            ((DragLayout) main.get().findViewById(R.id.dl)).open(false);
            settle(500);
            shot(main.get(), "5-left-menu");
            System.out.println("Screens kept in " + screens.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /** Lets the main looper run (network answers arrive on it) for about the given time. */
    private static void settle(long millis) throws InterruptedException {
        // Advances the looper clock and sleeps in 20 ms steps, so both delayed posts and answers
        // handed over from other threads get to run. For example, settle(100) runs 5 steps, and a
        // millis that is not a multiple of 20 is rounded up to a whole step.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"));
        // The quality argument 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
