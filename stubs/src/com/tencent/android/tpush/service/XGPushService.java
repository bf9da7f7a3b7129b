/*
 * Stand-in for the Tencent XG push SDK (a push service, not served by any registry): the SDK's
 * service, which the app starts itself on old Android versions. The stand-in holds no connection
 * to a push server, so it has nothing to run.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
