/*
 * Drives the earnings screens in Robolectric against the stub server that ServerTestBase provides.
 * Each test logs in a seeded member and builds an activity with start. It then follows clicks
 * through getNextStartedActivity into the next screen and checks views or the data the server
 * stored. The income lists load 20 rows a page. layout and toBottom size and scroll a RecyclerView
 * so that reaching its last row asks for the next page. A route set on server makes the income-log
 * request fail until server.reset(), after which moreIncome is run again. The withdrawal tests
 * read server.data to check what a save sent.
 */
package com.sollario.manager.androidclient.ui.earning;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.bean.IncomeLogBean;
import com.sollario.manager.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;
import com.sollario.stubserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的收益: the summary, the income details with their paging, and the withdrawal accounts reached
 * from 提现 (ApplyCashActivity → WithdrawalAddActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MineEarnTest extends ServerTestBase {

    /**
     * Runs the activity through its full setup lifecycle with the given intent, then calls settle.
     * The views then already show the server's answers when the caller reads them.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Takes the intent most recently started from the activity and fails unless it targets
     * expected. If nothing was started, getComponent is called on null and the test fails with a
     * NullPointerException. The intent is returned so it can be passed straight to start.
     */
    private Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setText fires the field's text watchers as typing would. The save-button check in
     * withdrawalAccountAddedThenEdited depends on that.
     */
    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    @Test
    public void summaryAndIncomeDetailsPageByPage() {
        loginAs(1001);
        MineEarnActivity earn = start(MineEarnActivity.class, new Intent());
        assertEquals("1523.60", text(earn, R.id.balanceTV));
        assertEquals("860.00", text(earn, R.id.returnBalanceTV));
        assertEquals("420.00", text(earn, R.id.returnBmikeceTV));
        // 25 records, 5 of them still expected (status 2)
        assertEquals("986.00", text(earn, R.id.totalComissionTV));
        assertEquals("286.50", text(earn, R.id.expectComissionTV));

        earn.findViewById(R.id.totalComissionRL).performClick();
        IncomeDetailsActivity details = start(IncomeDetailsActivity.class, next(earn, IncomeDetailsActivity.class));
        // The first fragment is the 全部 tab, whose list starts with one page of 20 rows.
        Fragment all = details.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = recycler(all);
        assertEquals(20, list.getAdapter().getItemCount());
        // Row 19 is the last row of the first page. Showing it and laying out makes the list ask
        // for the next page, and the remaining 5 records bring it to 25.
        list.scrollToPosition(19);
        layout(list);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());

        // 预计收益: the tabs keep to the 5 expected records, 零售收益 to its 3
        earn.findViewById(R.id.expectComissionRL).performClick();
        // A second details screen opened from the expected-commission row. Its first tab must hold
        // 5 rows and its second tab 3.
        IncomeDetailsActivity expected = start(IncomeDetailsActivity.class, next(earn, IncomeDetailsActivity.class));
        List<Fragment> tabs = expected.getSupportFragmentManager().getFragments();
        assertEquals(5, recycler(tabs.get(0)).getAdapter().getItemCount());
        assertEquals(3, recycler(tabs.get(1)).getAdapter().getItemCount());
    }

    /**
     * Unwraps the RecyclerView inside the fragment's pull-to-refresh list. If the fragment has no
     * view yet, getView returns null and this throws.
     */
    private static RecyclerView recycler(Fragment f) {
        return ((com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView)
                f.getView().findViewById(R.id.allListLV)).getRecyclerView();
    }

    /**
     * Gives the view a fixed 480 x 800 px size and lays it out, so the RecyclerView binds rows and
     * reports which one is last shown. Idling the main looper then runs whatever the scroll
     * posted.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Path of the income-log request, which the failure test routes to failing handlers.
     */
    private static final String INCOME_LOG = "/weapp/member/banlance/log.json";

    /** Gives member 1001 more income: 零售收益 21 records, 培育津贴 21, all together 42. */
    private static void moreIncome() {
        // Appends 17 logs to the seeded income_logs array. i from 1 to 5 get type "4" and i from 6
        // to 17 get type "3", all with status 1 and amount 1.5.
        for (int i = 1; i <= 17; i++) {
            JsonObject log = new JsonObject();
            log.addProperty("member_id", 1001);
            log.addProperty("type", i <= 5 ? "4" : "3");
            log.addProperty("status", 1);
            log.addProperty("amount", 1.5);
            log.addProperty("remark", "新增收益" + i);
            log.addProperty("created_time", "2026-11-01 10:00:00");
            server.data.getAsJsonArray("income_logs").add(log);
        }
    }

    /**
     * Finds the tab by its fragment class through page. That fails the test with the class name
     * when the tab has no live fragment.
     */
    private static PullToRefreshRecyclerView incomeList(IncomeDetailsActivity a, Class<?> tab) {
        return page(a, tab).findViewById(R.id.allListLV);
    }

    private static int count(PullToRefreshRecyclerView list) {
        return list.getRecyclerView().getAdapter().getItemCount();
    }

    /**
     * Casts the adapter to PullBaseAdapter to read the first bound record. The tests use it to
     * check that a reload starts again from the newest record.
     */
    private static String firstRemark(PullToRefreshRecyclerView list) {
        return ((IncomeLogBean.IncomeData) ((PullBaseAdapter<?>) list.getRecyclerView().getAdapter()).getItem(0)).getRemark();
    }

    /** Scrolls the list to its top, then to its last row, as a user who reads on does. */
    private void toBottom(PullToRefreshRecyclerView list) {
        // Going to row 0 first makes the jump to the last row a real change of position each time.
        // This holds even when toBottom is called again on a list that is already at its end.
        list.getRecyclerView().scrollToPosition(0);
        layout(list.getRecyclerView());
        list.getRecyclerView().scrollToPosition(count(list) - 1);
        layout(list.getRecyclerView());
        // Lets the page asked for on reaching the last row be answered.
        settle();
    }

    @Test
    public void incomeTabPagedAwayAndBackStartsAgainAtItsFirstPage() {
        loginAs(1001);
        moreIncome();
        IncomeDetailsActivity details = start(IncomeDetailsActivity.class, new Intent());
        ViewPager pager = details.findViewById(R.id.viewPager);
        // newest is the first record of the first page, compared again after the pager comes back
        // to this tab.
        PullToRefreshRecyclerView all = incomeList(details, AllIncomeFragment.class);
        String newest = firstRemark(all);
        toBottom(all);
        assertEquals(40, count(all));
        // Item 2 is the WithdrawIncomeFragment tab. Passing false switches without a smooth
        // scroll, so the change takes effect at once.
        pager.setCurrentItem(2, false);
        settle();
        PullToRefreshRecyclerView subsidy = incomeList(details, WithdrawIncomeFragment.class);
        toBottom(subsidy);
        assertEquals(21, count(subsidy));

        // back on 全部 (培育津贴 leaves the pager): the first page again, and the next one after it
        pager.setCurrentItem(0, false);
        settle();
        // all is fetched again from the fragment manager. The assertions require it to hold only
        // the first page, 20 rows, headed by newest, and to reach 40 again after one more bottom
        // reach.
        all = incomeList(details, AllIncomeFragment.class);
        assertEquals(20, count(all));
        assertEquals(newest, firstRemark(all));
        toBottom(all);
        assertEquals(40, count(all));

        // Coming back to tab 2 must likewise start it at 20 rows, and reaching its bottom adds the
        // rest, 21.
        pager.setCurrentItem(2, false);
        settle();
        subsidy = incomeList(details, WithdrawIncomeFragment.class);
        assertEquals(20, count(subsidy));
        toBottom(subsidy);
        assertEquals(21, count(subsidy));
    }

    @Test
    public void failedIncomeAnswerEndsTheLoadAndItsPageIsAskedAgain() {
        loginAs(1001);
        moreIncome();
        IncomeDetailsActivity details = start(IncomeDetailsActivity.class, new Intent());
        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        settle();
        Class<?>[] tabs = {AllIncomeFragment.class, RetailIncomeFragment.class, WithdrawIncomeFragment.class};
        // Row counts each tab must reach once every page is in, in the same order as tabs.
        int[] totals = {40, 21, 21};
        for (int i = 0; i < tabs.length; i++) {
            PullToRefreshRecyclerView list = incomeList(details, tabs[i]);
            assertEquals(20, count(list));
            // Every income-log request now answers with an API error. Reaching the bottom must
            // toast its message and keep the 20 rows.
            server.route(INCOME_LOG, req -> {
                throw new MallServer.ApiError("50000", "服务繁忙");
            });
            toBottom(list);
            assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
            assertEquals(20, count(list));
            // reset drops the failing route and moreIncome is applied again. Reaching the bottom
            // once more must ask for the page that failed and reach totals[i].
            server.reset();
            moreIncome();
            toBottom(list);
            assertEquals(totals[i], count(list));

            // A thrown RuntimeException is a different failure path from ApiError. In both cases
            // the refresh indicator must end off.
            server.route(INCOME_LOG, req -> {
                throw new RuntimeException("down");
            });
            pull(list);
            settle();
            assertFalse(list.isRefreshing());
            // An ok answer with null data must also end the refresh, and must leave the rows
            // already shown in place.
            server.route(INCOME_LOG, req -> server.answer("0", "ok", null));
            pull(list);
            settle();
            assertFalse(list.isRefreshing());
            assertEquals(totals[i], count(list));
            // Restores the normal answers and the extra records before the loop moves to the next
            // tab.
            server.reset();
            moreIncome();
        }
    }

    @Test
    public void accountAnsweredWithoutItsDataLeavesTheFormEmpty() {
        loginAs(1001);
        // The account-detail request answers ok with no data. Opening the edit form must neither
        // fill its fields nor finish the screen.
        server.route("/weapp/reflect_account/", req -> server.answer("0", "ok", null));
        // operation true with an id opens the form in edit mode. attribute "1" puts it on the
        // PersonalBankFragment tab.
        Intent toEdit = new Intent().putExtra("operation", true).putExtra("id", "1").putExtra("attribute", "1");
        WithdrawalAddActivity edit = start(WithdrawalAddActivity.class, toEdit);
        View form = page(edit, PersonalBankFragment.class);
        assertEquals("", ((EditText) form.findViewById(R.id.nameET)).getText().toString());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void withdrawalAccountAddedThenEdited() {
        loginAs(1001);
        MineEarnActivity earn = start(MineEarnActivity.class, new Intent());
        earn.findViewById(R.id.withdrawalLeftTV).performClick();
        Intent toCash = next(earn, ApplyCashActivity.class);
        assertEquals("1", toCash.getStringExtra("accountType"));
        ApplyCashActivity cash = start(ApplyCashActivity.class, toCash);
        assertEquals("860.00", text(cash, R.id.cashAmountTV));
        LinearLayout accounts = cash.findViewById(R.id.accountLL);
        // This member has one seeded withdrawal account.
        assertEquals(1, accounts.getChildCount());

        cash.findViewById(R.id.addAccountTV).performClick();
        WithdrawalAddActivity add = start(WithdrawalAddActivity.class, next(cash, WithdrawalAddActivity.class));
        View personal = add.getSupportFragmentManager().getFragments().get(0).getView();
        type(personal, R.id.nameET, "李四");
        type(personal, R.id.mobileET, "13900000002");
        type(personal, R.id.cardNumberET, "6217000011112222");
        type(personal, R.id.bankNameET, "中国建设银行");
        type(personal, R.id.accountOpeningET, "深圳南山支行");
        // The save button must be disabled while the identity number, the last field left here, is
        // still empty.
        assertTrue(!personal.findViewById(R.id.saveButton).isEnabled());
        type(personal, R.id.identifyNumberET, "440305199202021234");
        personal.findViewById(R.id.saveButton).performClick();
        settle();
        assertTrue(add.isFinishing());
        // The save reached the stub server: reflect_accounts grows from 1 to 2.
        assertEquals(2, server.data.getAsJsonArray("reflect_accounts").size());

        // back on 提现 the new account is listed; a tap edits it
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh ApplyCashActivity built from the same intent reloads the account list from the
        // server.
        cash = start(ApplyCashActivity.class, toCash);
        accounts = cash.findViewById(R.id.accountLL);
        assertEquals(2, accounts.getChildCount());
        // Child 1 is the new account. A tap opens the form with operation true, which is edit
        // mode.
        accounts.getChildAt(1).performClick();
        Intent toEdit = next(cash, WithdrawalAddActivity.class);
        assertTrue(toEdit.getBooleanExtra("operation", false));
        WithdrawalAddActivity edit = start(WithdrawalAddActivity.class, toEdit);
        // The edit form is prefilled from the server with the saved bank name. One field is then
        // changed and saved.
        View form = edit.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("中国建设银行", ((EditText) form.findViewById(R.id.bankNameET)).getText().toString());
        type(form, R.id.bankNameET, "招商银行");
        form.findViewById(R.id.saveButton).performClick();
        settle();
        assertTrue(edit.isFinishing());
        // Index 1 is the added account. The changed bank name must be stored while the name is
        // kept.
        JsonObject saved = server.data.getAsJsonArray("reflect_accounts").get(1).getAsJsonObject();
        assertEquals("招商银行", saved.get("bankname").getAsString());
        assertEquals("李四", saved.get("name").getAsString());
    }

    @Test
    public void virtualShopIsSentToBecomeAnOwnerFirst() {
        loginAs(1003);
        MineEarnActivity earn = start(MineEarnActivity.class, new Intent());
        // For member 1003 the right-hand withdrawal button first shows a dialog. Confirming it
        // must open UserRechargeActivity with status 3.
        earn.findViewById(R.id.withdrawalRightTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent recharge = next(earn, com.sollario.manager.androidclient.ui.recharge.UserRechargeActivity.class);
        assertEquals(3, recharge.getIntExtra("status", 0));
    }

    /**
     * Returns the view of the first fragment of the given class in the activity's fragment
     * manager, or fails with the class name. Child fragments are not searched.
     */
    private static View page(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void companyAccountAddedThenEdited() {
        loginAs(1002);
        WithdrawalAddActivity add = start(WithdrawalAddActivity.class, new Intent());
        ((android.support.v4.view.ViewPager) add.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View company = page(add, TeamFragment.class);
        type(company, R.id.nameET, "杭州某某商行");
        type(company, R.id.mobileET, "13800000002");
        type(company, R.id.cardNumberET, "33050161000000000123");
        type(company, R.id.bankNameET, "中国银行");
        type(company, R.id.accountOpeningET, "杭州西湖支行");
        type(company, R.id.licenseET, "91330100MA2XXXXX1");
        company.findViewById(R.id.saveButton).performClick();
        settle();
        assertTrue(add.isFinishing());
        // Index 1 is the new account. attribute "2" marks a company account, and the licence
        // number is stored under license.
        JsonObject saved = server.data.getAsJsonArray("reflect_accounts").get(1).getAsJsonObject();
        assertEquals("2", saved.get("attribute").getAsString());
        assertEquals("91330100MA2XXXXX1", saved.get("license").getAsString());

        // The edit intent is built the way a tap builds it, for the saved id with attribute "2".
        // The form must then open on pager item 1.
        Intent toEdit = new Intent().putExtra("operation", true).putExtra("id", saved.get("id").getAsString()).putExtra("attribute", "2");
        WithdrawalAddActivity edit = start(WithdrawalAddActivity.class, toEdit);
        assertEquals(1, ((android.support.v4.view.ViewPager) edit.findViewById(R.id.viewPager)).getCurrentItem());
        View form = page(edit, TeamFragment.class);
        assertEquals("杭州某某商行", ((EditText) form.findViewById(R.id.nameET)).getText().toString());
        type(form, R.id.accountOpeningET, "杭州上城支行");
        form.findViewById(R.id.saveButton).performClick();
        settle();
        assertTrue(edit.isFinishing());
        // saved is not fetched again. This holds only if the server updates that stored object in
        // place, with the opening-branch field kept under remark.
        assertEquals("杭州上城支行", saved.get("remark").getAsString());
    }
}
