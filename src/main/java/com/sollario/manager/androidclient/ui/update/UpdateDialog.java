/*
 * Shows the app-update prompt built from a VersionBean's Android section and acts on the user's
 * choice. The constructor builds and styles the dialog at once, findViews wires both buttons to
 * this object, and showDialog only displays it; onClick later reads the same stored VersionData
 * again. The isForce value drives both halves: in init, 2 and 3 hide the cancel path, and in
 * onClick, 1 and 2 open the download URL in a viewer while 3 launches a WeChat mini program.
 */
package com.sollario.manager.androidclient.ui.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.VersionBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.ui.welcome.WelcomeActivity;
import com.sollario.manager.androidclient.utils.CustomDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UpdateDialog implements View.OnClickListener {
    private static final String TAG = "UpdateDialog";

    private static final String VERSION_DOWNLOAD_URL = "https://cdn.example/shop_applet/video/app_android.apk";

    private Activity mActivity;
    private CustomDialog mDialog;
    private VersionBean.VersionData mVersionData;

    private TextView tvUpdateTitle;
    private TextView tvUpdateContent;
    private Button btCancel;
    private Button btUpdate;
    private View lineView;

    /**
     * Keeps the activity for later button handling; init runs immediately, so versionData and its
     * Android section must be non-null here because init dereferences both.
     */
    public UpdateDialog(Activity activity, VersionBean.VersionData versionData) {
        mVersionData = versionData;
        mActivity = activity;
        init(activity);
    }

    private void init(Activity activity) {
        mDialog = new CustomDialog.Builder(activity).create();
        View view = View.inflate(activity, R.layout.dialog_update, null);
        mDialog.setContentView(view);
        findViews(view);

        VersionBean.VersionData.VersionAndroid versionAndroid = mVersionData.getVersionAndroid();
        tvUpdateTitle.setText("发现新版本" + " " + versionAndroid.getAndroidVersion());
        tvUpdateContent.setText(versionAndroid.getDesc());
        // The button label comes from the server message, falling back to a fixed label when that
        // message is null or empty.
        btUpdate.setText(TextUtils.isEmpty(versionAndroid.getMessage()) ? "立即更新" : versionAndroid.getMessage());
        // Only values 2 and 3 count as forced; 1 or any other value leaves the cancel button
        // shown.
        boolean isForceUpdate = (versionAndroid.getIsForce() == 2 || versionAndroid.getIsForce() == 3);

        if (isForceUpdate) {
            btUpdate.setBackgroundResource(R.drawable.home_item_bg_round_down2);
        }
        // Hiding cancel and its divider leaves update as the only button, since back presses and
        // outside taps are also blocked below.
        btCancel.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
        lineView.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // The dialog is four fifths of the screen width in integer pixels, e.g. a 1080-pixel-wide
        // screen gives 1080*4/5 = 864; the height wraps the content.
        mDialog.getWindow().setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void findViews(View view) {
        tvUpdateTitle = view.findViewById(R.id.tvUpdateTitle);
        tvUpdateContent = view.findViewById(R.id.tvUpdateContent);
        btCancel = view.findViewById(R.id.btCancel);
        btUpdate = view.findViewById(R.id.btUpdate);
        lineView = view.findViewById(R.id.lineView);

        // Both buttons share this listener, and onClick tells them apart by view id.
        btCancel.setOnClickListener(this);
        btUpdate.setOnClickListener(this);
    }

    public void showDialog() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btCancel:
                   Log.e(TAG,"");
                // Cancelling dismisses first and then, only when the host is the WelcomeActivity,
                // continues its flow through startWelcome.
                mDialog.dismiss();
                if (mActivity!=null && mActivity instanceof WelcomeActivity){
                    ((WelcomeActivity)mActivity).startWelcome();
                }
                break;
            case R.id.btUpdate:
                VersionBean.VersionData.VersionAndroid versionAndroid = mVersionData.getVersionAndroid();
                if (versionAndroid != null) {
                    int isForce = versionAndroid.getIsForce();
                    // isForce 1 and 2 share the viewer path, 3 uses the mini program, and any
                    // other value does nothing before the dismiss below.
                    switch (isForce) {
                        case 1:
                        case 2: {
                            Uri uri = Uri.parse(versionAndroid.getDownloadUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK lets the app that handles the download URL start in its own
                            // task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                        }
                        break;
                        case 3: {
                            // Registers with the WX API and opens the app, then sends a launch
                            // request for the release build of the mini program at the path taken
                            // from the Wxapp data.
                            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
                            api.registerApp("YOUR_WX_APP_ID");
                            api.openWXApp();
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = APIConst.WX_GH_ID; // 填小程序原始id
                            req.path = mVersionData.getWxapp().getAppLocation();////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        }
                        break;
                        default:
                            break;

                    }
                }
                // Runs on every update click whatever isForce is, so the dialog closes even when
                // no action was taken.
                mDialog.dismiss();
                break;
        }
    }

}
