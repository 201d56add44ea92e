/*
 * Robolectric tests of the main screen's home tab, run against the fake server in ServerTestBase.
 * Each test logs in a member, builds MainActivity, lets pending work settle, then reads views by
 * id. One test checks the header text, stored preferences, banner count and unread counts before
 * and after a pull-to-refresh. The other clicks each entry and checks the Intent the activity
 * started.
 */
package com.sollario.manager.androidclient;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sollario.manager.androidclient.ui.hotpush.HotPushActivity;
import com.sollario.manager.androidclient.ui.live.ApplyListActivity;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.ui.notice.NoticeActivity;
import com.sollario.manager.androidclient.ui.tradedata.TradeDataActivity;
import com.sollario.manager.androidclient.ui.usercenter.WebViewActivity;
import com.sollario.manager.androidclient.ui.usercenter.usercenter.UserInfoActivity;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: member header, banner, notice and message counts, refresh and its entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ServerTestBase {
    private MainActivity main;

    /**
     * Reads a view's text by id from the current activity; the cast fails if the view is not a
     * TextView.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        // Runs queued main-looper work first so listeners set up by posted tasks are in place;
        // returns null when the click starts no activity.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private int unreadSystemNotices() {
        // Counts the server's announcements of type 5; the home tab's message count must equal
        // this number.
        int n = 0;
        for (JsonElement e : server.array("announcements")) {
            n += e.getAsJsonObject().get("type").getAsInt() == 5 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void homeShowsTheMemberBannerAndCountsAndRefreshes() throws Exception {
        loginAs(1001);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals("张晓梅", text(R.id.memberNameTV));
        assertEquals("张晓梅", PrefManager.getPrefString("userName"));
        // the client id that the push service handed the app at its start is the member's push id
        String pushId = PrefManager.getPrefString("pushId");
        assertFalse(pushId.isEmpty());
        // The stored push id must equal the push_id the server holds for member 1001.
        assertEquals(pushId, server.members.get(1001).get("push_id").getAsString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.memberLevelIV).getVisibility());
        // level 2 sees the three banners that are on, one of them for levels 2 and up
        assertEquals("1 / 3", text(R.id.bannerNumTV));
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        // Moving the pager one page must advance the banner counter to 2 / 3.
        pager.setCurrentItem(1);
        assertEquals("2 / 3", text(R.id.bannerNumTV));
        assertEquals(View.VISIBLE, main.findViewById(R.id.newsIV).getVisibility());
        assertEquals(String.valueOf(unreadSystemNotices()), text(R.id.messageTV));

        // Renaming the member and marking every announcement read on the server shows, after the
        // refresh, whether the header and the badges reload.
        server.members.get(1001).addProperty("name", "张小梅");
        server.data.getAsJsonObject("announcement_reads").add("1001", server.gson.toJsonTree(new int[0]));
        for (JsonElement e : server.array("announcements")) {
            server.data.getAsJsonObject("announcement_reads").getAsJsonArray("1001").add(e.getAsJsonObject().get("id"));
        }
        SwipeRefreshView refresh = main.findViewById(R.id.swipeRefreshView);
        pull(refresh);
        settle();
        // Once work settles the refresh spinner must have stopped, and both badges must be gone
        // because nothing is unread.
        assertFalse(refresh.isRefreshing());
        assertEquals("张小梅", text(R.id.memberNameTV));
        assertEquals(View.GONE, main.findViewById(R.id.newsIV).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.messageTV).getVisibility());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        loginAs(1002);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Member 1002 sees two banners, where member 1001 sees three.
        assertEquals("1 / 2", text(R.id.bannerNumTV));
        Intent notices = click(R.id.announcementIV);
        assertEquals(NoticeActivity.class.getName(), notices.getComponent().getClassName());
        // The announcement icon opens NoticeActivity without the system-message flag; the message
        // row opens it with the flag set.
        assertFalse(notices.getBooleanExtra(NoticeActivity.SYSTEM_MESSAGE, false));
        assertTrue(click(R.id.messageLL).getBooleanExtra(NoticeActivity.SYSTEM_MESSAGE, false));
        assertEquals(UserInfoActivity.class.getName(), click(R.id.avatarIV).getComponent().getClassName());
        assertEquals(HotPushActivity.class.getName(), click(R.id.hotPushTV).getComponent().getClassName());
        assertEquals(TradeDataActivity.class.getName(), click(R.id.tradeDataTV).getComponent().getClassName());
        assertEquals(ApplyListActivity.class.getName(), click(R.id.applyListTV).getComponent().getClassName());

        // the first banner links to a web page
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        // Clicking the first page of the banner's inner ViewPager must open WebViewActivity with
        // that banner's title and page address.
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新课上线", web.getStringExtra(WebViewActivity.ARG_TITLE));
        assertEquals("https://cdn.mall.example/home/course.html", web.getStringExtra(WebViewActivity.ARG_URL));
    }
}
