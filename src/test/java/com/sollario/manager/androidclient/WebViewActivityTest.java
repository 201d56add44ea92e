/*
 * Drives WebViewActivity and WebViewFragment under Robolectric, where no page is rendered, so each
 * test checks what the WebView shadow recorded. The first test starts the activity with title and
 * URL extras and reads back the title view and the last loaded URL. It then calls the object
 * registered as the "bitstar" JavaScript interface directly, as page script would, and checks that
 * the login screen starts and that back finishes the activity. The second test omits the title
 * extra and feeds a title through the chrome client. The third hosts the fragment in a plain
 * FragmentActivity and checks its markup went through loadDataWithBaseURL.
 */
package com.sollario.manager.androidclient;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollario.manager.androidclient.ui.fragments.WebViewFragment;
import com.sollario.manager.androidclient.ui.usercenter.WebViewActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen (title, url, the JS bridge to login, back) and the HTML part. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends ServerTestBase {
    /**
     * The URL is only compared with what the WebView shadow records as loaded.
     */
    private static final String URL = "https://cdn.mall.example/home/course.html";

    @Test
    public void pageShowsItsTitleAndItsLoginButtonOpensLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.ARG_TITLE, "店主课堂").putExtra(WebViewActivity.ARG_URL, URL);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and the URL has been handed to the WebView before the assertions.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("店主课堂", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        ((WebViewActivity) shadowOf(webView).getJavascriptInterface("bitstar")).startLoginBitStar();
        // getNextStartedActivity returns the earliest intent the activity started that has not yet
        // been read, here the one started by the bridge call.
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void untitledPageTakesThePageTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.ARG_URL, URL);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // Robolectric runs no page, so the chrome client's onReceivedTitle is invoked by hand;
        // with no title extra the activity shows this page title in its bar.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "店主课堂");
        assertEquals("店主课堂", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void htmlPartRendersTheMarkup() {
        String html = "<html><body><p>商品详情</p></body></html>";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewFragment fragment = new WebViewFragment();
        // setWebUrl is given markup rather than a URL, and the assertion below shows the fragment
        // loads it as data.
        fragment.setWebUrl(html);
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView webView = fragment.getView().findViewById(R.id.my_web);
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
