/*
 * Robolectric tests of the team data screen for member 1001 against the stub server: header totals
 * and their level popups, the member list's paging through the nested scroll view, the filter
 * dialog, and behaviour when team requests fail. @Before logs in and opens a visible activity;
 * tests that reroute endpoints build a fresh one after routing, since the first one has already
 * loaded. Helpers read text from the activity or the latest popup, scroll to the bottom from the
 * top, and apply the filter dialog by tapping options and OK, with a settle after each step that
 * loads.
 */
package com.sollario.manager.androidclient.ui.teamdata;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.stubserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team data (团队数据) against member 1001's team of 13 members (data/team.json). */
@RunWith(RobolectricTestRunner.class)
public class TeamDataActivityTest extends ServerTestBase {
    private TeamDataActivity activity;

    @Before
    public void open() {
        loginAs(1001);
        // visible() attaches the window so rows are laid out and getChildAt returns them; settle
        // waits for the team figures and the first page.
        activity = Robolectric.buildActivity(TeamDataActivity.class).setup().visible().get();
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ListView list() {
        return activity.findViewById(R.id.teamListLV);
    }

    private static PopupWindow popup() {
        // The latest popup shown by the application, or null when none has been shown in this
        // test.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private String popupText(int id) {
        PopupWindow popup = popup();
        // Fails at once if the popup has already been dismissed.
        assertTrue(popup.isShowing());
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    private void scrollToBottom() {
        BottomNestedScrollView scroll = activity.findViewById(R.id.bottomNestedScrollView);
        // Scrolling to the top before going far past the end makes each call a fresh scroll to the
        // bottom, which the screen needs before it asks for the next page.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        settle();
    }

    /** Applies the filter dialog with the given options ticked. */
    private void filter(int... options) {
        // Each option click toggles that option; calling with no options presses OK with nothing
        // ticked.
        activity.findViewById(R.id.screenTV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int option : options) {
            dialog.findViewById(option).performClick();
        }
        dialog.findViewById(R.id.okTV).performClick();
        settle();
    }

    @Test
    public void overviewShowsMemberTeamTotalsAndFirstPage() {
        assertEquals("张晓梅", text(R.id.memberNameTV));
        assertEquals("13", text(R.id.teamPeopleAmountTV));
        assertEquals("2", text(R.id.todayAddTV));
        // joined this month: those who joined fewer days ago than today's day of the month
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int month = 0;
        for (int joined : new int[]{0, 0, 3, 12, 40, 75, 120, 200, 400, 25, 8, 60, 300}) {
            month += joined < day ? 1 : 0;
        }
        assertEquals(String.valueOf(month), text(R.id.monthAddTV));
        // First page of 10 rows, largest yearly spending first.
        assertEquals(10, list().getAdapter().getCount());
        View row = list().getChildAt(0);
        assertEquals("林小雨", ((TextView) row.findViewById(R.id.mNameTV)).getText().toString());
        assertEquals("¥ 800.00", ((TextView) row.findViewById(R.id.yearXFETV)).getText().toString());
    }

    @Test
    public void headerAndMemberPopupsShowTheLevelBreakdown() {
        // Each header opens a popup that breaks its figure down by member level.
        activity.findViewById(R.id.teamPeopleAmountLL).performClick();
        assertEquals("VIP会员", popupText(R.id.tLevel2MarkTV));
        assertEquals("4", popupText(R.id.tLevel2TV));
        popup().dismiss();
        activity.findViewById(R.id.todayAddLL).performClick();
        assertEquals("1", popupText(R.id.tALevel2TV));
        popup().dismiss();

        // 赵一鸣's row: 3 普通, 1 VIP, 1 SVIP, 1 森度 in his own team
        list().getChildAt(3).findViewById(R.id.peopleCountLL).performClick();
        assertEquals("森度会员", popupText(R.id.iLevel4MarkTV));
        assertEquals("3", popupText(R.id.iLevel1TV));
        assertEquals("1", popupText(R.id.iLevel4TV));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndOkRefreshOrResetStartsOver() throws Exception {
        // Scrolling loads the last 3 members (10 + 3) and hides load-more because all are loaded;
        // OK then restarts at page 1 and shows load-more again.
        scrollToBottom();
        assertEquals(13, list().getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loadMoreTV).getVisibility());
        filter();   // OK with no option ticked: page 1 again, and paging on again
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadMoreTV).getVisibility());
        scrollToBottom();
        assertEquals(13, list().getAdapter().getCount());

        // A pull also restarts at page 1, back to 10 rows.
        pull(activity.findViewById(R.id.swipeRefreshView));
        settle();
        assertEquals(10, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadMoreTV).getVisibility());

        scrollToBottom();
        assertEquals(View.GONE, activity.findViewById(R.id.loadMoreTV).getVisibility());
        // Reset in the dialog restarts the list the same way, and paging works again afterwards.
        activity.findViewById(R.id.screenTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.resetTV).performClick();
        settle();
        assertEquals(10, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadMoreTV).getVisibility());
        scrollToBottom();
        assertEquals(13, list().getAdapter().getCount());
    }

    @Test
    public void withoutTeamFiguresOrTheFullListHeadersDoNothingAndRowsStillOpenTheirPopup() {
        // Team figures always fail; member requests fail when they carry no page parameter, and
        // those with one get a single row with a level breakdown. The filtered request after OK
        // must carry one for the row to show.
        server.route("/college/member/team.json", req -> {
            throw new MallServer.ApiError("50000", "服务繁忙");
        });
        server.route("/college/member/teammember.json", req -> {
            if (req.param("page") == null) {
                throw new MallServer.ApiError("50000", "服务繁忙");
            }
            return server.gson.fromJson("{\"count\":1,\"list\":[{\"name\":\"赵一鸣\",\"team_size\":6,"
                    + "\"pt_team_size\":3,\"vip_team_size\":1,\"svip_team_size\":1,\"sd_team_size\":1}]}", Object.class);
        });
        // Rebuilt so the first load meets the failing routes.
        activity = Robolectric.buildActivity(TeamDataActivity.class).setup().visible().get();
        settle();
        activity.findViewById(R.id.teamPeopleAmountLL).performClick();
        activity.findViewById(R.id.todayAddLL).performClick();
        activity.findViewById(R.id.monthAddLL).performClick();
        // None of the three headers opens a popup when the team figures failed.
        assertNull(popup());

        filter();   // the filtered first page
        list().getChildAt(0).findViewById(R.id.peopleCountLL).performClick();
        assertEquals("3", popupText(R.id.iLevel1TV));
        assertEquals("1", popupText(R.id.iLevel4TV));
    }

    @Test
    public void pagingGoesOnAfterAPageWithoutAListOrOkWhileAPageIsPending() {
        // servePages serves these 16 members, logging each asked-for page in pages, and page2 is a
        // one-slot holder whose value steers the next answer for page 2.
        JsonArray members = new JsonArray();
        for (int i = 1; i <= 16; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("name", "成员" + i);
            members.add(m);
        }
        List<String> pages = new ArrayList<>();
        String[] page2 = {"no list"};   // how the next request for page 2 is answered, once
        servePages("/college/member/teammember.json", members, pages, page2);
        activity = Robolectric.buildActivity(TeamDataActivity.class).setup().visible().get();
        settle();
        // Page 2 comes back without a list, so the count stays 10; the next scroll must still move
        // on and ask for page 3.
        scrollToBottom();
        assertEquals(10, list().getAdapter().getCount());
        scrollToBottom();   // the next page is asked for
        assertEquals("3", pages.get(pages.size() - 1));

        filter();
        // This time page 2 fails, and it is still pending when OK is pressed: no settle runs
        // between the scroll and the filter.
        page2[0] = "fail";
        BottomNestedScrollView scroll = activity.findViewById(R.id.bottomNestedScrollView);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);   // page 2 is on its way when OK is pressed
        filter();
        // The late failed page must not disturb the restarted list, which then pages normally to
        // all 16 in order.
        assertEquals(10, list().getAdapter().getCount());
        scrollToBottom();
        assertEquals(16, list().getAdapter().getCount());
        assertEquals("成员16", ((TextView) list().getChildAt(15).findViewById(R.id.mNameTV)).getText().toString());
    }

    @Test
    public void eachFilterGroupNarrowsTheList() {
        // Each call taps the previous option again to clear it and ticks the next group's option,
        // so each count comes from one group alone.
        filter(R.id.level2TV);
        assertEquals(4, list().getAdapter().getCount());
        // tapping the chosen option again clears it; the other groups apply one by one
        filter(R.id.level2TV, R.id.activity30TV);
        assertEquals(7, list().getAdapter().getCount());
        filter(R.id.activity30TV, R.id.reg180ATV);
        assertEquals(3, list().getAdapter().getCount());
        filter(R.id.reg180ATV, R.id.price1500_5000TV);
        assertEquals(5, list().getAdapter().getCount());
        filter(R.id.price1500_5000TV, R.id.monthBuy10000AboveTV);
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("赵一鸣", ((TextView) list().getChildAt(0).findViewById(R.id.mNameTV)).getText().toString());
    }

    @Test
    public void aFailedLoadMoreCanBeRetried() {
        // A one-element array lets the lambda flip the flag: the first request fails, later ones
        // answer one row with a total of 13.
        boolean[] failed = {false};
        server.route("/college/member/teammember.json", req -> {
            if (!failed[0]) {
                failed[0] = true;
                throw new MallServer.ApiError("50000", "服务繁忙");
            }
            return server.gson.fromJson("{\"count\":13,\"list\":[{\"name\":\"第二页\"}]}", Object.class);
        });
        scrollToBottom();
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list().getAdapter().getCount());
        // The failed page is asked for again on the next scroll and appended: 11 rows.
        scrollToBottom();
        assertEquals(11, list().getAdapter().getCount());
    }
}
