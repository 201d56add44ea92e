/*
 * Tests the notice screen against the stub server. open builds NoticeActivity with optional extras
 * and keeps it in the activity field; page() uses that field to find the fragment now shown, and
 * rows, row, scrollToBottom and refresh all act on that page. Tests cover category cells that
 * match pager pages, ten-row paging with a short last page, refresh, empty and failed pages, and
 * recreation. They also check that reading a notice lowers an unread count fetched directly
 * through MonsanHttp.
 */
package com.sollario.manager.androidclient.ui.notice;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.StringCallback;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.stubserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices: categories, the paged list per type, reading one notice and the unread count. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest extends ServerTestBase {
    /**
     * Set by open, or directly by tests that use a controller; page() reads it, so it must be set
     * before any row helper runs.
     */
    private NoticeActivity activity;

    @Before
    public void login() {
        loginAs(1001);
    }

    private NoticeActivity open(Intent extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NoticeActivity.class);
        // A null argument opens the screen with no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The view of the notice page now shown. */
    private View page() {
        // The shown page is found by its fragment's user-visible hint and attached view rather
        // than by index; the index only labels the failure.
        int current = activity.viewPager.getCurrentItem();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticeFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no visible page " + current);
    }

    private GridView rows() {
        return page().findViewById(R.id.noticesGV);
    }

    private View row(int i) {
        // getView with a null convertView builds a fresh row each call, so each call returns a new
        // view object.
        return rows().getAdapter().getView(i, null, rows());
    }

    private void scrollToBottom() throws Exception {
        BottomNestedScrollView scroll = page().findViewById(R.id.bottomNestedScrollView);
        // Robolectric does no real scrolling, so the bottom listener is read by reflection and
        // called with true, as if the scroll view had reached its end.
        Field f = BottomNestedScrollView.class.getDeclaredField("onScrollToBottomListener");
        f.setAccessible(true);
        ((BottomNestedScrollView.OnScrollToBottomListener) f.get(scroll)).onScrollBottomListener(true);
        settle();
    }

    private void refresh() throws Exception {
        pull(page().findViewById(R.id.swipeRefreshView));
        settle();
    }

    private String unreadCount() {
        // The callbacks write into a one-slot array, and settle() runs the request so got[0] is
        // filled before returning. On failure the exception text is returned, so the assert
        // message shows it.
        String[] got = new String[1];
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_ANNOUNCEMENTCOUNT).putParam("client_id", "3").get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String r) {
                        got[0] = r;
                    }

                    @Override
                    public void onError(Exception e) {
                        got[0] = e.toString();
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        got[0] = e.toString();
                    }
                });
        settle();
        return got[0];
    }

    @Test
    public void categoriesShowOneCellPerTypeAndTapMovesThePager() {
        // SYSTEM_MESSAGE selects the system type, which sits at index 3 of the four pages.
        Intent extras = new Intent().putExtra(NoticeActivity.SYSTEM_MESSAGE, true);
        open(extras);
        GridView grid = activity.topNoticeGV;
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        // "message" opens the system type, listed last
        assertEquals(3, activity.viewPager.getCurrentItem());
        View cell = grid.getAdapter().getView(3, null, grid);
        assertEquals("系统", ((TextView) cell.findViewById(R.id.noticeItemTV)).getText().toString());
        // system rows have no picture
        assertEquals(4, rows().getAdapter().getCount());
        assertTrue(row(0).findViewById(R.id.noticeIV) == null);

        // Tapping cell 1 is expected to move the pager to page 1 and select that cell's icon;
        // idling the main looper runs the posted page change before settle() loads that page.
        grid.getAdapter().getView(1, null, grid).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(grid.getAdapter().getView(1, null, grid).findViewById(R.id.noticeItemIV).isSelected());
        assertEquals(5, rows().getAdapter().getCount());
    }

    @Test
    public void aRecreatedScreenShowsEachTypeOnce() {
        ActivityController<NoticeActivity> c = Robolectric.buildActivity(NoticeActivity.class).setup();
        settle();
        // the kept type list is delivered again, then the one asked for anew
        c.recreate();
        settle();
        activity = c.get();
        // The counts stay at four, not eight, so the re-delivered type list and the fresh one did
        // not add pages twice.
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        assertEquals(4, activity.topNoticeGV.getAdapter().getCount());
        assertEquals(10, rows().getAdapter().getCount());
    }

    @Test
    public void listPagesByTenLoadMoreAppendsAShortPageEndsPagingAndRefreshReplaces() throws Exception {
        open(null);
        View page = page();
        assertEquals(10, rows().getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loadMoreTV).getVisibility());

        // Load-more appends a short page, taking the rows from 10 to 14, and swaps the load-more
        // hint for the bottom hint.
        scrollToBottom();
        assertEquals(14, rows().getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.loadMoreTV).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottomHintTV).getVisibility());
        // no page after a short one
        scrollToBottom();
        assertEquals(14, rows().getAdapter().getCount());
        // the pager rebuilds a page's view when it comes back into reach; its rows stay
        activity.viewPager.setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.viewPager.setCurrentItem(0, false);
        settle();
        assertEquals(14, rows().getAdapter().getCount());

        // Refresh replaces the rows with page one's ten, brings back the load-more hint and keeps
        // the empty view hidden.
        refresh();
        assertEquals(10, rows().getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loadMoreTV).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void readingANoticeMarksItReadAndTheUnreadCountDrops() throws Exception {
        open(null);
        String count = unreadCount();
        // The whole reply is the assert message, so a failing check prints what the server sent.
        assertTrue(count, count.contains("\"count\":13"));
        // newest first: notice 14 is read by member 1001 in the seed, 13 is not
        View unread = row(1);
        assertEquals(View.VISIBLE, unread.findViewById(R.id.unReadIV).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.unReadIV).getVisibility());
        unread.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("id"));

        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, next).setup().get();
        settle();
        assertEquals("新人学习月", ((TextView) detail.findViewById(R.id.titleTV)).getText().toString());
        assertEquals("森蜂学院", ((TextView) detail.findViewById(R.id.shopNameTV)).getText().toString());
        // Opening the detail marks notice 13 read on the server, dropping the count from 13 to 12;
        // the list shows it read only after a refresh.
        count = unreadCount();
        assertTrue(count, count.contains("\"count\":12"));

        refresh();
        assertEquals(View.GONE, row(1).findViewById(R.id.unReadIV).getVisibility());
    }

    @Test
    public void anUnknownNoticeShowsTheServerMessage() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra("id", "999");
        Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup();
        settle();
        // Notice 999 is not in the stub's data, and the detail screen shows the server's error
        // message as a toast.
        assertEquals("公告不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyView() {
        JsonArray keep = new JsonArray();
        for (JsonElement e : server.array("announcements")) {
            // Every notice whose type is not 1 is kept, which leaves type 1 empty; INDEX_MESSAGE 1
            // then opens that page.
            if (e.getAsJsonObject().get("type").getAsInt() != 1) {
                keep.add(e);
            }
        }
        server.data.add("announcements", keep);
        open(new Intent().putExtra(NoticeActivity.INDEX_MESSAGE, 1));
        assertEquals(0, rows().getAdapter().getCount());
        assertEquals(View.VISIBLE, page().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        open(null);
        MallServer.Handler list = req -> {
            throw new MallServer.ApiError("50000", "服务繁忙");
        };
        // Every page request now fails, so load-more toasts and the ten rows stay.
        server.route("/college/announcement.json", list);
        scrollToBottom();
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows().getAdapter().getCount());

        // After server.reset() the next scroll must ask for page two again and reach 14 rows, so
        // the failure was not recorded as the end of paging.
        server.reset();
        scrollToBottom();
        assertEquals(14, rows().getAdapter().getCount());
    }
}
