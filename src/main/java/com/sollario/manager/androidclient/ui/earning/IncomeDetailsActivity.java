/*
 * Hosts three income-detail tabs in a ViewPager under a MagicIndicator title bar, with one
 * fragment per tab in the same order as params. The status extra sets the title and is passed to
 * each fragment before the pager adds it; a missing extra is treated as "", the cumulative income.
 */
package com.sollario.manager.androidclient.ui.earning;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.views.indicators.TitleTabLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益明细：全部 / 零售收益 / 培育津贴。The String extra "status" is "" for the cumulative income
 * (累计收益) and "2" for the expected income (预计收益); every tab filters by it.
 */
public class IncomeDetailsActivity extends BaseActivity {
    public static final String STATUS = "status";

    /**
     * Tab titles, filled once in the static block; their order must match fragmentList, e.g. index
     * 1 is 零售收益 and RetailIncomeFragment.
     */
    private static List<String> params = new ArrayList<>();

    static {
        params.add("全部");
        params.add("零售收益");
        params.add("培育津贴");
    }

    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_details);
        String status = getIntent().getStringExtra(STATUS);
        if (status == null) {
            status = "";
        }
        setTitle("2".equals(status) ? "预计收益" : "累计收益");

        // The status must be set before each fragment creates its view, where the first page is
        // requested.
        AllIncomeFragment allIncomeFragment = new AllIncomeFragment();
        allIncomeFragment.setStatus(status);
        RetailIncomeFragment retailIncomeFragment = new RetailIncomeFragment();
        retailIncomeFragment.setStatus(status);
        WithdrawIncomeFragment withdrawIncomeFragment = new WithdrawIncomeFragment();
        withdrawIncomeFragment.setStatus(status);
        fragmentList.add(allIncomeFragment);
        fragmentList.add(retailIncomeFragment);
        fragmentList.add(withdrawIncomeFragment);

        MagicIndicator magicIndicator = findViewById(R.id.magicIndicator);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new IncomeAdapter(getSupportFragmentManager()));
        // The titles come from params and the pages from fragmentList, so both lists must have the
        // same length.
        TitleTabLayout.createAndBind(viewPager, magicIndicator, params, true);
    }

    private class IncomeAdapter extends FragmentPagerAdapter {

        IncomeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position is the list index: 0 all, 1 retail, 2 WithdrawIncomeFragment for 培育津贴.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
