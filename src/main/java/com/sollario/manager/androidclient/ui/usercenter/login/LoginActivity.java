/*
 * Hosts the SMS-verification login fragment in a title-less screen and opens rule pages from two
 * protocol buttons. The static goThrough helper lets other screens send an explicit intent through
 * this activity, keeping the intended target's class name as an extra.
 */
package com.sollario.manager.androidclient.ui.usercenter.login;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.fragments.SMSVerificationLoginFragment;
import com.sollario.manager.androidclient.ui.usercenter.usercenter.RuleDetailActivity;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Extra key under which goThrough stores the class name of the activity the caller originally
     * wanted.
     */
    private static final String TARGET_CLASS = "target_class";

    private SMSVerificationLoginFragment mSMSLoginFragment;

    private LoginViewModel mLoginViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Scoped to this activity, so fragments that ask for LoginViewModel with this activity get
        // the same instance.
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        getLifecycle().addObserver(mLoginViewModel);

        setTitleVisible(false);

        initView();
    }

    private void initView() {
        findViewById(R.id.title_line).setVisibility(View.GONE);// 隐藏title的那条线

        // This runs on every onCreate, including after recreation, where the restored fragment
        // is kept with what was typed into it.
        mSMSLoginFragment = (SMSVerificationLoginFragment) getSupportFragmentManager().findFragmentById(R.id.login_container);
        if (mSMSLoginFragment == null) {
            mSMSLoginFragment = new SMSVerificationLoginFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_container, mSMSLoginFragment).commit();
        }
    }

    /**
     * Each protocol button opens RuleDetailActivity with its own "rule_type" value.
     */
    public void onClick(View v){
        Intent intent;
        switch (v.getId()){
            case R.id.btn_privacy_protocol:
                intent = new Intent(this,RuleDetailActivity.class);
                intent.putExtra("rule_type",18);
                startActivity(intent);
                break;
            case R.id.btn_ptfw_protocol:
                intent = new Intent(this,RuleDetailActivity.class);
                intent.putExtra("rule_type",17);
                startActivity(intent);
                break;
        }
    }

    /**
     * Example: an intent built for ProfileActivity is redirected to LoginActivity and carries
     * "target_class" set to ProfileActivity's class name. An intent without a component is started
     * unchanged.
     */
    public static void goThrough(Context context, Intent targetIntent) {
        if (targetIntent.getComponent() != null) {
            // 跳转到目标Activity
            targetIntent.putExtra(TARGET_CLASS, targetIntent.getComponent().getClassName());
            // 但是要经过中转
            targetIntent.setClass(context, LoginActivity.class);
        }
        context.startActivity(targetIntent);
    }

}
