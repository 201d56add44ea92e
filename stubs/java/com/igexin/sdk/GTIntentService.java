/*
 * Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk.GTIntentService), written from
 * the app's DemoIntentService. Like the real one it is an IntentService whose callbacks the app
 * overrides, and they run on its worker thread.
 *
 * Delivering a message (what the push SDK would do): start the app's subclass with an intent whose
 * action is one of the ACTION_* constants below:
 *   ACTION_TRANSMIT      extra EXTRA_PAYLOAD (byte[] or String, UTF-8)
 *                        -> onReceiveMessageData(context, GTTransmitMessage)
 *   ACTION_CLIENT_ID     extra EXTRA_CLIENT_ID -> onReceiveClientId
 *   ACTION_NOTIFICATION_ARRIVED / ACTION_NOTIFICATION_CLICKED
 *                        extras EXTRA_TITLE, EXTRA_CONTENT -> onNotificationMessageArrived/Clicked
 *   ACTION_ONLINE_STATE  extra EXTRA_ONLINE (boolean) -> onReceiveOnlineState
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

    public static final String ACTION_TRANSMIT = "com.igexin.sdk.action.TRANSMIT";
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.igexin.sdk.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.igexin.sdk.action.NOTIFICATION_CLICKED";
    public static final String ACTION_ONLINE_STATE = "com.igexin.sdk.action.ONLINE_STATE";

    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_ONLINE = "online";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        handleMessageIntent(intent);
    }

    /**
     * Reads one message intent (see the top of this file) and calls the matching callback.
     */
    public void handleMessageIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Context context = getApplicationContext() != null ? getApplicationContext() : this;
        switch (intent.getAction()) {
            case ACTION_TRANSMIT: {
                byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
                if (payload == null) {
                    String text = intent.getStringExtra(EXTRA_PAYLOAD);
                    payload = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
                }
                onReceiveMessageData(context, new GTTransmitMessage(payload));
                break;
            }
            case ACTION_CLIENT_ID:
                onReceiveClientId(context, intent.getStringExtra(EXTRA_CLIENT_ID));
                break;
            case ACTION_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, new GTNotificationMessage(
                        intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case ACTION_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, new GTNotificationMessage(
                        intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case ACTION_ONLINE_STATE:
                onReceiveOnlineState(context, intent.getBooleanExtra(EXTRA_ONLINE, false));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);
}
