/*
 * Application entry point that sets up process-wide services in onCreate: the network-state
 * helper, preferences, the permission manager, the push SDK with its two service classes, the file
 * downloader and the share SDK with WeChat settings. It also keeps static handles to the
 * application, plus order and current-activity values that other code reads and writes directly.
 */
package com.sollario.manager.androidclient.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.sollario.manager.androidclient.constants.PermissionsManager;
import com.sollario.manager.androidclient.service.DemoIntentService;
import com.sollario.manager.androidclient.service.DemoPushService;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import commonplayer.netstate.NetCompat;

public class MonsanApplication extends Application {

    private static final String TAG = "MonsanApplication";
    /**
     * Assigned in onCreate, so getContext throws NullPointerException if called before that
     * assignment.
     */
    private static Application mApplication;
    public static Context ct;
    /**
     * Starts as an empty string rather than null, so readers can compare it without a null check.
     */
    public static String orderSN="";
    public static String orderId="";

    public static Activity currentActivity;

    public static Context getContext() {
        return mApplication.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs once in every process of the app, so the pid is matched against the
        // running processes to find this process's name; if no entry matches, processName stays
        // empty.
        int pid = android.os.Process.myPid();
        Log.e(TAG, "MyApplication is oncreate=====pid=" + pid);
        String processName = "";
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
            }
        }
        if ("com.sollario.manager.androidclient".equals(processName)) {
            Log.e(TAG, "processName=" + processName + "-----work");
        }else {
            Log.e(TAG, "processName=" + processName + "-----work");

        }
        NetCompat.init(getApplicationContext()); //网络状态兼容初始化
        PrefManager.init(this);
        //初始化动态权限管理
        PermissionsManager.getInstance().init(this);
        // The static handles are set only after the three initialisers above have run, so those
        // initialisers cannot get a context from getContext.
        mApplication = MonsanApplication.this;
        ct = MonsanApplication.this;
        //第三方推送 个推
        PushManager.getInstance().initialize(getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);

        // Turns on the downloader's internal logging in every build.
        FileDownloadLog.NEED_LOG = true;
        // The settings take effect on commit(). Both timeouts are in milliseconds, so 15_000 means
        // 15 seconds.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                ))
                 .commit();

        /***
         * 初始化分享，oauth所需要的appkey等
         */
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

    }

}
