/*
 * Stand-in for the web chat SDK's XMWebViewActivity (com.friends.fast.hollyucjar.XMWebViewActivity):
 * the screen the app's chat page extends. The app hands it its XMWebView (setXmWebView); Back goes
 * back in the page's history first, and the web view is released with the screen.
 */
package com.friends.fast.hollyucjar;

import android.app.Activity;

public class XMWebViewActivity extends Activity {

    private XMWebView xmWebView;

    public void setXmWebView(XMWebView xmWebView) {
        this.xmWebView = xmWebView;
    }

    @Override
    public void onBackPressed() {
        if (xmWebView != null && xmWebView.canGoBack()) {
            xmWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (xmWebView != null) {
            xmWebView.destroy();
            xmWebView = null;
        }
        super.onDestroy();
    }
}
