/*
 * Renders a string of HTML in a WebView with JavaScript enabled, and shows the page's JavaScript
 * dialogs as native confirm/cancel dialogs. setWebUrl stores the markup. onCreateView configures
 * the view, clears cookies and loads whatever is stored at that moment. onResume clears cookies
 * and loads the markup again whenever it is non-empty, so a value set after the view exists is
 * displayed on the next resume.
 */
package com.sollario.manager.androidclient.ui.fragments;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollario.manager.androidclient.R;

public class WebViewFragment extends Fragment {
    private WebView mWebView;
    /**
     * Holds HTML markup, not an address: both load calls pass it as page data with a null base
     * URL. It starts empty so that onResume skips reloading until something is set.
     */
    private String webUrl = "";

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            if (!TextUtils.isEmpty(webUrl)) {
                CookieManager instance = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, removeAllCookies runs asynchronously and the null callback
                    // means nothing waits for it; removeAllCookie is the older synchronous call.
                    instance.removeAllCookies(null);
                } else {
                    instance.removeAllCookie();
                }
                // Cookies are wiped before every reload, so the page never sees cookies from an
                // earlier visit.
                mWebView.loadDataWithBaseURL(null, webUrl, "text/html", "UTF-8", null);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lonely_webview, container, false);
        mWebView = rootView.findViewById(R.id.my_web);
        mWebView.getSettings().setJavaScriptEnabled(true);  //支持js
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");  //设置编码
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);    //支持缩放
        mWebView.getSettings().setBuiltInZoomControls(false);
        // SINGLE_COLUMN lays content out to fit the view width.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        CookieManager instance = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            instance.removeAllCookies(null);
        } else {
            instance.removeAllCookie();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance can only be set per WebView from API 21, so older
            // devices keep the default.
            instance.setAcceptThirdPartyCookies(mWebView, true);
        }
        //设置Web视图
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Every JavaScript dialog goes through openDialog and returns true, so the WebView
                // shows no dialog of its own and the page's JsResult is answered by the native
                // dialog's buttons.
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The prompt's defaultValue is not used and the dialog has no input field, so
                // confirming gives no typed text.
                openDialog(message, result);
                return true;
            }

            private void openDialog(String message, final JsResult jsResult) {
                // setCancelable(false) means the dialog closes only through one of its two
                // buttons, and each button resolves jsResult by confirming or cancelling it.
                new AlertDialog.Builder(getActivity()).setMessage(message).setCancelable(false)
                        .setPositiveButton("确定", (dialog, which) -> jsResult.confirm())
                        .setNegativeButton("取消", (dialog, which) -> jsResult.cancel()).show();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                // Returning false lets this WebView load every navigation itself instead of
                // handing the link to another app.
                return false;
            }
        });
        // Loads the markup set before the view was created; if none was set, the data is the empty
        // string.
        mWebView.loadDataWithBaseURL(null, webUrl, "text/html", "UTF-8", null);
        return rootView;

    }
}
