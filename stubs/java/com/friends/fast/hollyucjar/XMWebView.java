/*
 * Stand-in for the web chat SDK's XMWebView (com.friends.fast.hollyucjar.XMWebView): a WebView that
 * opens the customer-service chat page. initWebView(channelNo, userId, url, callBack) loads the
 * chat page address it is given (the third argument). The vendor's chat service, which would make
 * that address from the channel and user, is not available here: without an address the view shows
 * a short local page saying the service is unavailable and reports InitCallBack.onInitFailure().
 */
package com.friends.fast.hollyucjar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XMWebView extends WebView {

    public interface InitCallBack {
        void onInitFailure();
    }

    public XMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWebView(String channelNo, String userId, String url, InitCallBack callBack) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
            return;
        }
        loadDataWithBaseURL(null, "<html><body style=\"text-align:center;padding-top:40%\">"
                + "在线客服暂不可用</body></html>", "text/html", "utf-8", null);
        if (callBack != null) {
            callBack.onInitFailure();
        }
    }
}
