/*
 * Holds two account-entry fragments, personal and company, in a ViewPager that swallows all
 * touches, with tab titles taken from params. When the OPERATION extra is true (edit mode), it
 * reads the account id and attribute extras, has the matching fragment load that account, selects
 * its page, and shows fakerLL. In that case the side view for the other tab consumes touches and
 * shows a toast. Otherwise the title reads as adding, and fakerLL is hidden. The fragments are
 * created in onCreate before initView runs, because edit mode calls into them there.
 */
package com.sollario.manager.androidclient.ui.earning;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 描述：添加提现账号
 */
public class WithdrawalAddActivity extends BaseActivity {

    private static final String TAG = "WithdrawalAddActivity";
    /**
     * Intent extra keys; the caller supplies the account type, its id and whether the screen edits
     * an existing account.
     */
    public static final String ATTRIBUTE = "attribute";
    public static final String EDIT_ID = "id";
    public static final String OPERATION = "operation";

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Static tab titles shared by all instances; their order matches fragmentList, with the
     * personal tab at index 0 and the company tab at index 1.
     */
    private static List<String> params = new ArrayList<>();
    static {
        params.add("个人");
        params.add("公司/个体工商");
    }
    private WithdrawalAdapter withdrawalAdapter;
    private LinearLayout fakerLL;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private View leftView;
    private View rightView;

    private boolean operation = false;
    private PersonalBankFragment personalBankFragment;
    private TeamFragment teamFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_add);

        // Added in this order so that page 0 is the personal fragment and page 1 the team
        // fragment, as setCurrentItem in initView expects.
        personalBankFragment = new PersonalBankFragment();
        teamFragment = new TeamFragment();
        fragmentList.add(personalBankFragment);
        fragmentList.add(teamFragment);
        // Defaults to false, which means add mode.
        operation = getIntent().getBooleanExtra(OPERATION, false);

        initView();
    }

    private void initView() {
        fakerLL = findViewById(R.id.fakerLL);
        leftView = findViewById(R.id.leftView);
        rightView = findViewById(R.id.rightView);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        withdrawalAdapter = new WithdrawalAdapter(getSupportFragmentManager());
        viewPager.setAdapter(withdrawalAdapter);
        // Returning true consumes every touch, so the user cannot swipe between pages; pages
        // change only through setCurrentItem.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Log.e(TAG, "operation--->" + operation);
        if (operation) {
            fakerLL.setVisibility(View.VISIBLE);
            String id = getIntent().getStringExtra(EDIT_ID);
            String attribute = getIntent().getStringExtra(ATTRIBUTE);
            // Any attribute other than "1" or "2", including a missing one, loads no account and
            // leaves page 0 selected, yet still sets the edit title.
            if ("1".equals(attribute)) {
                personalBankFragment.loadBankInfo(id);
                viewPager.setCurrentItem(0);
                // While editing a personal account, touches on the right-hand view are consumed so
                // the company tab cannot be reached.
                rightView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.e(TAG, "<---right setOnTouchListener--->");
                        ToastUtils.show(getApplicationContext(), "编辑状态不可点击");
                        return true;
                    }
                });
            } else if ("2".equals(attribute)) {
                teamFragment.loadBankInfo(id);
                viewPager.setCurrentItem(1);
                leftView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.e(TAG, "<---left setOnTouchListener--->");
                        ToastUtils.show(getApplicationContext(), "编辑状态不可点击");
                        return true;
                    }
                });
            }
            setTitle("修改提现账号");
        } else {
            setTitle("添加提现账号");
            fakerLL.setVisibility(View.GONE);
        }
        // The tab indicator is bound last, after the current page may already have been set for
        // edit mode.
        TitleTabLayout.createAndBind(viewPager, magicIndicator, params, true);
    }

    private class WithdrawalAdapter extends FragmentPagerAdapter {

        public WithdrawalAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate; FragmentPagerAdapter calls this only when
            // the fragment manager holds no fragment for that position yet.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
