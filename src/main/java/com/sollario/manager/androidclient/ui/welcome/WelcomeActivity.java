/*
 * Startup screen. onCreate asks the server for the current app version. The answer either shows
 * UpdateDialog or calls startWelcome, which picks the guide, login or main screen and finishes
 * this activity. Failures and timeouts also fall through to startWelcome, so startup never stops
 * on a network problem. startWelcome is public so the dialog can resume the flow.
 */
package com.sollario.manager.androidclient.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.bean.VersionBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.ui.guide.GuideActivity;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.update.UpdateDialog;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

/**
 * 启动页：检查版本，有新版本时弹出更新框，然后进入引导页、登录页或首页
 */
public class WelcomeActivity extends Activity {
    private static final String TAG = "WelcomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        checkVersion();
    }

    /**
     * Same request as MainViewModel.getVersion. A newer version shows UpdateDialog, whose cancel
     * button calls startWelcome(); any other answer, and a failure, goes on at once.
     */
    private void checkVersion() {
        // The client is identified by the fixed "app_client" parameter.
        MonsanHttp.newCall().url(APIConst.REQUEST_VERSION_UPGRADE)
                .putParam("app_client", "college")
                .get()
                .enqueue(new ObjectCallback<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean bean) {
                        // The response may arrive after the activity has started finishing, and
                        // then no dialog or navigation should follow.
                        if (isFinishing()) {
                            return;
                        }
                        VersionBean.VersionData data = bean.getData();
                        // The dialog needs all of these: a successful answer, non-null data and
                        // Android version info, a non-zero isForce, and a server version string
                        // different from the one written here. For example, isForce 0 goes
                        // straight on even when the versions differ.
                        if (bean.isSuccessful() && data != null && data.getVersionAndroid() != null
                                && data.getVersionAndroid().getIsForce() != 0
                                && !"1.0.24".equals(data.getVersionAndroid().getAndroidVersion())) {
                            new UpdateDialog(WelcomeActivity.this, data).showDialog();
                        } else {
                            startWelcome();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "checkVersion onError:" + e.toString());
                        startWelcome();
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "checkVersion onConnectTimeOut:" + e.toString());
                        startWelcome();
                    }
                });
    }

    /**
     * 首次打开进入引导页，未登录进入登录页，否则进入首页
     */
    public void startWelcome() {
        // Guards against a second navigation if startWelcome is reached again after finish().
        if (isFinishing()) {
            return;
        }
        // The preference defaults to true, so an install that never stored this key shows the
        // guide.
        if (PrefManager.getPrefBoolean("isFirstOpen1", true)) {
            GuideActivity.startActivity(this);
        } else if (TextUtils.isEmpty(SignInBean.getMemberId())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // MainActivity receives "type" 0 from this path.
            intent.putExtra("type", 0);
            startActivity(intent);
        }
        // Finishing removes the startup screen, so Back from the next screen does not return here.
        finish();
    }
}
