/*
 * Company withdrawal-account form hosted by WithdrawalAddActivity: it adds a new account, or, once
 * loadBankInfo has given it an id, loads that account into its fields and saves changes to it.
 * Saving sends attribute "2" and account type "2", the branch field as the remark, an empty
 * identity card and the licence number. The save button is enabled only while all six fields hold
 * non-blank text. Adding reports through a BaseBean stream and updating through raw JSON; success
 * on either closes the activity, and failures show the server's message.
 */
package com.sollario.manager.androidclient.ui.earning;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司/个体工商 提现账户 Fragment: the company form beside PersonalBankFragment, saved with attribute
 * "2" and the business licence number in place of the identity card.
 */
public class TeamFragment extends Fragment {

    private EarnViewModel earnViewModel;
    private WithdrawalAddActivity activity;
    private View rootView;
    private EditText nameET;
    private EditText mobileET;
    private EditText cardNumberET;
    private EditText bankNameET;
    private EditText accountOpeningET;
    private EditText licenseET;
    private Button saveButton;
    /**
     * Empty when adding; the account id when editing. Set through loadBankInfo before the view is
     * created.
     */
    private String operateId = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to WithdrawalAddActivity; any other host throws
        // ClassCastException here.
        activity = (WithdrawalAddActivity) context;
    }

    /**
     * 设置要编辑的账户 id
     */
    public void loadBankInfo(String id) {
        // A null or empty id leaves the earlier value, so once an id is set the fragment stays in
        // edit mode.
        if (!TextUtils.isEmpty(id)) {
            this.operateId = id;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused on later onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_withdrawal_team, container, false);
        }
        // Scoped to this fragment, so the form gets its own EarnViewModel, separate from
        // ApplyCashActivity's.
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        // In edit mode the account detail is requested each time the view is created; subscribe
        // fills the fields from the reply.
        if (!TextUtils.isEmpty(operateId)) {
            earnViewModel.getReflectAccount(operateId);
        }
        nameET = rootView.findViewById(R.id.nameET);
        mobileET = rootView.findViewById(R.id.mobileET);
        cardNumberET = rootView.findViewById(R.id.cardNumberET);
        bankNameET = rootView.findViewById(R.id.bankNameET);
        accountOpeningET = rootView.findViewById(R.id.accountOpeningET);
        licenseET = rootView.findViewById(R.id.licenseET);
        saveButton = rootView.findViewById(R.id.saveButton);
        // One shared watcher on all six fields, so any edit checks them all again.
        for (EditText editText : new EditText[]{nameET, mobileET, cardNumberET, bankNameET, accountOpeningET, licenseET}) {
            editText.addTextChangedListener(textWatcher);
        }
        saveButton.setOnClickListener(v -> {
            String name = text(nameET);
            String mobile = text(mobileET);
            String card = text(cardNumberET);
            String bank = text(bankNameET);
            String branch = text(accountOpeningET);
            String license = text(licenseET);
            // Edit mode updates the stored account, otherwise a new one is created; in the
            // argument order the branch goes in as the remark and the identity card is "".
            if (!TextUtils.isEmpty(operateId)) {
                earnViewModel.putReflectAccount(operateId, "2", "2", name, mobile, card, bank, branch, "", license);
            } else {
                earnViewModel.postReflectAccount("2", "2", name, mobile, card, bank, branch, "", license);
            }
        });
        subscribe();
        return rootView;
    }

    private void subscribe() {
        earnViewModel.getAddBankCallback().observe(this, baseBean -> {
            // The add result's message is shown whether it succeeded or not; only success closes
            // the activity.
            ToastUtils.show(activity.getApplicationContext(), baseBean.getMsg());
            if (baseBean.isSuccessful()) {
                activity.finish();
            }
        });
        earnViewModel.getGetBankCallback().observe(this, info -> {
            try {
                JSONObject infoObj = new JSONObject(info);
                JSONObject data = infoObj.optJSONObject("data");
                // Fields are filled only when errcode is 0 (or missing, since optInt then returns
                // 0) and data is an object; each setText fires the watcher, so a fully loaded
                // account enables saving.
                if (infoObj.optInt("errcode") == 0 && data != null) {
                    nameET.setText(data.optString("name"));
                    mobileET.setText(data.optString("mobile"));
                    cardNumberET.setText(data.optString("account"));
                    bankNameET.setText(data.optString("bankname"));
                    accountOpeningET.setText(data.optString("remark"));
                    licenseET.setText(data.optString("license"));
                } else {
                    ToastUtils.show(activity.getApplicationContext(), infoObj.optString("errmsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        earnViewModel.getPutBankCallback().observe(this, info -> {
            try {
                JSONObject infoObj = new JSONObject(info);
                if (infoObj.optInt("errcode") == 0) {
                    // Success closes without a message; ApplyCashActivity reloads its list in
                    // onRestart.
                    activity.finish();
                } else {
                    ToastUtils.show(activity.getApplicationContext(), infoObj.optString("errmsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private static String text(EditText editText) {
        // Trimming makes whitespace-only input count as empty, both for enabling save and in what
        // is sent.
        return editText.getText().toString().trim();
    }

    /**
     * 六项都填写后才可保存
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // E.g. five fields filled and a blank licence keep the button disabled; before any
            // text changes, the button keeps the enabled state set in the layout.
            saveButton.setEnabled(!TextUtils.isEmpty(text(nameET)) && !TextUtils.isEmpty(text(mobileET))
                    && !TextUtils.isEmpty(text(cardNumberET)) && !TextUtils.isEmpty(text(bankNameET))
                    && !TextUtils.isEmpty(text(accountOpeningET)) && !TextUtils.isEmpty(text(licenseET)));
        }
    };
}
