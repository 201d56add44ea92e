/*
 * Tracks connectivity as one of three codes and reports changes through NetBus. init keeps the
 * application context, records the current status and registers a receiver for connectivity
 * broadcasts. Each broadcast recomputes the status and notifies listeners only when it differs
 * from the last one. getStatus returns NET_NONE until init has run.
 */
package commonplayer.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：init 时注册系统网络变化广播，状态变化时经 NetBus 通知
 */
public final class NetCompat {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    private static Context appContext;
    private static int lastStatus = NET_NONE;

    private NetCompat() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // A repeat call with the same application context returns early, so only one receiver is
        // registered per context.
        if (app == appContext) {
            return;
        }
        appContext = app;
        // Seeding the last status here means a broadcast that reports the unchanged state is not
        // passed on.
        lastStatus = getStatus();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int status = getStatus();
                if (status != lastStatus) {
                    lastStatus = status;
                    NetBus.getIns().notifyNetChange(status);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 当前网络：0 无网络（或未 init），1 WiFi（及以太网等非移动网络），2 移动网络
     */
    @SuppressWarnings("deprecation")
    public static int getStatus() {
        if (appContext == null) {
            return NET_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected network that is not of mobile type counts as NET_WIFI.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NET_MOBILE : NET_WIFI;
    }
}
