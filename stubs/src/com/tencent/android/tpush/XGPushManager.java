/*
 * Stand-in for the Tencent XG push SDK (a push service, not served by any registry). Registration
 * answers on the main thread: this install's token (made once per access id and kept) to the
 * callback and, as the SDK does, a register feedback broadcast to the app's receiver; error 20
 * (authentication) when the access id or key is not set.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class XGPushManager {
    private static final int ERROR_AUTHENTICATION = 20;

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        final long accessId = XGPushConfig.accessId;
        final boolean configured = accessId > 0 && !TextUtils.isEmpty(XGPushConfig.accessKey);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent feedback = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                        .putExtra(XGPushBaseReceiver.FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_REGISTER);
                if (!configured) {
                    XGPushConfig.log("register failed: access id or access key not set");
                    callback.onFail(null, ERROR_AUTHENTICATION, "access id or access key not set");
                    feedback.putExtra(XGPushBaseReceiver.ERROR_CODE, ERROR_AUTHENTICATION);
                } else {
                    SharedPreferences prefs = app.getSharedPreferences("tpush", Context.MODE_PRIVATE);
                    String token = prefs.getString("token_" + accessId, null);
                    if (token == null) {
                        // The SDK gets its token from the push server after registering; here it
                        // is a random hex string made on the device and never checked by any
                        // server.
                        token = UUID.randomUUID().toString().replace("-", "");
                        prefs.edit().putString("token_" + accessId, token).commit();
                    }
                    XGPushConfig.log("register access id " + accessId + " token " + token);
                    callback.onSuccess(token, 0);
                    feedback.putExtra("token", token);
                }
                app.sendBroadcast(feedback);
            }
        });
    }
}
