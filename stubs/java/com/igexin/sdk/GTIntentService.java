/*
 * Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk.GTIntentService), written from
 * the app's DemoIntentService. Like the real one it is an IntentService whose callbacks the app
 * overrides, and they run on its worker thread.
 *
 * Delivering a message (what the push SDK would do): start the app's subclass with an intent whose
 * action is ACTION_TRANSMIT and whose extra EXTRA_PAYLOAD (byte[] or String, UTF-8) is the payload
 * -> onReceiveMessageData(context, GTTransmitMessage).
 * e.g. context.startService(new Intent(context, DemoIntentService.class)
 *          .setAction(GTIntentService.ACTION_TRANSMIT)
 *          .putExtra(GTIntentService.EXTRA_PAYLOAD, "{\"type\":101,\"id\":3}"));
 * Under Robolectric: Robolectric.buildService(DemoIntentService.class, intent).create().startCommand(0, 1),
 * or call handleMessageIntent(intent) to dispatch on the calling thread.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

public abstract class GTIntentService extends IntentService {

    public static final String ACTION_TRANSMIT = "transmit";
    public static final String EXTRA_PAYLOAD = "payload";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        handleMessageIntent(intent);
    }

    /**
     * Reads one message intent (see the top of this file) and hands its payload to
     * onReceiveMessageData.
     */
    public void handleMessageIntent(Intent intent) {
        if (intent == null || !ACTION_TRANSMIT.equals(intent.getAction())) {
            return;
        }
        Context context = getApplicationContext() != null ? getApplicationContext() : this;
        byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
        if (payload == null) {
            String text = intent.getStringExtra(EXTRA_PAYLOAD);
            payload = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
        }
        onReceiveMessageData(context, new GTTransmitMessage(payload));
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);
}
