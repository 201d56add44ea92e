/*
 * Opens a customer service chat in an XMWebView from the hollyucjar library. onCreate inflates the
 * layout and sets its title. It then registers the web view with the XMWebViewActivity base via
 * setXmWebView and initializes it with a channel number and user id, only logging if setup fails.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.friends.fast.hollyucjar.XMWebView;
import com.friends.fast.hollyucjar.XMWebViewActivity;
import com.sollario.manager.androidclient.R;

public class ServiceCustomerActivity extends XMWebViewActivity {


    private static final String TAG = "ServiceCustomerActivity";

    private TextView mTitleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_customer);
        XMWebView xmWebView = findViewById(R.id.webView);
        mTitleTV = findViewById(R.id.tv_title);
        mTitleTV.setText("客服");

        setXmWebView(xmWebView);

        String channelNo = "YOUR_CHANNEL_NO";
        String userId = "YOUR_APP_KEY";
        xmWebView.initWebView(channelNo, userId, null, new XMWebView.InitCallBack() {
            @Override
            public void onInitFailure() {
                Log.e(TAG, "聊天 onInitFailure");
            }
        });
    }


    /**
     * Takes a View so it can serve as a click handler; it just closes the screen.
     */
    public void finish(View view) {
        finish();
    }
}
