/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk.PushManager), written from the
 * app's calls: there is no push server here, so it does nothing.
 * Messages reach the app's GTIntentService when something starts that service with a message
 * intent (see GTIntentService).
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        // no push server to connect to
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentServiceClass) {
        // messages are delivered by starting the app's service directly (see GTIntentService)
    }
}
