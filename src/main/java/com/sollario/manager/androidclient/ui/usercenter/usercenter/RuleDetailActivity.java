/*
 * Shows one of three agreement texts, chosen by an int extra, as rendered HTML. onCreate reads the
 * extra, sets the matching title and asks RuleViewModel to fetch that text. subscribeRuleDetail
 * then watches the view model's three LiveData streams and writes whichever answer arrives into
 * one TextView, or toasts its message on failure. Observing after the request still works, because
 * LiveData hands its latest value to an observer once it becomes active.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.RuleBean;
import com.sollario.manager.androidclient.utils.ToastUtils;

public class RuleDetailActivity extends BaseActivity {

    private static final String TAG = "RuleDetailActivity";

    /**
     * Intent extra key holding the rule type, one of the codes tested in onCreate.
     */
    public static final String RULE_TYPE = "rule_type";
    public static final String PLATFORM_TITLE = "用户协议";
    public static final String SECRET_TITLE = "隐私协议";
    public static final String ZBXY_TITLE = "直播协议";

    private RuleViewModel ruleViewModel;
    private int ruleType;
    private TextView ruleDetailTV;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_detail);

        // Scoped to this activity, so the same view model and its last loaded value outlive a
        // configuration change; after recreation onCreate requests again, and the observer first
        // receives the kept value.
        ruleViewModel = ViewModelProviders.of(this).get(RuleViewModel.class);
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no branch below: no title is set, nothing is
        // requested and the text stays empty.
        ruleType = intent.getIntExtra(RULE_TYPE, 0);

        initView();

        // 17: platform agreement, 18: privacy agreement, 19: live agreement
        if (ruleType == 17) {
            setTitle(PLATFORM_TITLE);
            ruleViewModel.requestPlatformInfo();
        } else if (ruleType == 18) {
            setTitle(SECRET_TITLE);
            ruleViewModel.requestPrivacyInfo();
        } else if (ruleType == 19) {
            setTitle(ZBXY_TITLE);
            ruleViewModel.requestLiveAgreement();
        }

        // Each screen triggers only one of the three requests, yet all three streams are observed;
        // the other two just never emit here.
        subscribeRuleDetail();
    }


    private void initView() {
        ruleDetailTV = findViewById(R.id.ruleDetailTV);

    }

    private void subscribeRuleDetail() {
        ruleViewModel.getPlatformCallback().observe(this, new Observer<RuleBean>() {
            @Override
            public void onChanged(@Nullable RuleBean ruleBean) {
                if (ruleBean.isSuccessful()) {
                    RuleBean.RuleData data = ruleBean.getData();
                    if (data != null) {
                        String value = data.getValue();
                        // Html.fromHtml turns the returned markup into styled text instead of
                        // showing the raw tags.
                        ruleDetailTV.setText(Html.fromHtml(value));
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), ruleBean.getMsg());
                }
            }
        });

        ruleViewModel.getSecretCallback().observe(this, new Observer<RuleBean>() {
            @Override
            public void onChanged(@Nullable RuleBean ruleBean) {
                if (ruleBean.isSuccessful()) {
                    RuleBean.RuleData data = ruleBean.getData();
                    if (data != null) {
                        String value = data.getValue();
                        ruleDetailTV.setText(Html.fromHtml(value));
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), ruleBean.getMsg());
                }
            }
        });

        ruleViewModel.getLiveCallback().observe(this, ruleBean -> {
            if (ruleBean.isSuccessful()) {
                RuleBean.RuleData data = ruleBean.getData();
                if (data != null) {
                    String value = data.getValue();
                    ruleDetailTV.setText(Html.fromHtml(value));
                }
            } else {
                ToastUtils.show(getApplicationContext(), ruleBean.getMsg());
            }
        });
    }

}
