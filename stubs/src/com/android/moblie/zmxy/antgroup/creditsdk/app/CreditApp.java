/*
 * Stand-in for the credit-verification SDK (a vendor binary and an outside sign-in-like service,
 * not served): a plain stand-in. cerifyUserInfo completes at once, handing the listener what it
 * was given; there is no SDK screen, so onActivityResult has nothing to take.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public class CreditApp {

    private static CreditApp instance;

    private CreditApp() {
    }

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp();
        }
        return instance;
    }

    /** The "cerify" spelling is the SDK's own. */
    public void cerifyUserInfo(Activity activity, String appId, String params, String sign,
                               Map<String, String> extParams, ICreditListener listener) {
        if (listener == null) {
            return;
        }
        Bundle result = new Bundle();
        result.putString("app_id", appId);
        result.putString("params", params);
        result.putString("sign", sign);
        if (extParams != null) {
            for (Map.Entry<String, String> e : extParams.entrySet()) {
                result.putString(e.getKey(), e.getValue());
            }
        }
        // onError and onCancel are never called here, so code behind those listener paths runs
        // only when the real SDK reports a failure or a cancelled screen.
        listener.onComplete(result);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
