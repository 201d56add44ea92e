/*
 * Collects a name and a six-character invite code to finish registering the member whose id
 * arrives in the launching intent, and lets the user reach customer service. Typing in either
 * field re-evaluates whether the register button is enabled. A click on register sends the trimmed
 * values through LoginViewModel, and the reply comes back through the register LiveData observed
 * in onCreate. On success the member data is saved and the activity finishes with result code 2.
 * The customer-service link first makes sure the recording permission is held, asking for it if
 * needed.
 */
package com.sollario.manager.androidclient.ui.usercenter.login;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.constants.PermissionsManager;
import com.sollario.manager.androidclient.ui.usercenter.usercenter.ServiceCustomerActivity;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.TransInformationUtil;

/**
 * 填写推荐人 界面
 */
public class InviteNewActivity extends BaseActivity {
    private static final String TAG = "InviteNewActivity";

    private EditText nameET;
    private EditText inviteCodeET;
    private Button registerBtn;
    private TextView sdyxCodeTV;

    private LoginViewModel mLoginViewModel;
    /**
     * Read from the "memberId" intent extra and passed unchanged to the register request; it is
     * null if the caller did not set the extra.
     */
    private String memberId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invite);
        memberId = getIntent().getStringExtra("memberId");
        Log.e(TAG, "memberId:" + memberId);

        // Scoped to this activity, so the register result observed below belongs to this screen's
        // model instance.
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // 初始化视图
        initView();
        // 事件监听
        initEvent();
        // 注册信息数据订阅
        subscribeRegisterInfo();

    }

    /**
     * Must run before initEvent and the LiveData subscription, because both use the views found
     * here; the shared watcher is a field and so already exists.
     */
    private void initView(){
        nameET = findViewById(R.id.nameET);
        nameET.addTextChangedListener(mTextWatcher);
        inviteCodeET = findViewById(R.id.inviteCodeET);
        // A TransformationMethod changes only how the code is displayed, so getText still returns
        // the characters actually typed.
        inviteCodeET.setTransformationMethod(new TransInformationUtil());
        inviteCodeET.addTextChangedListener(mTextWatcher);
        registerBtn = findViewById(R.id.registerBtn);
        sdyxCodeTV = findViewById(R.id.sdyxCodeTV);
    }

    private void initEvent(){
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed here just as the watcher trims them, so what is sent matches
                // what enabled the button.
                String name = nameET.getText().toString().trim();
                String inviteCode = inviteCodeET.getText().toString().trim();
                mLoginViewModel.signInRegister(memberId,inviteCode,name);
            }
        });

        sdyxCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result means a permission request is in flight and the screen opens later
                // from onRequestPermissionsResult.
                if (!checkPermissions()){
                    startServiceCustomer();
                }
            }
        });
    }


    private void subscribeRegisterInfo(){
        mLoginViewModel.getRegisterCallback().observe(this, new Observer<SignInBean>() {
            @Override
            public void onChanged(@Nullable SignInBean signInBean) {
                // A failed request is delivered as a bean carrying only an error message, so the
                // else branch shows that message.
                if (signInBean.isSuccessful()){
                    SignInBean.saveMemberId(signInBean.getMemberData().getMemberId());
                    SignInBean.saveUserInfo(signInBean);
                    Intent intent=new Intent();
                    intent.putExtra("gift_status",signInBean.getMemberData().getGift().getStatus());
                    // Result code 2 with the "gift_status" extra tells the caller that
                    // registration succeeded.
                    setResult(2,intent);
                    finish();
                }else {
                    ToastUtils.show(InviteNewActivity.this,signInBean.getMsg());
                }
            }
        });
    }

    private TextWatcher mTextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String nameText=nameET.getText().toString().trim();
            String inviteCodeText=inviteCodeET.getText().toString().trim();

            boolean nameTextEnable=!TextUtils.isEmpty(nameText);
            boolean codeTextEnable=!TextUtils.isEmpty(inviteCodeText);
            // Example: "  12345 " trims to five characters, so the button stays disabled until a
            // sixth is typed and the name is non-empty.
            boolean inviteCodeEnable=inviteCodeText.length()==6;
            registerBtn.setEnabled(nameTextEnable&&codeTextEnable&& inviteCodeEnable);
        }
    };

    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    // 联系客服：检查是否拥有录音权限
    private boolean checkPermissions() {
        // Below API 23 permissions are granted at install time, so the method falls through and
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
            //筛选出需要动态申请的危险权限
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestAudioPermission())) {
                //进行动态申请已注册的权限
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.getInstance().requestAudioPermission()), 100);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 100 must match the request code passed to requestPermissions in checkPermissions.
        if (requestCode == 100) {
            //再次筛选权限 并得到缺失的权限
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestAudioPermission())) {
                //如果有缺失提示缺少相关权限提示
                ToastUtils.show(getApplicationContext(), "缺少录音权限");
            } else {
                // Opens customer service only when the recheck finds nothing missing.
                startServiceCustomer();
            }
        }
    }



    // 联系客服
    private void startServiceCustomer() {
        Intent serviceIntent = new Intent(this, ServiceCustomerActivity.class);
        startActivity(serviceIntent);
    }
}
