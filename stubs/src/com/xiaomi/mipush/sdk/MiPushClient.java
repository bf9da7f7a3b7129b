/*
 * Stand-in for the Xiaomi MiPush SDK (a push service, not served by any registry). Registration
 * answers at once with the broadcast the SDK sends: a "register" command result carrying this
 * install's registration id (made once per app id and kept), or error 70000002 when the app id or
 * key is missing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.a.a.c.c;

import java.util.UUID;

public class MiPushClient {
    static final String COMMAND_REGISTER = "register";
    private static final long ERROR_AUTHENTICATION = 70000002L;

    public static void registerPush(Context context, String appID, String appToken) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        intent.putExtra(MiPushCommandMessage.COMMAND, COMMAND_REGISTER);
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appToken)) {
            c.d("register failed: app id or app key missing");
            intent.putExtra(MiPushCommandMessage.RESULT_CODE, ERROR_AUTHENTICATION)
                    .putExtra(MiPushCommandMessage.REASON, "invalid app id or app key");
        } else {
            SharedPreferences prefs = app.getSharedPreferences("mipush", Context.MODE_PRIVATE);
            String regId = prefs.getString("regid_" + appID, null);
            if (regId == null) {
                // This regId is a random UUID with its dashes removed, made on the device in this
                // stub, unlike MiPush, whose regId is issued by Xiaomi's push servers.
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("regid_" + appID, regId).commit();
            }
            c.a("register app " + appID + " regId " + regId);
            intent.putExtra(MiPushCommandMessage.ARGUMENTS, new String[]{regId})
                    .putExtra(MiPushCommandMessage.RESULT_CODE, 0L);
        }
        app.sendBroadcast(intent);
    }
}
