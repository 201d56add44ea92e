/*
 * Shows a web page in an in-app WebView with a title bar, a progress bar and a login hook the page
 * can call. The startAction helpers pass title, URL and optional title-bar visibility as extras;
 * onCreate reads them, stores a saved sign-in cookie for the URL, then configures and loads the
 * WebView. Pages reach startLoginBitStar through the "bitstar" script object, and onRestart
 * repeats the cookie step and reloads when the activity comes back from being stopped, picking up
 * any cookie value saved meanwhile. onDestroy tears the WebView down.
 */
package com.sollario.manager.androidclient.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";
    private WebView mWebView;

    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_URL = "arg_url";
    public static final String ARG_TITLE_VISIBLE = "arg_title_visible";

    private String mTitle;
    private Bitmap posterBitmap;

    public static void startAction(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_URL, url);
        context.startActivity(intent);
    }
    /**
     * Same as the three-argument form but also sets whether the title bar shows; onCreate treats a
     * missing flag as visible.
     */
    public static void startAction(Context context, String title, String url,Boolean titleVisible) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_URL, url);
        intent.putExtra(ARG_TITLE_VISIBLE,titleVisible);
        context.startActivity(intent);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Fallback page used when there are no extras or the URL extra is empty; in that case no
        // cookie is set.
        String url = "http://www.bing.com/";

        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            mTitle = arg.getString(ARG_TITLE);
            // Title-bar visibility defaults to shown when ARG_TITLE_VISIBLE is absent.
            findViewById(R.id.titleBarView).setVisibility(arg.getBoolean(ARG_TITLE_VISIBLE,true) ? View.VISIBLE :View.GONE);

            String argUrl = arg.getString(ARG_URL);
            if (!TextUtils.isEmpty(argUrl)) {
                url = argUrl;
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Session cookies are cleared before the stored value is set, so the _smid cookie
                // from preferences is the one added for this URL.
                cookieManager.removeSessionCookie();
                String myCookie = PrefManager.getPrefString("SignInBeancookie");
                Log.e(TAG, "myCookie present===>" + !TextUtils.isEmpty(myCookie));
                if(!TextUtils.isEmpty(myCookie)){
                    // Sent as "_smid=" plus the stored value for the target URL; with no stored
                    // value the page loads without it.
                    cookieManager.setCookie(url, "_smid=" + myCookie);
                }
            }
        }


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // Back goes first to any fragment back-stack entry, then to WebView history, and
                // only then closes the activity.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);//垂直不显示
        // Exposes this activity to page scripts as the "bitstar" object; only methods marked
        // JavascriptInterface, here startLoginBitStar, can be called from the page.
        mWebView.addJavascriptInterface(this, "bitstar");

        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed is loaded in this same WebView instead of being handed to
                // another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {//页面加载完成
                super.onPageFinished(view, url);
                // Each finished load is scrolled back to the top.
                view.setScrollY(0);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title passed by the caller wins; the page's own title is shown only when none
                // was given.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = title;
                    ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // While loading, the bar never shows less than half, e.g. 20 shows 50 and 70 shows
                // 70; at 100 it is hidden.
                if (newProgress < 100) {
                    findViewById(R.id.webview_progress).setVisibility(View.VISIBLE);
                    ((ProgressBar) findViewById(R.id.webview_progress)).setProgress(newProgress < 50 ? 50 : newProgress);
                } else {
                    findViewById(R.id.webview_progress).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Blanks the page and clears history, then detaches the view from its parent before
            // destroy, and nulls the field so the check above skips any later call.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Called from page script as bitstar.startLoginBitStar(); it only opens the login screen.
     */
    @JavascriptInterface
    public void startLoginBitStar() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected void onRestart() {
        // Runs when the activity returns from being stopped, such as after LoginActivity closes;
        // it repeats the onCreate cookie step with the latest stored value and then loads and
        // reloads the URL, doing nothing when the URL extra is empty.
        super.onRestart();
        Bundle arg = getIntent().getExtras();
        String url = "";
        String argUrl = arg.getString(ARG_URL);
        if (!TextUtils.isEmpty(argUrl)) {
            url = argUrl;
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            String myCookie = PrefManager.getPrefString("SignInBeancookie");
            Log.e(TAG, "onActivityResult myCookie present===>" + !TextUtils.isEmpty(myCookie));
            if(!TextUtils.isEmpty(myCookie)){
                cookieManager.setCookie(url, "_smid=" + myCookie);
            }
            mWebView.loadUrl(argUrl);
            mWebView.reload();
        }
    }
}
