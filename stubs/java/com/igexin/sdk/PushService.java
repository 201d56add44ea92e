/*
 * Stand-in for the Getui push SDK's PushService (com.igexin.sdk.PushService): the long-running
 * service that would hold the push connection. With no push server here it keeps nothing open.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
