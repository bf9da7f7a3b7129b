/*
 * Application entry that sets up crash reporting, logging, the database and the map SDK, then
 * registers itself with the push SDK for messages, device ID, notification clicks and errors. Push
 * events go to one PushCallbacks set later through setPushListener. Until then the device ID and
 * messages are kept and handed over when a listener is set. Errors and notification clicks that
 * arrive with no listener are dropped. The public initialized flag is not changed here.
 */
package com.dortefen.wbmarketing.common;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.wbmarketing.main.PushCallbacks;
import com.dortefen.wbmarketing.utils.db.DatabaseManager;
import com.dortefen.wbmarketing.utils.tools.LogUtils;
import com.dortefen.wbpush.Push;

import java.util.ArrayList;

public class MyApplication extends Application implements Push.DeviceIDAvalibleListener,
        Push.MessageListener, Push.NotificationClickedListener, Push.PushErrorListener {

    private static String logTag = "MyApplication";

    // Messages and device id received before a listener is set are kept until one is set
    private ArrayList<Push.PushMessage> pendingMessages;
    /**
     * Only the latest ID is kept; it is never cleared, so every later setPushListener call with a
     * listener passes it on.
     */
    private String pendingDeviceId;


    /**
     * Null until setPushListener is called; setting it to null again makes OnMessage keep messages
     * instead of delivering them.
     */
    private PushCallbacks pushListener;
    public static boolean initialized = false;

    @Override
    public void OnMessage(Push.PushMessage pushMessage) {
        if (null != pushListener) {
            pushListener.onPushMessage(pushMessage);
        } else {
            // pendingMessages is also the lock used by setPushListener, so no message is added
            // while the buffer is being replayed and cleared; a listener set meanwhile takes it.
            synchronized (pendingMessages) {
                if (null != pushListener)
                    pushListener.onPushMessage(pushMessage);
                else
                    pendingMessages.add(pushMessage);
            }
            // Logged on this path even when the message was delivered inside the lock.
            LogUtils.debug(logTag, "OnMessage mPushListener is null message:" + pushMessage.messageID);
        }
    }

    public void setPushListener(PushCallbacks callback) {
        pushListener = callback;
        // The device ID is handed over before any buffered message.
        if (!TextUtils.isEmpty(pendingDeviceId) && null != pushListener) {
            LogUtils.debug(logTag, "setmPushListener onDeviceIDAvalible");
            pushListener.onRegistered(pendingDeviceId);
        }

        // Buffered messages are replayed in arrival order, then cleared so each is delivered once;
        // without a listener they stay buffered.
        synchronized (pendingMessages) {
            if (null == pushListener) {
                return;
            }
            for (int i = 0; i < pendingMessages.size(); ++i) {
                pushListener.onPushMessage(pendingMessages.get(i));
            }
            pendingMessages.clear();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so that secondary dex files are loaded before
        // onCreate runs code from them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is set up first, before the rest of the setup below.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        LogUtils.setEnabled(false);
        DatabaseManager.init(this);
        SDKInitializer.initialize(getApplicationContext());
        pendingDeviceId = null;
        // Created here, before the push listeners are registered, because OnMessage and
        // setPushListener both lock on this list.
        pendingMessages = new ArrayList<>();

        // All four listeners are in place before registerPush starts registration.
        Push.getInstance().setErrorListener(this);
        Push.getInstance().setNotificationClickedListener(this);
        Push.getInstance().registerMessageListener(this);
        Push.getInstance().setDeviceIDAvalibleListener(this);
        Push.getInstance().enableDebug(this, true);
        Push.getInstance().registerPush(this, "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY", "");
        Push.getInstance().binderUserID("");
        Push.getInstance().binderAlias("");
        LogUtils.debug(logTag, "onCreate end");
    }

    @Override
    public void onDeviceIDAvalible(String deviceId) {
        // Without a listener the ID is stored for setPushListener to pass on.
        if (null != pushListener)
            pushListener.onRegistered(deviceId);
        else
            pendingDeviceId = deviceId;
    }

    @Override
    public void onError(int errorCode, String errorString) {
        // With no listener set, the error is dropped and not kept for later.
        if (null != pushListener) {
            pushListener.onResult(errorCode, errorString);
        }
    }

    @Override
    public void onNotificationClicked(String message) {
        if (null != pushListener) {
            pushListener.onNotificationClicked(message);
        }
    }

}
