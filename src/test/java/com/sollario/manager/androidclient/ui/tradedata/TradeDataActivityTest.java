/*
 * Robolectric tests of the trade data screen for member 1001 against the stub server: today's
 * figures and popups, the order list's paging, and the filter sheet with its month picker and day
 * calendar. The sheet field keeps the last filter dialog opened by openSheet, so ok() still
 * presses its OK after nested pickers have opened other dialogs. Calendar cells are named by row
 * and column and looked up by name at runtime. Tests that reroute endpoints build a fresh
 * activity, and each step that loads is followed by a settle.
 */
package com.sollario.manager.androidclient.ui.tradedata;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trade data (交易数据) against member 1001's orders (data/team.json): 12 dated relative to
 * today (3 of them today) and 4 in March and April 2025.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeDataActivityTest extends ServerTestBase {
    private TradeDataActivity activity;
    private Dialog sheet;

    @Before
    public void open() {
        loginAs(1001);
        activity = Robolectric.buildActivity(TradeDataActivity.class).setup().visible().get();
        settle();
    }

    /** The text of a view found in a View, Dialog or Activity. */
    private static String text(Object root, int id) {
        // Anything that is neither a View nor a Dialog is cast to the activity, so another type
        // would throw.
        View v = root instanceof View ? ((View) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((TradeDataActivity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private ListView list() {
        return activity.findViewById(R.id.orderListLV);
    }

    private String popupText(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return text(popup.getContentView(), id);
    }

    /** Opens the filter sheet, then (for a dialog it opens) taps in the latest dialog. */
    private Dialog openSheet() {
        activity.findViewById(R.id.screenTV).performClick();
        // Stored so ok() and later checks of the sheet's labels find it after further dialogs
        // open.
        sheet = ShadowDialog.getLatestDialog();
        return sheet;
    }

    private void ok() {
        sheet.findViewById(R.id.okTV).performClick();
        settle();
    }

    /** The view named e.g. "tv2_4_num" in the day calendar. */
    private static View cell(Dialog calendar, String name) {
        // getIdentifier turns names like "textView2_4" (row 2, column 4) into ids; an unknown name
        // gives 0, and the lookup then finds nothing.
        return calendar.findViewById(calendar.getContext().getResources()
                .getIdentifier(name, "id", calendar.getContext().getPackageName()));
    }

    @Test
    public void overviewShowsTodaysFiguresAndTheNewestOrders() {
        // Today's order count and amount, then the newest order first in the list.
        assertEquals("3", text(activity, R.id.todayNumTV));
        assertEquals("894.00", text(activity, R.id.todayAmountTV));
        assertEquals(10, list().getAdapter().getCount());
        View first = list().getChildAt(0);
        assertEquals("订单号 SO2026008801", text(first, R.id.orderSNTV));
        assertEquals("自营", text(first, R.id.zy_Or_lsTV));
        assertEquals("共1件商品", text(first, R.id.goodsCountDesTV));
    }

    @Test
    public void statAndExpectedIncomePopups() {
        // The count popup splits today's 3 orders into 2 self-run and 1 chain; the income popup
        // splits the expected income the same way.
        activity.findViewById(R.id.todayNumLL).performClick();
        assertEquals("2", popupText(R.id.selfNumTV));
        assertEquals("1", popupText(R.id.chainNumTV));
        activity.findViewById(R.id.todayIncomeLL).performClick();
        assertEquals("89.40", popupText(R.id.selfNumTV));
        assertEquals("44.70", popupText(R.id.chainNumTV));
        list().getChildAt(0).findViewById(R.id.goodsIncomeLL).performClick();
        // A row's popup shows its income and its advance-payment share.
        assertEquals("收益：9.90元 | 预付款：4.95元", popupText(R.id.futureIncomeTV));
    }

    private void scrollToBottom() {
        BottomNestedScrollView scroll = activity.findViewById(R.id.bottomNestedScrollView);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        settle();
    }

    @Test
    public void loadMoreAppendsTheRestAndRefreshOrResetStartsOver() throws Exception {
        BottomNestedScrollView scroll = activity.findViewById(R.id.bottomNestedScrollView);
        // Starting at the top, one scroll loads the remaining 6 (10 + 6 = 16) and hides load-more.
        scroll.scrollTo(0, 100000);
        settle();
        assertEquals(16, list().getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loadMoreTV).getVisibility());

        // A pull restarts at page 1 and shows load-more again; reset in the sheet does the same.
        pull(activity.findViewById(R.id.swipeRefreshView));
        settle();
        assertEquals(10, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadMoreTV).getVisibility());

        scrollToBottom();
        assertEquals(View.GONE, activity.findViewById(R.id.loadMoreTV).getVisibility());
        openSheet().findViewById(R.id.resetTV).performClick();
        settle();
        assertEquals(10, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadMoreTV).getVisibility());
        scrollToBottom();
        assertEquals(16, list().getAdapter().getCount());
    }

    @Test
    public void pagingGoesOnAfterAPageWithoutAListOrOkWhileAPageIsPending() {
        JsonArray orders = new JsonArray();
        for (int i = 1; i <= 16; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("order_sn", "SO" + i);
            orders.add(o);
        }
        List<String> pages = new ArrayList<>();
        String[] page2 = {"no list"};   // how the next request for page 2 is answered, once
        // servePages serves these 16 orders and logs each page asked for; page2 steers the next
        // answer for page 2.
        servePages("/college/member/orderdetail.json", orders, pages, page2);
        activity = Robolectric.buildActivity(TradeDataActivity.class).setup().visible().get();
        settle();
        scrollToBottom();
        assertEquals(10, list().getAdapter().getCount());
        // After a page 2 with no list, paging must still move on to page 3.
        scrollToBottom();   // the next page is asked for
        assertEquals("3", pages.get(pages.size() - 1));

        openSheet();
        ok();
        // Page 2 fails and is still pending when OK is pressed, as no settle runs in between; the
        // restarted list must then page normally to 16.
        page2[0] = "fail";
        BottomNestedScrollView scroll = activity.findViewById(R.id.bottomNestedScrollView);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);   // page 2 is on its way when OK is pressed
        openSheet();
        ok();
        assertEquals(10, list().getAdapter().getCount());
        scrollToBottom();
        assertEquals(16, list().getAdapter().getCount());
        assertEquals("订单号 SO16", text(list().getChildAt(15), R.id.orderSNTV));
    }

    @Test
    public void monthAndDayFiltersWithTheCalendarCounts() {
        openSheet().findViewById(R.id.monthSelectLL).performClick();
        Dialog months = ShadowDialog.getLatestDialog();
        // one row per year since the member joined (2025-01); in the 2025 row cell 2 is March
        ViewGroup years = months.findViewById(R.id.yearMonthLL);
        View row2025 = null;
        for (int i = 0; i < years.getChildCount(); i++) {
            row2025 = "2025".equals(text(years.getChildAt(i), R.id.monthYearTV)) ? years.getChildAt(i) : row2025;
        }
        row2025.findViewById(R.id.mdMonth2TV).performClick();
        settle();
        assertEquals("2025-03", text(sheet, R.id.monthSelectTV));
        ok();
        assertEquals(3, list().getAdapter().getCount());

        // the day calendar now shows March 2025 (it starts on a Saturday: 6 leading cells)
        openSheet().findViewById(R.id.daySelectLL).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        assertEquals("2025", text(calendar, R.id.yearDateTV));
        // Day labels and count badges share the row_column naming; a day without orders has its
        // badge hidden.
        assertEquals("5", ((TextView) cell(calendar, "textView2_4")).getText().toString());
        assertEquals("2", ((TextView) cell(calendar, "tv2_4_num")).getText().toString());
        assertEquals(View.VISIBLE, cell(calendar, "tv2_4_num").getVisibility());
        assertEquals("1", ((TextView) cell(calendar, "tv4_3_num")).getText().toString());
        assertEquals(View.GONE, cell(calendar, "tv2_5_num").getVisibility());
        // Tapping a day writes it into the sheet; adding the level option narrows the list to a
        // single chain order.
        cell(calendar, "textView2_4").performClick();
        assertEquals("2025-03-05", text(sheet, R.id.daySelectTV));
        sheet.findViewById(R.id.level2TV).performClick();
        ok();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("连锁", text(list().getChildAt(0), R.id.zy_Or_lsTV));
    }

    @Test
    public void dayCalendarShowsTodaysCountAndThoseOfAPickedYearAndMonth() {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // lead is the weekday of the 1st, Sunday giving 0, which the calendar shows as a full row
        // of 7 blank cells. If the 1st is a Wednesday (4), lead is 3; on the 10th index is 12, so
        // row 2, column 6, "2_6".
        int lead = c.get(Calendar.DAY_OF_WEEK) - 1;
        int index = (lead == 0 ? 7 : lead) + today - 1;
        String rc = (index / 7 + 1) + "_" + (index % 7 + 1);
        openSheet().findViewById(R.id.daySelectLL).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        // Today's cell carries a marker and today's count of 3.
        assertEquals(View.VISIBLE, cell(calendar, "tv" + rc + "_today").getVisibility());
        assertEquals("3", ((TextView) cell(calendar, "tv" + rc + "_num")).getText().toString());

        // the year popup offers 2019 up to this year; 2025, then March (5 March has 2 orders)
        calendar.findViewById(R.id.yearDateTV).performClick();
        ViewGroup years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dayYearLL);
        // The last entry in the year popup must be the current year; entries run upward from the
        // first year offered, so a child's index is its offset from that year.
        assertEquals(String.valueOf(c.get(Calendar.YEAR)), ((TextView) years.getChildAt(years.getChildCount() - 1)).getText().toString());
        years.getChildAt(2025 - 2019).performClick();
        // Settling between the picks makes the year's count answer arrive before the month is
        // picked; the check is that the month's counts are the ones shown.
        settle();   // the year pick asks for its counts too; its answer must not land after March's
        calendar.findViewById(R.id.month3LL).performClick();
        settle();
        assertEquals("2025", text(calendar, R.id.yearDateTV));
        assertEquals("5", ((TextView) cell(calendar, "textView2_4")).getText().toString());
        assertEquals("2", ((TextView) cell(calendar, "tv2_4_num")).getText().toString());
    }

    @Test
    public void aFailedLoadMoreCanBeRetried() {
        // The first request fails, later ones answer one more order with a total of 11, so the
        // retry scroll appends it.
        boolean[] failed = {false};
        server.route("/college/member/orderdetail.json", req -> {
            if (!failed[0]) {
                failed[0] = true;
                throw new MallServer.ApiError("50000", "服务繁忙");
            }
            return server.gson.fromJson("{\"count\":11,\"list\":[{\"order_sn\":\"SO2\"}]}", Object.class);
        });
        BottomNestedScrollView scroll = activity.findViewById(R.id.bottomNestedScrollView);
        scroll.scrollTo(0, 100000);
        settle();
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list().getAdapter().getCount());
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        settle();
        assertEquals(11, list().getAdapter().getCount());
    }

    @Test
    public void settlementAndOrderTypeFiltersCombine() {
        openSheet().findViewById(R.id.orderZYTV).performClick();
        sheet.findViewById(R.id.unSettlementTV).performClick();
        ok();
        assertEquals(4, list().getAdapter().getCount());
        // The second sheet switches to chain and settled; the 3 orders show the earlier self-run
        // and unsettled picks were replaced, not added to.
        openSheet().findViewById(R.id.orderLSTV).performClick();
        sheet.findViewById(R.id.settlementTV).performClick();
        ok();
        // chain and settled: one from yesterday, one 12 days ago and one in March 2025
        assertEquals(3, list().getAdapter().getCount());
    }
}
