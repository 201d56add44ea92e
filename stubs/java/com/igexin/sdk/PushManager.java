/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk.PushManager), written from the
 * app's calls: there is no push server here. initialize registers the device as the push service
 * would, with a client id made on this machine, and the app's GTIntentService gets that id
 * (onReceiveClientId) once it is registered, as it would from the push service.
 * Messages reach the app's GTIntentService when something starts that service with a message
 * intent (see GTIntentService).
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    /** The device's client id, made at the first initialize. */
    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentServiceClass) {
        // other messages are delivered by starting the app's service directly (see GTIntentService)
        if (clientId != null) {
            try {
                userIntentServiceClass.newInstance().onReceiveClientId(context, clientId);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
