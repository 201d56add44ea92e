/*
 * Shows the user's earnings screen. On creation it obtains an EarnViewModel scoped to this
 * activity, asks it for the earnings info and observes its answer to fill the balance and
 * commission text views; onRestart asks again, so the figures are reloaded whenever the activity
 * comes back after being stopped. The isVirtual flag taken from the last successful answer is the
 * only state shared between the observer and the click handler. Each withdrawal button opens
 * ApplyCashActivity with its own account type, or, for a virtual account, first shows a dialog
 * that leads to UserRechargeActivity; each summary block opens IncomeDetailsActivity with its own
 * status.
 */
package com.sollario.manager.androidclient.ui.earning;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.EarnBean;
import com.sollario.manager.androidclient.ui.recharge.UserRechargeActivity;
import com.sollario.manager.androidclient.utils.CustomDialog;
import com.sollario.manager.androidclient.utils.ToastUtils;

/**
 * 我的收益
 */
public class MineEarnActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "MineEarnActivity";

    private EarnViewModel earnViewModel;

    /**
     * 背景图片
     */
    private ImageView topBgIV;
    /**
     * Filled from getReturnBalance of each successful answer; it has no click listener.
     */
    private TextView returnBalanceTV;
    /**
     * 提现按钮左
     */
    private TextView withdrawalLeftTV;
    /**
     * 提现按钮右
     */
    private TextView withdrawalRightTV;
    /**
     * 累计收益
     */
    private TextView totalComissionTV;
    /**
     * 预计收益
     */
    private TextView expectComissionTV;
    /**
     * 账户余额
     */
    private TextView balanceTV;
    /**
     * Filled from getReturnBmikece of each successful answer.
     */
    private TextView returnBmikeceTV;
    /**
     * 累计收益模块
     */
    private View totalComissionRL;
    /**
     * 预计收益模块
     */
    private View expectComissionRL;

    /**
     * Image address that Glide loads into topBgIV in initView.
     */
    private String balanceUrl = "https://cdn.shop.example/shop_applet/images/bg_green@2x.png";
    /**
     * Stays 0 until a successful answer with data arrives, so before that both withdrawal buttons
     * go straight to ApplyCashActivity; only the value 1 makes them show the dialog instead.
     */
    private int isVirtual = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_earn);
        setTitle("我的收益");
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        // Registers the view model so it receives this activity's lifecycle events.
        getLifecycle().addObserver(earnViewModel);
        initView();
        // The request is sent before the observer is attached; LiveData hands its latest value to
        // an observer once it becomes active, so the answer still reaches subscribeEarnInfo.
        earnViewModel.requestEarnInfo();
        subscribeEarnInfo();
    }

    private void initView() {
        topBgIV = findViewById(R.id.topBgIV);
        // Glide ties this load to the activity's lifecycle, so it stops if the activity is
        // destroyed first.
        Glide.with(this).load(balanceUrl).into(topBgIV);
        balanceTV = findViewById(R.id.balanceTV);
        returnBalanceTV = findViewById(R.id.returnBalanceTV);
        withdrawalLeftTV = findViewById(R.id.withdrawalLeftTV);
        withdrawalLeftTV.setOnClickListener(this);
        returnBmikeceTV = findViewById(R.id.returnBmikeceTV);
        withdrawalRightTV = findViewById(R.id.withdrawalRightTV);
        withdrawalRightTV.setOnClickListener(this);
        totalComissionTV = findViewById(R.id.totalComissionTV);
        expectComissionTV = findViewById(R.id.expectComissionTV);
        totalComissionRL = findViewById(R.id.totalComissionRL);
        totalComissionRL.setOnClickListener(this);
        expectComissionRL = findViewById(R.id.expectComissionRL);
        expectComissionRL.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (earnViewModel != null) {
            earnViewModel.requestEarnInfo();
        }
    }

    private void subscribeEarnInfo() {
        // Observing with the activity as owner removes the observer when the activity is
        // destroyed.
        earnViewModel.getEarnCallback().observe(this, new Observer<EarnBean>() {
            @Override
            public void onChanged(@Nullable EarnBean earnBean) {
                // A successful answer without data leaves every text view and isVirtual unchanged;
                // a failed one shows the server's message and also keeps isVirtual as it was.
                if (earnBean.isSuccessful()) {
                    EarnBean.EarnData earnData = earnBean.getData();
                    if (earnData != null) {
                        balanceTV.setText(earnData.getBalance());
                        returnBalanceTV.setText(earnData.getReturnBalance());
                        returnBmikeceTV.setText(earnData.getReturnBmikece());
                        totalComissionTV.setText(earnData.getTotalComission());
                        expectComissionTV.setText(earnData.getExpectComission());
                        isVirtual = earnData.getIsVirtual();
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), earnBean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the four views given this listener in initView reach this switch; any other id
        // falls through and does nothing.
        switch (view.getId()) {
            // 提现，虚拟账户先提示成为正式店主
            case R.id.withdrawalLeftTV: {
                if (isVirtual == 1) {
                    // The "前往" button opens UserRechargeActivity with status 3; "取消" only closes
                    // the dialog.
                    CustomDialog.showDialog(this, "提示", "立即成为正式D店店主", "前往", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent recharge = new Intent(MineEarnActivity.this, UserRechargeActivity.class);
                            recharge.putExtra("status", 3);
                            startActivity(recharge);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Log.e(TAG, "---取消---");
                        }
                    });
                    // Returns so that a virtual account never reaches ApplyCashActivity from this
                    // button.
                    return;
                }
                Intent applyCash = new Intent(this, ApplyCashActivity.class);
                // The account type is passed as a string: "1" for the left button here and "2" for
                // the right one.
                applyCash.putExtra("accountType", "1");
                startActivity(applyCash);
                break;

            }
            // Same flow as the left button; only the accountType extra differs.
            case R.id.withdrawalRightTV: {
                if (isVirtual == 1) {
                    CustomDialog.showDialog(this, "提示", "立即成为正式D店店主", "前往", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent recharge = new Intent(MineEarnActivity.this, UserRechargeActivity.class);
                            recharge.putExtra("status", 3);
                            startActivity(recharge);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Log.e(TAG, "---取消---");
                        }
                    });
                    return;
                }
                Intent applyCash = new Intent(this, ApplyCashActivity.class);
                applyCash.putExtra("accountType", "2");
                startActivity(applyCash);
                break;
            }
            case R.id.totalComissionRL: {
                // 累计收益
                Intent allIncome = new Intent(this, IncomeDetailsActivity.class);
                // The total block passes an empty status and the expected block passes "2" to the
                // same IncomeDetailsActivity.
                allIncome.putExtra("status", "");
                startActivity(allIncome);
                break;
            }
            case R.id.expectComissionRL: {
                // 预计收益
                Intent expectIncome = new Intent(this, IncomeDetailsActivity.class);
                expectIncome.putExtra("status", "2");
                startActivity(expectIncome);
                break;
            }
        }
    }
}
