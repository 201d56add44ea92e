/*
 * Robolectric tests drive the recharge screens against a stub mall server: the balance screen with
 * its two paged record tabs, the top-up screen's amount checks and order creation, and the
 * agreement pages. Each test logs in as a member and starts an activity through start, which also
 * settles queued work so server answers are shown before any assertion. Paging is triggered by
 * scrolling a list and forcing a measure and layout, then settling. Tests reroute endpoints with
 * server.route to make answers fail, and read server.data, the stub's store, to check which orders
 * were written.
 */
package com.sollario.manager.androidclient.ui.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.bean.BmikeceBean;
import com.sollario.manager.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;
import com.sollario.stubserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 代垫预付款: the balance and its records, a recharge order for WeChat Pay (which stays unpaid), the
 * amount rules, and the join agreement with its saved picture.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends ServerTestBase {

    /**
     * setup() runs create, start and resume; settle() then lets queued requests and their
     * callbacks finish, so the returned activity already shows what the server answered.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The list of the i-th tab (0 全部, 1 充值记录). */
    private static RecyclerView records(RechargeActivity a, int tab) {
        // Only list fragments are kept, in the fragment manager's own order, so tab 0 and tab 1
        // rely on that order; lists.get(tab) throws if fewer lists exist than the index asked for.
        java.util.List<Fragment> lists = new java.util.ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof RechargeListFragment) {
                lists.add(f);
            }
        }
        return ((PullToRefreshRecyclerView) lists.get(tab).getView().findViewById(R.id.allListLV)).getRecyclerView();
    }

    @Test
    public void balanceRecordsPagedAndLevelEntries() {
        loginAs(1001);
        RechargeActivity a = start(RechargeActivity.class, new Intent());
        // The balance as reported for member 1001, shown with a currency sign and two decimals.
        assertEquals("¥11260.00", text(a, R.id.balancePriceTV));
        // member 1001 is a C-shop owner (level 2): both upgrades are offered
        assertEquals(View.VISIBLE, a.findViewById(R.id.svipLL).getVisibility());
        assertEquals("成为D店店主", text(a, R.id.svipTV));
        assertEquals("开通", text(a, R.id.rechargeLeftTV));

        // The first page holds 10 records; scrolling to row 9 and then forcing a 480x800 measure
        // and layout lets the list reach its end and ask for the next page, and settle lets the
        // remaining 2 arrive: 10 + 2 = 12.
        RecyclerView all = records(a, 0);
        assertEquals(10, all.getAdapter().getItemCount());
        all.scrollToPosition(9);
        all.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 480, 800);
        settle();
        assertEquals(12, all.getAdapter().getItemCount());
        // 充值记录: the 8 recharges only
        assertEquals(8, records(a, 1).getAdapter().getItemCount());

        // The left entry must start the top-up screen with status 1, the same extra the
        // upgrade-order test starts it with.
        click(a.findViewById(R.id.rechargeLeftTV));
        Intent toRecharge = shadowOf(a).getNextStartedActivity();
        assertEquals(UserRechargeActivity.class.getName(), toRecharge.getComponent().getClassName());
        assertEquals(1, toRecharge.getIntExtra("status", 0));
    }

    /**
     * Path of the records endpoint, rerouted below to make record pages fail.
     */
    private static final String RECORDS = "/weapp/member/bmikece/list.json";

    /** The records list of the first tab (全部). */
    private static PullToRefreshRecyclerView firstTab(RechargeActivity a) {
        // The 全部 tab is found by its empty "type" argument rather than by position, so it is still
        // found after the pager has rebuilt its fragments; a fragment without arguments would
        // throw here.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof RechargeListFragment && "".equals(f.getArguments().getString("type"))) {
                return f.getView().findViewById(R.id.allListLV);
            }
        }
        throw new AssertionError("no 全部 tab");
    }

    private static int count(PullToRefreshRecyclerView list) {
        return list.getRecyclerView().getAdapter().getItemCount();
    }

    private static String firstTime(PullToRefreshRecyclerView list) {
        // Item 0 is cast to a record bean; the tests expect the newest record first.
        return ((BmikeceBean.BmikeceData) ((PullBaseAdapter<?>) list.getRecyclerView().getAdapter()).getItem(0)).getCreatedTime();
    }

    /** Scrolls the list to its top, then to its last row, as a user who reads on does. */
    private void toBottom(PullToRefreshRecyclerView list) {
        RecyclerView rv = list.getRecyclerView();
        // Scrolling to row 0 before the last row makes each call a real scroll to the end, even if
        // the list already sat at the bottom, so a second call asks for the page again; the
        // 300-pixel height keeps all rows from fitting at once. An empty list gives position -1.
        for (int position : new int[]{0, count(list) - 1}) {
            rv.scrollToPosition(position);
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 300);
        }
        settle();
    }

    @Test
    public void recordsPagedAwayAndBackStartAgainAtTheFirstPage() {
        loginAs(1001);
        RechargeActivity a = start(RechargeActivity.class, new Intent());
        PullToRefreshRecyclerView all = firstTab(a);
        assertEquals("2026-11-12 10:00:00", firstTime(all));
        toBottom(all);
        assertEquals(12, count(all));

        // 交易明细 takes 全部 out of the pager; back on 全部 its first page shows, then the next
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(2, false);
        settle();
        pager.setCurrentItem(0, false);
        settle();
        // Looked up again because the 全部 tab may now be a different view.
        all = firstTab(a);
        assertEquals(10, count(all));
        assertEquals("2026-11-12 10:00:00", firstTime(all));
        toBottom(all);
        assertEquals(12, count(all));
    }

    @Test
    public void failedRecordsAnswerEndsTheLoadAndItsPageIsAskedAgain() {
        loginAs(1001);
        RechargeActivity a = start(RechargeActivity.class, new Intent());
        PullToRefreshRecyclerView all = firstTab(a);
        // The ApiError's message is what the app shows as a toast; the count stays at 10 because
        // the failed page adds nothing.
        server.route(RECORDS, req -> {
            throw new MallServer.ApiError("50000", "服务繁忙");
        });
        toBottom(all);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(10, count(all));
        // With the default handlers back, the same page is asked for again and appended, giving
        // 12.
        server.reset();
        toBottom(all);
        assertEquals(12, count(all));

        // A plain exception rather than an API error: the pull must still end its refreshing state
        // and leave the 12 rows in place.
        server.route(RECORDS, req -> {
            throw new RuntimeException("down");
        });
        pull(all);
        settle();
        assertFalse(all.isRefreshing());
        assertEquals(12, count(all));
    }

    @Test
    public void upgradeOrderMadeForWeChatPayStaysUnpaid() {
        loginAs(1001);
        // Status 1 opens the upgrade form, where the amount is fixed at 3000 and the field is
        // disabled.
        UserRechargeActivity a = start(UserRechargeActivity.class, new Intent().putExtra("status", 1));
        assertEquals("会员ID  1001", text(a, R.id.levelNameTV));
        assertEquals("充值成为D店店主", text(a, R.id.chargeTipTV));
        EditText cash = a.findViewById(R.id.cashET);
        assertEquals("3000", cash.getText().toString());
        assertFalse(cash.isEnabled());

        // Without the agreement ticked, OK is refused with a toast.
        click(a.findViewById(R.id.chargeOKTV));
        assertEquals("请勾选用户入会协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        click(a.findViewById(R.id.chargeOKTV));
        settle();
        // server.data holds the stub's records; one order must exist, for 3000.00 at level "1",
        // still unpaid.
        JsonArray orders = server.data.getAsJsonArray("recharge_orders");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("3000.00", order.get("amount").getAsString());
        assertEquals("1", order.get("level").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        // nothing paid: the balance is what it was
        assertEquals(12, server.data.getAsJsonArray("bmikece_records").size());
    }

    @Test
    public void amountRulesOfAnSdOwnersTopUp() {
        loginAs(1004);
        // Member 1004 with status 2 gets the top-up form, whose minimum is 5000; the clear icon
        // shows because this field can be edited.
        UserRechargeActivity a = start(UserRechargeActivity.class, new Intent().putExtra("status", 2));
        assertEquals("充值SD店店主代垫预付款", text(a, R.id.chargeTipTV));
        EditText cash = a.findViewById(R.id.cashET);
        assertEquals("5000", cash.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.clearIV).getVisibility());
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);

        // "0.00" is refused as an incorrect amount; 100 is refused as under the minimum, and the
        // field is reset to 5000.
        cash.setText("0.00");
        click(a.findViewById(R.id.chargeOKTV));
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        cash.setText("100");
        click(a.findViewById(R.id.chargeOKTV));
        assertEquals("充值金额不能小于5000元", ShadowToast.getTextOfLatestToast());
        assertEquals("5000", cash.getText().toString());
        settle();
        // After settling, the store has no recharge_orders key at all, so no order request was
        // made.
        assertFalse(server.data.has("recharge_orders"));
    }

    @Test
    public void levelAnsweredWithoutTheBalanceAndAnUnreadableAmount() {
        loginAs(1004);
        // The config answer is a deep copy of the stored one with an account and a numeric level 4
        // added, so the stored config stays untouched; the screen must still show the SD tip and
        // the 5000 default.
        server.route("/weapp/member/bmikece/recharge.json", req -> {
            JsonObject data = server.data.getAsJsonObject("recharge_config").deepCopy();
            data.addProperty("account", "1004");
            data.addProperty("level", 4);
            return data;
        });
        UserRechargeActivity a = start(UserRechargeActivity.class, new Intent().putExtra("status", 2));
        assertEquals("充值SD店店主代垫预付款", text(a, R.id.chargeTipTV));
        EditText cash = a.findViewById(R.id.cashET);
        assertEquals("5000", cash.getText().toString());
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);

        // "." cannot be read as a number and gets the same incorrect-amount toast, with no order
        // sent.
        cash.setText(".");
        click(a.findViewById(R.id.chargeOKTV));
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(server.data.has("recharge_orders"));
    }

    @Test
    public void joinAgreementShownAndItsPictureSaved() {
        loginAs(1001);
        UserRechargeActivity recharge = start(UserRechargeActivity.class, new Intent().putExtra("status", 1));
        // The agreement link must start the join page with type 17; that intent is then used to
        // start the page itself.
        click(recharge.findViewById(R.id.huiAgreementTV));
        Intent toJoin = shadowOf(recharge).getNextStartedActivity();
        assertEquals(17, toJoin.getIntExtra("type", 0));
        UserJoinActivity join = start(UserJoinActivity.class, toJoin);
        // The page loads its text into the WebView with loadDataWithBaseURL, so the check reads
        // the last loaded data.
        assertTrue(shadowOf((android.webkit.WebView) join.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("会员入会协议"));

        click(join.findViewById(R.id.downloadCostTV));
        // Saving the picture finishes asynchronously, so waitFor polls until the success toast
        // shows.
        waitFor(() -> "图片已经保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "monsan");
        String[] saved = dir.list();
        // Exactly one file lands in the public Pictures folder under "monsan", named with member
        // 1001's id; list() gives null if the folder was never made.
        assertEquals(1, saved.length);
        assertTrue(saved[0].startsWith("MONSAN_JOIN1001_"));

        // The rules link on the same top-up screen opens the same page class with the rules text.
        click(recharge.findViewById(R.id.stdAgreementTV));
        UserJoinActivity rules = start(UserJoinActivity.class, shadowOf(recharge).getNextStartedActivity());
        assertTrue(shadowOf((android.webkit.WebView) rules.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("会员行为规范细则"));
    }
}
