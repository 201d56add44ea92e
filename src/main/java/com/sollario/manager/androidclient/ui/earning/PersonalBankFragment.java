/*
 * Form for adding or editing a personal bank account, hosted only in WithdrawalAddActivity. If
 * loadBankInfo gave a non-empty id before the view is created, onCreateView asks the view model
 * for that account, and its JSON answer fills the six fields; saving then sends a put with that
 * id, otherwise a post. A shared TextWatcher enables the save button only while all six trimmed
 * fields are non-empty. An add answer arrives as a BaseBean, while fetch and put answers arrive as
 * raw JSON strings; a successful add or put finishes the host activity.
 */
package com.sollario.manager.androidclient.ui.earning;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.BaseBean;
import com.sollario.manager.androidclient.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人银行卡 Fragment
 */
public class PersonalBankFragment extends Fragment {

    private final static String TAG = "PersonalBankFragment";

    private EarnViewModel earnViewModel;

    private EditText nameET;
    private EditText mobileET;
    private EditText cardNumberET;
    private EditText bankNameET;
    private EditText accountOpeningET;
    private EditText identifyNumberET;
    private Button saveButton;
    /**
     * Set in onAttach; used for toasts and to finish the screen after a successful save.
     */
    private WithdrawalAddActivity activity;
    /**
     * Inflated once and kept, so a recreated view reuses the same widgets and their text.
     */
    private View rootView;
    /**
     * Empty means add mode; a non-empty value switches both loading and saving to edit mode.
     */
    private String operateId = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = (WithdrawalAddActivity) context;
    }

    /**
     * 设置要编辑的银行卡 id
     */
    public void loadBankInfo(String bankId) {
        Log.e(TAG, "bankId:" + bankId);
        // TextUtils.isEmpty is true for null as well as "", so such ids are ignored and an id set
        // earlier stays in place.
        if (!TextUtils.isEmpty(bankId)) {
            // Must be set before onCreateView for the account to be fetched; a later call only
            // turns the next save into a put.
            this.operateId = bankId;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_withdrawal_personal, container, false);
        }
        // ViewModelProviders.of(this) scopes the view model to this fragment, so its callbacks are
        // not shared with the host activity.
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        // Only edit mode fetches; the answer is observed later in subscribeAddBankInfo and still
        // arrives, because LiveData delivers its latest value to a new active observer.
        if (!TextUtils.isEmpty(operateId)) {
            // 获取银行卡信息
            earnViewModel.getReflectAccount(operateId);
        }
        // initView must run first, since initEvent and the text watcher read the widgets it looks
        // up.
        initView();
        initEvent();
        subscribeAddBankInfo();
        return rootView;
    }

    private void initView() {
        nameET = rootView.findViewById(R.id.nameET);
        // The same watcher is added to all six fields; setText from the fetch answer also triggers
        // it, so a complete stored record enables save.
        nameET.addTextChangedListener(textWatcher);
        mobileET = rootView.findViewById(R.id.mobileET);
        mobileET.addTextChangedListener(textWatcher);
        cardNumberET = rootView.findViewById(R.id.cardNumberET);
        cardNumberET.addTextChangedListener(textWatcher);
        bankNameET = rootView.findViewById(R.id.bankNameET);
        bankNameET.addTextChangedListener(textWatcher);
        accountOpeningET = rootView.findViewById(R.id.accountOpeningET);
        accountOpeningET.addTextChangedListener(textWatcher);
        identifyNumberET = rootView.findViewById(R.id.identifyNumberET);
        identifyNumberET.addTextChangedListener(textWatcher);
        // The button keeps its layout state until the first text change runs the watcher.
        saveButton = rootView.findViewById(R.id.saveButton);
    }

    private void initEvent() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed exactly as in the watcher, so the values sent are the ones
                // that enabled the button.
                String nameStr = nameET.getText().toString().trim();
                String mobileStr = mobileET.getText().toString().trim();
                String cardNumberStr = cardNumberET.getText().toString().trim();
                String bankNameStr = bankNameET.getText().toString().trim();
                String accountOpeningStr = accountOpeningET.getText().toString().trim();
                String identifyNumberStr = identifyNumberET.getText().toString().trim();
                if (!TextUtils.isEmpty(operateId)) {
                    // 编辑银行卡信息
                    earnViewModel.putReflectAccount(operateId, "1", "2", nameStr, mobileStr, cardNumberStr, bankNameStr, accountOpeningStr, identifyNumberStr, "");
                } else {
                    // Post and put receive the same fixed "1", "2" and trailing "" arguments
                    // around the form values; only put adds operateId.
                    earnViewModel.postReflectAccount("1", "2", nameStr, mobileStr, cardNumberStr, bankNameStr, accountOpeningStr, identifyNumberStr, "");
                }
            }
        });
    }

    private void subscribeAddBankInfo() {
        earnViewModel.getAddBankCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // The message is shown on success and on failure; the application context lets the
                // toast outlive the finished activity.
                ToastUtils.show(activity.getApplicationContext(), baseBean.getMsg());
                if (baseBean.isSuccessful()) {
                    activity.finish();
                }
            }
        });
        earnViewModel.getGetBankCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String info) {
                try {
                    // Invalid JSON throws here, and the catch below only prints it, so the form
                    // stays unchanged and no message is shown.
                    JSONObject infoObj = new JSONObject(info);
                    // optInt returns 0 when "errcode" is missing, so a response without it is
                    // handled as success. One without a data object leaves the form as it is.
                    int resultCode = infoObj.optInt("errcode");
                    String message = infoObj.optString("errmsg");
                    if (resultCode == 0) {
                        JSONObject data = infoObj.getJSONObject("data");
                        // optString returns "" for a missing key, so a key absent from data clears
                        // that field.
                        nameET.setText(data.optString("name"));
                        mobileET.setText(data.optString("mobile"));
                        cardNumberET.setText(data.optString("account"));
                        bankNameET.setText(data.optString("bankname"));
                        accountOpeningET.setText(data.optString("remark"));
                        identifyNumberET.setText(data.optString("identity_card"));
                    } else {
                        ToastUtils.show(activity.getApplicationContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        earnViewModel.getPutBankCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String info) {
                try {
                    JSONObject infoObj = new JSONObject(info);
                    // Uses the same errcode rule as the fetch: 0 or a missing code finishes the
                    // activity, any other code shows errmsg.
                    int resultCode = infoObj.optInt("errcode");
                    String message = infoObj.optString("errmsg");
                    if (resultCode == 0) {
                        activity.finish();
                    } else {
                        ToastUtils.show(activity.getApplicationContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The editable argument is ignored; every change re-reads all six fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // 文本框控件变化后的回调
            String nameStr = nameET.getText().toString().trim();
            String mobileStr = mobileET.getText().toString().trim();
            String cardNumberStr = cardNumberET.getText().toString().trim();
            String bankNameStr = bankNameET.getText().toString().trim();
            String accountOpeningStr = accountOpeningET.getText().toString().trim();
            String identifyNumberStr = identifyNumberET.getText().toString().trim();
            // For example, a name of "  " trims to "" and keeps the button disabled even if the
            // other five fields are filled.
            boolean result = !TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(mobileStr)
                    && !TextUtils.isEmpty(cardNumberStr) && !TextUtils.isEmpty(bankNameStr)
                    && !TextUtils.isEmpty(accountOpeningStr) && !TextUtils.isEmpty(identifyNumberStr);
            saveButton.setEnabled(result);
        }
    };
}
