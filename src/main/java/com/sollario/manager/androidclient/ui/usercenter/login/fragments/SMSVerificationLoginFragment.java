/*
 * Runs a phone-number login confirmed by an SMS code, with an image code required before each SMS
 * is sent. Tapping send checks the number and asks the activity-scoped LoginViewModel for an image
 * code. Its LiveData reply opens either the terms dialog, for a new member on a phone not yet
 * agreed, or the image-code dialog. Confirming the image code requests the SMS, whose success
 * starts a 60-second countdown. Sign-in, enabled only for an 11-character number and a 6-character
 * code, calls signIn. Its result opens InviteNewActivity, stores member data and uploads the push
 * id whose reply opens MainActivity, or shows the error.
 */
package com.sollario.manager.androidclient.ui.usercenter.login.fragments;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.BaseBean;
import com.sollario.manager.androidclient.bean.ImageCodeBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.InviteNewActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginViewModel;
import com.sollario.manager.androidclient.ui.usercenter.usercenter.RuleDetailActivity;
import com.sollario.manager.androidclient.utils.CustomDialog;
import com.sollario.manager.androidclient.utils.MonsanTextUtils;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.sollario.manager.androidclient.views.CountDownButton;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @Description :使用短信验证码的登录界面
 */
public class SMSVerificationLoginFragment extends Fragment {
    private static final String TAG = "SMSVerLoginFragment";
    /**
     * Taken from the host activity rather than this fragment, so every caller that asks the same
     * activity for LoginViewModel shares its state and LiveData.
     */
    private LoginViewModel mLoginViewModel;
    private Button mSignInButton;

    private EditText accountET;
    private EditText verCodeET;
    private ImageView logoIV;
    private TextView sdyxTV;
    /**
     * Sends the image-code request and shows the SMS countdown; it stays disabled while the
     * countdown runs.
     */
    private CountDownButton mSendPhoneCodeButton;

    /**
     * The image-code dialog's views are inflated once per view creation in initView and reused
     * each time the dialog is shown again.
     */
    private EditText imageCodeET;
    private TextView errorCodeTextView;
    private TextView changeCodeTV;
    private ImageView imageCodeIV;
    private View screenView;
    private TextView okButton;
    private Dialog screenDialog;
    private LoginActivity loginActivity;
    private TextView errorTextView;//登录失败信息显示
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a LoginActivity; any other activity throws
        // ClassCastException at attach time.
        loginActivity = (LoginActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这里获得的是activity范围的ViewModel
        mLoginViewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
        // Subscribing here, before any views exist, works because observers bound to this fragment
        // receive values only once it is started, which is after onCreateView has filled the view
        // fields they touch.
        subscribeToChanges();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_sms_login, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        logoIV = root.findViewById(R.id.logoIV);
        sdyxTV = root.findViewById(R.id.sdyxTV);
        mSendPhoneCodeButton = root.findViewById(R.id.btn_send_verify_code_phone);
        mSendPhoneCodeButton.setOnClickListener(mSendButtonOnCLickListener);
        accountET = root.findViewById(R.id.accountET);
        verCodeET = root.findViewById(R.id.verCodeET);

        // Prefills the last number stored under "MONSAN_USER"; in this class that key is written
        // only when sign-in returns code 10011.
        String userName = PrefManager.getPrefString("MONSAN_USER", "");
        accountET.setText(userName);
        // The watchers are added after setText, so the prefilled number does not run them; the
        // sign-in button keeps its layout state until either field is edited.
        accountET.addTextChangedListener(mTextWatcher);
        verCodeET.addTextChangedListener(mTextWatcher);

        mSignInButton = root.findViewById(R.id.btn_sign_in);
        mSignInButton.setOnClickListener(new View.OnClickListener() {//登录
            @Override
            public void onClick(View v) {
                // Same check, with the same second argument, as the send button, but here an
                // invalid number returns silently with no toast or inline message.
                if (!MonsanTextUtils.checkAccountName(accountET.getText().toString().trim(), 2)) {
                    return;
                }
                // The reply arrives through getLoginCallback, handled in subscribeToChanges.
                mLoginViewModel.signIn(getAccount(), getVerCode());
            }
        });
        errorTextView = root.findViewById(R.id.errorTextView);

        // Inflated with no parent, so the layout's root layout parameters are not applied; the
        // view becomes the dialog content.
        screenView = LayoutInflater.from(getActivity()).inflate(R.layout.view_image_code, null);
        errorCodeTextView = screenView.findViewById(R.id.errorCodeTextView);
        imageCodeET = screenView.findViewById(R.id.codeEditText);
        changeCodeTV = screenView.findViewById(R.id.changeCodeTV);
        changeCodeTV.setText(Html.fromHtml("<u>看不清，换一张</u>"));
        changeCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a fresh image for the same number; the reply goes through the
                // image-code observer, which replaces the bitmap and clears the typed code.
                mLoginViewModel.requestImageCodeLogin(getAccount());
            }
        });
        imageCodeIV = screenView.findViewById(R.id.imageCodeIV);
        // The dialog is built here but shown only from the image-code observer or after the terms
        // are agreed; its cancel and ok buttons are looked up on the dialog itself.
        screenDialog = CustomDialog.showDialog(getActivity(), screenView);
        View cancleButton = screenDialog.findViewById(R.id.cancelButton);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenDialog.dismiss();
            }
        });
        okButton = screenDialog.findViewById(R.id.okButton);
        okButton.setOnClickListener(v -> {
            Log.e(TAG,"---确认---");
            // Disabled at once to block repeat taps; it is enabled again on empty input below, or
            // when the SMS reply arrives.
            okButton.setEnabled(false);
            String imageCode = imageCodeET.getText().toString().trim();
            if (TextUtils.isEmpty(imageCode)) {
                ToastUtils.show(loginActivity.getApplicationContext(), "图片验证码不能为空");
                okButton.setEnabled(true);
                return;
            }

            // The phone number and the typed image code go together; the reply is handled by the
            // getSMSCallBack observer.
            mLoginViewModel.requestSMSVerifyCode(getAccount(), imageCode);

        });

        sdyxTV.setOnClickListener(v -> {
            // Opens the WeChat app, then asks it to launch the release build of the mini program
            // at the given path; the app id is registered before any request is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(loginActivity, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            api.openWXApp();
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = APIConst.WX_GH_ID; // 填小程序原始id
                req.path = "pages/decorate/decorate";        //拉起小程序页面的路径
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

                api.sendReq(req);
        });

    }

    /**
     * Trimmed value used for validation, for every ViewModel request, and as the preference key
     * that records agreement to the terms.
     */
    public String getAccount() {
        return accountET.getText().toString().trim();
    }

    public String getVerCode() {
        return verCodeET.getText().toString().trim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult in the sign-in observer; only result
        // code 2 continues to MainActivity, passing gift_status (0 when absent) and finishing the
        // login activity.
        if (requestCode == 1 && resultCode == 2) {
            ToastUtils.show(getContext(), "绑定成功");
            Intent intent = new Intent();
            intent.setClass(getActivity(), MainActivity.class);
            intent.putExtra("gift_status", data.getIntExtra("gift_status", 0));
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Checks run in order: empty number first, then format; either failure writes both a toast and
     * the inline error and stops. A valid number asks for an image code, not the SMS itself.
     */
    private View.OnClickListener mSendButtonOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            //验证手机格式
            if (TextUtils.isEmpty(getAccount())) {
                ToastUtils.show(getContext(), "手机号码不能为空");
                errorTextView.setText("手机号码不能为空");
                return;
            } else {
                boolean checkRst = MonsanTextUtils.checkAccountName(accountET.getText().toString().trim(), 2);
                if (!checkRst) {
                    errorTextView.setText("请输入正确手机号码");
                    ToastUtils.show(getContext(), "请输入正确手机号码");
                    return;
                }
            }

            mLoginViewModel.requestImageCodeLogin(getAccount());
        }
    };

    /**
     * 监听手机号和验证码输入的变化
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each check reads both fields, so an edit to either one re-evaluates the button.
            // Example: "1381234567" (10 characters) keeps it disabled; an 11-character number with
            // "123456" enables it. The non-empty checks are already implied by the length checks.
            boolean filledAccount = !TextUtils.isEmpty(getAccount());
            boolean filledVerCode = !TextUtils.isEmpty(getVerCode());
            boolean filledAccountNum = getAccount().length() == 11;//手机号码必须是11位
            boolean filledVerCodeNum = getVerCode().length() == 6;//短信验证码必须是6位

            boolean formValid = filledAccountNum && filledVerCodeNum;

            mSignInButton.setEnabled(filledAccount && filledVerCode && formValid);
        }
    };

    @Override
    public void onDestroy() {
        // 监听根据需要添加和删除
        accountET.removeTextChangedListener(mTextWatcher);
        // Removes the same watcher instance that initView registered on both fields before
        // dropping the reference.
        verCodeET.removeTextChangedListener(mTextWatcher);
        mTextWatcher = null;
        super.onDestroy();
    }

    /**
     * 添加LiveData监听
     */
    private void subscribeToChanges() {
        // LiveData表示的数据更改后会更新界面
        mLoginViewModel.getLoginCallback().observe(this, new Observer<SignInBean>() {
            @Override
            public void onChanged(@Nullable SignInBean signInBean) {
                Log.e(TAG, "getLoginCallback onChanged");
                // Re-enabled for every result, so the user can retry after an error.
                mSignInButton.setEnabled(true);
                // On this code (a new member) the account is saved for pre-filling next time, the
                // message is shown and the member fills in name and invite code; the result comes
                // back to onActivityResult(1, 2).
                if ("10011".equals(signInBean.getCode())) {
                    errorTextView.setText("");
                    PrefManager.setPrefString("MONSAN_USER", getAccount());
                    ToastUtils.show(loginActivity.getApplicationContext(), signInBean.getMsg());
                    startActivityForResult(new Intent(loginActivity, InviteNewActivity.class).putExtra("memberId", signInBean.getMemberData().getMemberId()), 1);
                } else if ("0".equals(signInBean.getCode())) {
                    errorTextView.setText("");
                    SignInBean.saveMemberId(signInBean.getMemberData().getMemberId());
                    SignInBean.saveUserInfo(signInBean);

                    // 上传推送clientId
                    mLoginViewModel.postPushId();
                } else {
                    // Any other code shows the server message both as a toast and inline.
                    ToastUtils.show(getActivity(), signInBean.getMsg());
                    errorTextView.setText(signInBean.getMsg());
                }
            }
        });
        // Whatever value the push-id upload returns, MainActivity is opened; the value is only
        // logged.
        mLoginViewModel.getGeTuiCallBack().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                Log.e(TAG, "个推clientId到公司服务器返回des-->" + s);
                Intent intent = new Intent();
                // NEW_TASK with CLEAR_TASK removes the login activity from the back stack, so back
                // does not return to login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(loginActivity, MainActivity.class);
                startActivity(intent);
            }
        });

        mLoginViewModel.getLoginImageCodeCallback().observe(this, new Observer<ImageCodeBean>() {//图形验证码
            @Override
            public void onChanged(@Nullable ImageCodeBean imageCodeBean) {
                if (imageCodeBean.isSuccessful()) {
                    errorTextView.setText("");
                    errorCodeTextView.setText("");
                    // Only the second comma-separated segment is decoded, so "prefix,ABCD" yields
                    // "ABCD". A value without a comma, or an empty one, leaves the previous bitmap
                    // in place.
                    String imageCode = imageCodeBean.getBase64Data();
                    if (!TextUtils.isEmpty(imageCode))
                    if (imageCode.contains(",")) {
                        String iCode = imageCode.split(",")[1];
                        imageCodeIV.setImageBitmap(Util.stringToBitmap(iCode));
                    }
                    // Cleared so a code typed for the previous image is not sent with the new one.
                    imageCodeET.setText("");
                    Log.e(TAG, "imageCodeBean.getIsNewMember():" + imageCodeBean.getIsNewMember());
                    // A new member agrees to the terms first, once per phone; agreeing shows the dialog.
                    if (imageCodeBean.getIsNewMember() == 1 && PrefManager.getPrefBoolean(getAccount(), true)) {
                        showMemberPro();
                    } else {
                        screenDialog.show();
                    }
                } else {
                    // On failure the message goes into the dialog when it is open, otherwise into
                    // the main error line.
                    ToastUtils.show(getContext(), imageCodeBean.getMsg());
                    (screenDialog.isShowing() ? errorCodeTextView : errorTextView).setText(imageCodeBean.getMsg());
                }
            }
        });

        mLoginViewModel.getSMSCallBack().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // The server message is shown for success and failure alike, and the ok button is
                // enabled again in both cases.
                ToastUtils.show(getContext(), baseBean.getMsg());
                okButton.setEnabled(true);
                if (baseBean.isSuccessful()) {
                    verCodeET.requestFocus();
                    errorCodeTextView.setText("");
                    // The dialog closes only on success; on failure it stays open with the
                    // message, so the user can retry or refresh the image.
                    screenDialog.dismiss();
                    mSendPhoneCodeButton.setEnabled(false);
                    // The listener sets the label each second and, at the end, restores the
                    // original text and re-enables the send button.
                    mSendPhoneCodeButton.startTimer(60, new CountDownButton.CountDownListener() {
                        @Override
                        public void onTick(CountDownButton v, int totalSecs) {
                            // The string resource is a format string that receives the seconds
                            // remaining.
                            v.setText(String.format(getString(R.string.btn_send_verify_code_sending1),
                                    totalSecs));
                        }

                        @Override
                        public void onFinish(CountDownButton v) {
                            v.setText(R.string.btn_send_verify_code);
                            v.setEnabled(true);
                            okButton.setEnabled(true);
                        }
                    });
                } else {
                    errorCodeTextView.setText(baseBean.getMsg());
                }
            }
        });
    }

    /**
     * Builds the terms dialog for a new member. The top text joins resources pro1 to pro8, with
     * pro2, pro3 and pro7 underlined, black, bold and 14dp. The bottom text holds three tappable
     * spans: btn_yszc opens RuleDetailActivity with rule_type 18, btn_ptfw with rule_type 17, and
     * btn_std has an empty handler. Agreeing records the phone and opens the image-code dialog;
     * refusing finishes the login activity.
     */
    private void showMemberPro() {
        View view = LayoutInflater.from(loginActivity).inflate(R.layout.layout_register_pro, null);
        TextView topProTextView = view.findViewById(R.id.topProTV);
        TextView bottomProTextView = view.findViewById(R.id.bottomProTV);
        // Lets the long top text scroll inside its own bounds instead of growing the dialog.
        topProTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        topProTextView.setText(getResources().getString(R.string.btn_agree_pro1));
        SpannableString s2 = new SpannableString(getResources().getString(R.string.btn_agree_pro2));
        s2.setSpan(new UnderlineSpan(), 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s2.setSpan(new StyleSpan(Typeface.BOLD), 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes 14 a size in density-independent pixels rather than raw pixels.
        s2.setSpan(new AbsoluteSizeSpan(14, true), 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topProTextView.append(s2);
        SpannableString s3 = new SpannableString(getResources().getString(R.string.btn_agree_pro3));
        s3.setSpan(new UnderlineSpan(), 0, s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s3.setSpan(new StyleSpan(Typeface.BOLD), 0, s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s3.setSpan(new AbsoluteSizeSpan(14, true), 0, s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topProTextView.append(s3);
        topProTextView.append(getResources().getString(R.string.btn_agree_pro4));
        topProTextView.append(getResources().getString(R.string.btn_agree_pro5));
        topProTextView.append(getResources().getString(R.string.btn_agree_pro6));
        SpannableString s7 = new SpannableString(getResources().getString(R.string.btn_agree_pro7));
        s7.setSpan(new UnderlineSpan(), 0, s7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s7.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, s7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s7.setSpan(new StyleSpan(Typeface.BOLD), 0, s7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s7.setSpan(new AbsoluteSizeSpan(14, true), 0, s7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topProTextView.append(s7);
        topProTextView.append(getResources().getString(R.string.btn_agree_pro8));
        bottomProTextView.setText(getResources().getString(R.string.btn_agree_pro9));
        SpannableString s9 = new SpannableString(getResources().getString(R.string.btn_yszc));
        s9.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(loginActivity, RuleDetailActivity.class).putExtra("rule_type", 18));
            }
        }, 0, s9.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomProTextView.append(s9);
        bottomProTextView.append(getResources().getString(R.string.btn_agree_pro10));
        SpannableString s10 = new SpannableString(getResources().getString(R.string.btn_ptfw));
        s10.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(loginActivity, RuleDetailActivity.class).putExtra("rule_type", 17));
            }
        }, 0, s10.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomProTextView.append(s10);
        bottomProTextView.append(getResources().getString(R.string.btn_agree_pro11));
        SpannableString s11 = new SpannableString(getResources().getString(R.string.btn_std));
        s11.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, 0, s11.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomProTextView.append(s11);
        // Without LinkMovementMethod the ClickableSpans would draw but not respond to taps.
        bottomProTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Dialog dialog = CustomDialog.showOtherViewDialog(loginActivity, "", view, "同意", "不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flag is stored under the number in the field at the moment of agreeing, so
                // the terms do not appear again for that number, while a different number sees
                // them again.
                PrefManager.setPrefBoolean(getAccount(), false);
                if (screenDialog != null) {
                    if (!screenDialog.isShowing()) {
                        // show is skipped when the image-code dialog is already visible.
                        screenDialog.show();
                    }
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Refusing the terms closes the whole login screen, not just this dialog.
                loginActivity.finish();
            }
        });
        // Neither back nor an outside touch can dismiss the terms, so the user must agree or
        // refuse.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
