/*
 * Shows the amount that can be withdrawn and the member's withdrawal accounts, both loaded through
 * EarnViewModel when the screen is created and again on each restart. accountType chooses the
 * title and which amount field is displayed; any value other than "2", including a missing extra,
 * falls back to the balance. The account list comes back as raw JSON and is rebuilt as one
 * tappable row per account. A row opens WithdrawalAddActivity in edit mode with that account's id
 * and attribute, while the add button opens it with no extras.
 */
package com.sollario.manager.androidclient.ui.earning;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.EarnBean;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现：shows the amount that can be withdrawn and the member's withdrawal accounts. A tap on an
 * account edits it, 添加提现账号 adds one (both in WithdrawalAddActivity). String extra
 * "accountType": "1" 账户余额 (return_balance), "2" 代垫预付款 (return_bmikece).
 */
public class ApplyCashActivity extends BaseActivity implements View.OnClickListener {
    public static final String ACCOUNT_TYPE = "accountType";

    private EarnViewModel earnViewModel;
    private String accountType;
    private TextView cashTitleTV;
    private TextView cashAmountTV;
    private LinearLayout accountLL;
    private TextView emptyAccountTV;
    private TextView addAccountTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_cash);
        setTitle("提现");
        accountType = getIntent().getStringExtra(ACCOUNT_TYPE);
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        getLifecycle().addObserver(earnViewModel);

        cashTitleTV = findViewById(R.id.cashTitleTV);
        cashTitleTV.setText("2".equals(accountType) ? "可提现代垫预付款(元)" : "可提现余额(元)");
        cashAmountTV = findViewById(R.id.cashAmountTV);
        accountLL = findViewById(R.id.accountLL);
        emptyAccountTV = findViewById(R.id.emptyAccountTV);
        addAccountTV = findViewById(R.id.addAccountTV);
        addAccountTV.setOnClickListener(this);

        // Observers are registered once here; onRestart calls request again and reuses them.
        subscribe();
        request();
    }

    /**
     * Coming back from WithdrawalAddActivity shows the account as saved there.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        request();
    }

    private void request() {
        // The one progress indicator covers both requests but is dismissed only by the
        // account-list observer, so it stays up until the list reply arrives, whatever the
        // earnings reply does.
        showProgress();
        earnViewModel.requestEarnInfo();
        earnViewModel.requestReflectAccountList();
    }

    private void subscribe() {
        earnViewModel.getEarnCallback().observe(this, earnBean -> {
            // A failed bean's message is shown as a toast; the amount changes only when data is
            // present, otherwise the previous text stays.
            if (earnBean.isSuccessful()) {
                EarnBean.EarnData earnData = earnBean.getData();
                if (earnData != null) {
                    cashAmountTV.setText("2".equals(accountType) ? earnData.getReturnBmikece() : earnData.getReturnBalance());
                }
            } else {
                ToastUtils.show(getApplicationContext(), earnBean.getMsg());
            }
        });
        earnViewModel.getAccountListCallback().observe(this, info -> {
            dismissProgress();
            try {
                JSONObject infoObj = new JSONObject(info);
                // A reply with no errcode reads as 0 and counts as success; a non-zero code shows
                // errmsg and leaves the current rows as they are.
                if (infoObj.optInt("errcode") != 0) {
                    ToastUtils.show(getApplicationContext(), infoObj.optString("errmsg"));
                    return;
                }
                JSONArray list = infoObj.optJSONArray("data");
                // Clearing first makes a refresh on restart replace the rows instead of appending
                // to them; a missing "data" array counts as zero accounts and shows the empty
                // hint.
                accountLL.removeAllViews();
                int count = list == null ? 0 : list.length();
                for (int i = 0; i < count; i++) {
                    // getJSONObject throws for an element that is not an object; the catch then
                    // keeps the rows added so far and skips the empty-hint update.
                    accountLL.addView(accountRow(list.getJSONObject(i)));
                }
                emptyAccountTV.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds a two-line row: the type label (attribute "2" is 公司/个体工商, anything else 个人) with the
     * name, then the bank, the account number and the 修改 cue. id and attribute are captured for
     * the edit intent.
     */
    private TextView accountRow(JSONObject account) {
        final String id = account.optString("id");
        final String attribute = account.optString("attribute");
        TextView row = new TextView(this);
        row.setTextColor(Color.parseColor("#333333"));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = Util.dipToPx(this, 12);
        row.setPadding(padding, padding, padding, padding);
        row.setText(("2".equals(attribute) ? "公司/个体工商" : "个人") + "  " + account.optString("name")
                + "\n" + account.optString("bankname") + "  " + account.optString("account") + "  修改");
        row.setOnClickListener(v -> {
            Intent intent = new Intent(ApplyCashActivity.this, WithdrawalAddActivity.class);
            // OPERATION true asks for edit mode, and EDIT_ID and ATTRIBUTE pass along the tapped
            // account's id and attribute.
            intent.putExtra(WithdrawalAddActivity.OPERATION, true);
            intent.putExtra(WithdrawalAddActivity.EDIT_ID, id);
            intent.putExtra(WithdrawalAddActivity.ATTRIBUTE, attribute);
            startActivity(intent);
        });
        return row;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addAccountTV) {
            startActivity(new Intent(this, WithdrawalAddActivity.class));
        }
    }
}
