/*
 * Shows the signed-in member's profile and lets the user change the avatar, name, mobile number,
 * gender and region, then sends each change through UserInfoViewModel. onCreate asks for the
 * member info and the region tree, and the observers registered in subscribeMemberInfo fill the
 * views from the answers. A new avatar takes this path: the Matisse picker, Luban compression, an
 * upload on a worker thread, and then a Handler message back on the UI thread that saves the
 * avatar and shows it. A mobile change runs in steps: send button, image code request, image code
 * dialog, SMS code request with a 60-second countdown, and finally a save with the SMS code. The
 * gender and region fields are shared, and every postMemberInfo call sends them again, so changing
 * one value resends the others as they stand.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.AddressRegionBean;
import com.sollario.manager.androidclient.bean.BaseBean;
import com.sollario.manager.androidclient.bean.ImageCodeBean;
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.glide.GlideEngine;
import com.sollario.manager.androidclient.ui.earning.MineEarnActivity;
import com.sollario.manager.androidclient.ui.recharge.RechargeActivity;
import com.sollario.manager.androidclient.ui.teamdata.TeamDataActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginViewModel;
import com.sollario.manager.androidclient.utils.CustomDialog;
import com.sollario.manager.androidclient.utils.FileUtil;
import com.sollario.manager.androidclient.utils.ImageUploadUtil;
import com.sollario.manager.androidclient.utils.MonsanTextUtils;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.views.CircleImageView;
import com.sollario.manager.androidclient.views.CountDownButton;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code given to Matisse and checked in onActivityResult to pick out the image-picker
     * result.
     */
    public static final int REQUEST_CODE_CHOOSE = 1;

    private static final String TAG = "UserInfoActivity";

    private UserInfoViewModel userViewModel;
    private AddressViewModel addressViewModel;
    private  LoginViewModel mLoginViewModel;

    private TextView versionTV;
    private LinearLayout headLL;
    private CircleImageView headerIV;
    private LinearLayout nameLL;
    private TextView mIDTV;
    private TextView nameTV;
    private LinearLayout mobileLL;
    private TextView mobileTV;
    private LinearLayout genderLL;
    private TextView genderTV;
    private LinearLayout areaLL;
    private TextView areaTV;
    private LinearLayout signUpLL;

    private LinearLayout ddyfkLL;

    private LinearLayout wdsyfkLL;
    private LinearLayout wdtdfkLL;

    private OptionsPickerView genderOptionsPickerView;


    /**
     * Holds the code sent to the server. The gender picker stores the chosen label here for a
     * moment and then replaces it with "1" or "2".
     */
    private String gender = "0"; // 0-未知，1-男，2-女

    private Dialog nameDialog;

    private Dialog mobileDialog;

    /**
     * Dialog that holds screenView with the image code. It is built once in initMobileDialog and
     * shown by the image code observer.
     */
    private Dialog screenDialog;
    private View screenView;
    private EditText accountET;
    private EditText verCodeET;
    private TextView errorCodeTextView;
    private TextView changeCodeTV;
    private EditText imageCodeET;
    private ImageView imageCodeIV;

    /**
     * Region values filled from the member info or from the area picker. They go out with every
     * postMemberInfo call, so an avatar or gender save keeps the stored region.
     */
    private String country = "";
    private String province = "";
    private String city = "";


    /**
     * Index 0 is male and index 1 is female. The member-info observer depends on this order when
     * it calls setSelectOptions(0) or setSelectOptions(1).
     */
    private List<String> genderList = new ArrayList<>();

    /**
     * Parallel levels for the area picker: options2Items.get(i) holds the cities of province i,
     * and options3Items.get(i).get(j) holds the districts of city j in province i. They stay empty
     * until the region response is parsed.
     */
    private List<AddressRegionBean.AddressCommon> options1Items = new ArrayList<>();
    private List<List<AddressRegionBean.AddressCommon>> options2Items = new ArrayList<>();
    private List<List<List<AddressRegionBean.AddressCommon>>> options3Items = new ArrayList<>();

    /**
     * Copies of the region maps. citysMap is keyed by province id and districtsMap by city id.
     * parseProvinceCityDistrict builds the parallel lists from them.
     */
    private Map<String, List<AddressRegionBean.AddressCommon>> citysMap = null;
    private Map<String, List<AddressRegionBean.AddressCommon>> districtsMap = null;


    /**
     * Built on the thread that creates the activity, so it hands the upload result from the worker
     * thread back to the UI thread. The message text is "path,uri". For example, ",u" splits into
     * "" and "u", so an empty path skips both the save and the image load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String responseString = (String) msg.obj;
            String responseImagePath = responseString.split(",")[0];
            Uri.parse(responseString.split(",")[1]);
            if (!TextUtils.isEmpty(responseImagePath)) {
                String headerImagePath = "https://cdn.upload.example/" + responseImagePath;
                // Sends the current gender and region together with the new avatar URL, so the
                // saved record keeps those values.
                userViewModel.postMemberInfo(headerImagePath, gender, country, province, city);
                // The save goes out even when the screen was closed during the upload; only a
                // live screen shows the new avatar.
                if (!isDestroyed()) {
                    Glide.with(UserInfoActivity.this).load(headerImagePath).into(headerIV);
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // The view models are scoped to this activity. All three must exist before initView,
        // because its listeners and the observers call them.
        userViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        addressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        // The user view model refreshes the profile on resume.
        getLifecycle().addObserver(addressViewModel);
        getLifecycle().addObserver(userViewModel);
        setTitle("个人信息");
        // Add order sets the picker indexes used in initGenderOptionPicker and
        // subscribeMemberInfo.
        genderList.add("男");
        genderList.add("女");

        // Must run before subscribeMemberInfo, because the observers write into the views, dialogs
        // and gender picker created here.
        initView();
        // The progress indicator is dismissed only by the region observer, not by the member-info
        // observer.
        showProgress();
        userViewModel.requestMemberInfo();
        addressViewModel.requestRegion();

        // The requests go out before the observers are registered. LiveData still delivers the
        // latest value once an observer becomes active with the started activity.
        subscribeMemberInfo();
    }

    private void initView() {
        versionTV = findViewById(R.id.versionTV);
        versionTV.setText("V1.0.24");
        headLL = findViewById(R.id.headLL);
        headLL.setOnClickListener(this);
        headerIV = findViewById(R.id.headerIV);
        nameLL = findViewById(R.id.nameLL);
        nameLL.setOnClickListener(this);
        mIDTV = findViewById(R.id.mIDTV);
        nameTV = findViewById(R.id.nameTV);
        mobileLL = findViewById(R.id.mobileLL);
        mobileLL.setOnClickListener(this);
        mobileTV = findViewById(R.id.mobileTV);
        genderLL = findViewById(R.id.genderLL);
        genderLL.setOnClickListener(this);
        genderTV = findViewById(R.id.genderTV);
        areaLL = findViewById(R.id.areaLL);
        areaLL.setOnClickListener(this);
        areaTV = findViewById(R.id.areaTV);
        signUpLL = findViewById(R.id.signUpLL);
        signUpLL.setOnClickListener(this);


        // The gender picker and both dialogs are built once here and reused on every click. The
        // image code dialog is created inside initMobileDialog.
        initGenderOptionPicker();
        initNameDialog();
        initMobileDialog();

        ddyfkLL = findViewById(R.id.ddyfkLL);
        ddyfkLL.setOnClickListener((view) ->{
            Intent intent = new Intent(UserInfoActivity.this, RechargeActivity.class);
            startActivity(intent);
        });

        wdsyfkLL = findViewById(R.id.wdsyfkLL);
        wdsyfkLL.setOnClickListener((view) ->{
            Intent intent = new Intent(UserInfoActivity.this, MineEarnActivity.class);
            startActivity(intent);
        });

        wdtdfkLL = findViewById(R.id.wdtdfkLL);
        wdtdfkLL.setOnClickListener((view) ->{
            Intent intent = new Intent(UserInfoActivity.this, TeamDataActivity.class);
            // Reads currentMemberLevel at click time, so it carries the level from the latest
            // member info, or 1 before any has arrived.
            intent.putExtra("level", currentMemberLevel);
            startActivity(intent);

        });
    }

    /**
     * Builds the bottom-sheet dialog for editing the name. Save rejects blank input and otherwise
     * posts the trimmed name. The save observer closes the dialog and shows the name.
     */
    private void initNameDialog() {
        nameDialog = new Dialog(this, R.style.ShareDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_update_name, null);
        layout.setClipChildren(false);
        nameDialog.setContentView(layout);
        Window dialogWindow = nameDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.PopupWindowStyle);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView saveTV = nameDialog.findViewById(R.id.saveTV);
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText nameET = nameDialog.findViewById(R.id.nameET);
                // userName is set before the request goes out. The save observer shows this value
                // when errcode is 0.
                userName = nameET.getText().toString().trim();
                Log.e(TAG, "userName:" + userName);
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.show(getApplicationContext(), "请输入您的姓名");
                    return;
                }
                userViewModel.postMemberInfoName(userName);
            }
        });
    }

    /**
     * Builds the bottom-sheet dialog for changing the mobile number and the image code dialog it
     * leads to. The send button starts the code flow and the save button submits the number with
     * its SMS code.
     */
    private void initMobileDialog() {
        mobileDialog = new Dialog(this, R.style.ShareDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_update_mobile, null);
        layout.setClipChildren(false);
        mobileDialog.setContentView(layout);
        Window dialogWindow = mobileDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.PopupWindowStyle);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        accountET = mobileDialog.findViewById(R.id.mobileET);
        verCodeET= mobileDialog.findViewById(R.id.codeET);


        TextView saveTV = mobileDialog.findViewById(R.id.saveTV);
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempMobile = getAccount();
                Log.e(TAG, "新输入的手机号 tempMobile:" + tempMobile);
                if (TextUtils.isEmpty(tempMobile)) {
                    ToastUtils.show(getApplicationContext(), "请输入手机号");
                    return;
                }
                // Runs the same three checks as the send button, so the number that got the code
                // and the number that is saved pass the same rules.
                if (!MonsanTextUtils.checkAccountName(tempMobile, 2)) {
                    ToastUtils.show(getApplicationContext(), "请输入正确手机号码");
                    return;
                }
                // userMobile is the number loaded from member info or from the last successful
                // change, so an unchanged number is rejected before the SMS code is checked.
                if (tempMobile.equals(userMobile)){
                    ToastUtils.show(getApplicationContext(), "请输入新的手机号码");
                    return;
                }
                String verCodeString = verCodeET.getText().toString().trim();
                if (TextUtils.isEmpty(verCodeString)) {
                    ToastUtils.show(getApplicationContext(), "请输入验证码");
                    return;
                }
                // The answer comes back in the getEditMobileCallback observer. It closes this
                // dialog only when errcode is 0.
                userViewModel.postMemberInfoMobile(tempMobile, verCodeString);
            }
        });

        mSendPhoneCodeButton = mobileDialog.findViewById(R.id.btn_send_verify_code_phone);
        mSendPhoneCodeButton.setOnClickListener(mSendButtonOnCLickListener);

        // The image code view is inflated once and kept in fields, so the observers can update its
        // image, input and error text.
        screenView = LayoutInflater.from(this).inflate(R.layout.view_image_code, null);
        errorCodeTextView = screenView.findViewById(R.id.errorCodeTextView);
        imageCodeET = screenView.findViewById(R.id.codeEditText);
        changeCodeTV = screenView.findViewById(R.id.changeCodeTV);
        changeCodeTV.setText(Html.fromHtml("<u>看不清，换一张</u>"));
        changeCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a new image code for the number in the mobile field. The image code
                // observer clears the input and shows the dialog again.
                mLoginViewModel.requestImageCode(getAccount());
            }
        });
        imageCodeIV = screenView.findViewById(R.id.imageCodeIV);

        screenDialog = CustomDialog.showDialog(this, screenView);
        screenDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenDialog.dismiss();
            }
        });
        screenDialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "---确认---");
                String codeString = imageCodeET.getText().toString().trim();
                if (TextUtils.isEmpty(codeString)) {
                    ToastUtils.show(getApplicationContext(), "图片验证码不能为空");
                    return;
                }
                // Sends the typed image code with the current number. The SMS observer closes this
                // dialog and starts the countdown on success.
                mLoginViewModel.requestSMSVerifyCode(getAccount(), codeString);
            }
        });


    }

    /**
     * Reads the mobile field again on every call. The send button, image refresh, SMS request,
     * save and edit observer all see the current text, not the number that got the code.
     */
    public String getAccount() {
        return accountET.getText().toString().trim();
    }

    /**
     * Builds a new picker on each call, so it uses the option lists as they are at that moment,
     * including after the region response fills them.
     */
    private void showPickerView() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                country = options1Items.get(options1).getPickerViewText();
                province = options2Items.get(options1).get(options2).getTitle();
                // A city with no districts has a null list here and leaves the district empty.
                List<AddressRegionBean.AddressCommon> districts = options3Items.get(options1).get(options2);
                city = districts == null ? "" : districts.get(options3).getTitle();
                // Joined with spaces for display. For example "A", "B" and "C" show as "A B C",
                // and a city without districts shows as "A B " with an empty last part. The
                // member-info observer joins the parts without spaces.
                String region = country + " " + province + " " + city;
                areaTV.setText(region);
                // Sends an empty avatar string together with the new region and the current
                // gender.
                userViewModel.postMemberInfo("", gender, country, province, city);
            }
        }).setTitleText("城市选择")
                .setTitleSize(16)
                .setTitleColor(Color.parseColor("#161616"))
                .setDividerColor(Color.parseColor("#979797"))
                .setTextColorCenter(Color.parseColor("#161616"))
                .setContentTextSize(16)
                .setCancelColor(Color.parseColor("#161616"))
                .setSubmitColor(Color.parseColor("#161616"))
                .build();
        pickerView.setPicker(options1Items, options2Items, options3Items);
        pickerView.show();
    }

    /**
     * Builds the one-level gender picker with a custom layout. The picker's own OK button calls
     * returnData, which runs onOptionsSelect with the current wheel position. Cancel only
     * dismisses.
     */
    private void initGenderOptionPicker() {
        genderOptionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                gender = genderList.get(options1);
                Log.e(TAG, "gender" + gender);
                if (!TextUtils.isEmpty(gender)) {
                    genderTV.setText(gender);
                    if ("男".equals(gender)) {
                        gender = "1";
                    } else {
                        gender = "2";
                    }
                }
                userViewModel.postMemberInfo("", gender, country, province, city);
            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView okTV = v.findViewById(R.id.okTV);
                        TextView cancelTV = v.findViewById(R.id.cancelTV);
                        okTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData must come before dismiss so the selection runs the
                                // listener above while the picker is still set up.
                                genderOptionsPickerView.returnData();
                                genderOptionsPickerView.dismiss();
                            }
                        });

                        cancelTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                genderOptionsPickerView.dismiss();
                            }
                        });
                    }
                })
                .build();

        // Only the first level is set, so the listener's second and third indexes are not used.
        genderOptionsPickerView.setPicker(genderList);//添加数据
    }

    /**
     * Registers every observer with this activity as owner. Callbacks arrive only while the
     * activity is started and are removed when it is destroyed.
     */
    private void subscribeMemberInfo() {
        userViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean memberInfoBean) {
                if (memberInfoBean.isSuccessful()) {
                    MemberInfoBean.MemberData memberData = memberInfoBean.getData();
                    currentMemberLevel =  memberData.getLevel();
                    // A level of 0 is sent on as 1, so TeamDataActivity always gets a level of at
                    // least 1 from here.
                    if(currentMemberLevel == 0) currentMemberLevel = 1;
                    if (!TextUtils.isEmpty(memberData.getAvatar())) {
                        // Avatars that are already absolute URLs load as they are. Relative paths
                        // get the same base prefix that the upload handler adds.
                        if(memberData.getAvatar().startsWith("http")){
                            Glide.with(UserInfoActivity.this).load(memberData.getAvatar())
                                    .into(headerIV);
                        }
                        else {
                            Glide.with(UserInfoActivity.this).load("https://cdn.upload.example/" + memberData.getAvatar())
                                    .into(headerIV);
                        }
                    }
                    // String concatenation turns the account into text whatever its type.
                    mIDTV.setText(""+memberData.getAccount());
                    userName = memberData.getName();
                    nameTV.setText(userName);
                    userMobile = memberData.getMobile();
                    // Masks the middle of an 11-digit number: "12345678901" becomes "123" + "****"
                    // + "8901", showing characters 0–2 and 7–10.
                    mobileTV.setText(userMobile.substring(0,3) + "****" + userMobile.substring(7,11));
                    gender = memberData.getGender();
                    // Sets the wheel to the saved gender so the picker opens on it. A gender of
                    // "0" leaves the wheel where it was.
                    if ("1".equals(gender) && genderOptionsPickerView != null) {
                        genderOptionsPickerView.setSelectOptions(0);
                    } else if ("2".equals(gender) && genderOptionsPickerView != null) {
                        genderOptionsPickerView.setSelectOptions(1);
                    }
                    // "0" shows the unknown label, "1" shows male, and any other value shows
                    // female.
                    genderTV.setText("0".equals(gender) ? "未知" : ("1".equals(gender) ? "男" : "女"));
                    String region = memberData.getCountry() + memberData.getProvince() + memberData.getCity();
                    // Stores the loaded region so later avatar or gender saves send it back
                    // unchanged.
                    country = memberData.getCountry(); province = memberData.getProvince(); city = memberData.getCity();
                    areaTV.setText(region);
                } else {
                    ToastUtils.show(getApplicationContext(), memberInfoBean.getMsg());
                }
            }
        });

        addressViewModel.getRegionCallback().observe(this, new Observer<AddressRegionBean>() {
            @Override
            public void onChanged(@Nullable AddressRegionBean addressRegionBean) {
                // Ends the progress indicator shown in onCreate, whether the region request
                // succeeded or failed.
                dismissProgress();
                if (addressRegionBean.isSuccessful()) {
                    if (addressRegionBean.getData() != null) {
                        // If there is no data the lists stay empty, and the area picker has
                        // nothing to offer.
                        parseProvinceCityDistrict(addressRegionBean.getData());
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), addressRegionBean.getMsg());
                }
            }
        });

        // A single observer for every postMemberInfo and postMemberInfoName answer. It closes the
        // name dialog whichever save answered. optInt returns 0 when errcode is missing, and that
        // counts as success. errmsg becomes an empty string when it is missing, and it is shown
        // either way.
        userViewModel.getSaveMemberInfoCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String stringBean) {
                if (nameDialog != null && nameDialog.isShowing()) {
                    nameDialog.cancel();
                }

                try {
                    // If the body is not JSON, the exception is printed and no message is shown,
                    // but the name dialog has already been closed above.
                    JSONObject jsonObject = new JSONObject(stringBean);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        if (!TextUtils.isEmpty(userName)) {
                            nameTV.setText(userName);
                        }
                    }
                    String errmsg = jsonObject.optString("errmsg");
                    ToastUtils.show(getApplicationContext(), errmsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // On success the part after the first comma is decoded as base64. For example "prefix,abc"
        // decodes "abc". If there is no comma the old image stays, but the input is still cleared
        // and the dialog shown. On failure the message appears both as a toast and in the dialog.
        mLoginViewModel.getLoginImageCodeCallback().observe(this, new Observer<ImageCodeBean>() {
            @Override
            public void onChanged(@Nullable ImageCodeBean imageCodeBean) {
                if (imageCodeBean.isSuccessful()) {
                    errorCodeTextView.setText("");
                    //验证码base64字符串
                    String tempBase64Data = imageCodeBean.getBase64Data();
                    if (!TextUtils.isEmpty(tempBase64Data) && tempBase64Data.contains(",")) {
                        String base64Data = tempBase64Data.split(",")[1];
                        Bitmap imageCodeBitmap = Util.stringToBitmap(base64Data);
                        imageCodeIV.setImageBitmap(imageCodeBitmap);
                    }
                    imageCodeET.setText("");
                    // Shown after every successful code, both the first request from the send
                    // button and each refresh.
                    screenDialog.show();
                } else {
                    ToastUtils.show(getApplicationContext(), imageCodeBean.getMsg());
                    errorCodeTextView.setText(imageCodeBean.getMsg());
                }
            }
        });

        // On success the focus moves to the SMS code field, the image code dialog closes, and the
        // send button is disabled for a 60-second countdown. onFinish restores the label and
        // enables it again.
        mLoginViewModel.getSMSCallBack().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                if (baseBean.isSuccessful()) {
                    verCodeET.requestFocus();
                    errorCodeTextView.setText("");
                    screenDialog.dismiss();
                    // The button stays disabled until onFinish, so no new code request can start
                    // during the countdown.
                    mSendPhoneCodeButton.setEnabled(false);
                    mSendPhoneCodeButton.startTimer(60, new CountDownButton.CountDownListener() {
                        @Override
                        public void onTick(CountDownButton button, int mills) {
                            button.setText(String.format(getString(R.string.btn_send_verify_code_sending1), mills));
                        }

                        @Override
                        public void onFinish(CountDownButton button) {
                            button.setText(R.string.btn_send_verify_code);
                            button.setEnabled(true);
                        }
                    });
                } else {
                    // On failure the image code dialog stays open, and its error label shows the
                    // message that the first toast already showed.
                    ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                    errorCodeTextView.setText(baseBean.getMsg());
                }
            }
        });

        // When errcode is 0, this closes the mobile dialog and shows the full number typed in the
        // field, without the mask the member-info observer adds. userMobile is updated so the next
        // change is checked against it.
        userViewModel.getEditMobileCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String stringBean) {
                try {
                    JSONObject jsonObject = new JSONObject(stringBean);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        if (mobileDialog != null && mobileDialog.isShowing()) {
                            mobileDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(getAccount())) {
                            userMobile = getAccount();
                            mobileTV.setText(getAccount());
                        }
                    }
                    String errmsg = jsonObject.optString("errmsg");
                    ToastUtils.show(getApplicationContext(), errmsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds the picker levels from the region data. Example: a province with id p1 has cities
     * [c1, c2], and only c1 has districts [d1]. options2Items then gets [c1, c2] and options3Items
     * gets [[d1], null]. The null comes from a missing districtsMap key and is handled by the area
     * picker.
     */
    private void parseProvinceCityDistrict(AddressRegionBean.AddressData addressData) {
        options1Items = addressData.getProvincesList();
        // The maps are copied into new HashMaps before the lookups.
        citysMap = new HashMap<>(addressData.getCitysMap());
        districtsMap = new HashMap<>(addressData.getDistrictsMap());
        for (AddressRegionBean.AddressCommon provinceBean : options1Items) {
            String provinceId = provinceBean.getId();

            List<AddressRegionBean.AddressCommon> provinceCityList = citysMap.get(provinceId);
            List< List<AddressRegionBean.AddressCommon> > items3 = new ArrayList<>();
            options2Items.add(provinceCityList);

            for (AddressRegionBean.AddressCommon cityBean : provinceCityList) {
                String cityId = cityBean.getId();

                List<AddressRegionBean.AddressCommon> cityDistrictList = districtsMap.get(cityId);
                items3.add(cityDistrictList);
            }

            options3Items.add(items3);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the rows registered with this listener. The three rows that open other screens
        // have their own lambdas in initView.
        switch (v.getId()) {
            case R.id.headLL:
                // Opens the Matisse picker for a single image, with camera capture through the
                // given file provider authority. The result comes back to onActivityResult with
                // REQUEST_CODE_CHOOSE.
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.sollario.manager.androidclient.provider"))
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
                break;
            case R.id.nameLL:
                if (nameDialog != null) {
                    nameDialog.show();
                }
                break;
            case R.id.mobileLL:
                // Both fields are cleared each time the dialog opens, so each change starts blank.
                // A click while the dialog is showing does nothing.
                if (mobileDialog != null && !mobileDialog.isShowing()) {
                    if (accountET!=null){
                        accountET.setText("");
                    }
                    if (verCodeET!=null){
                        verCodeET.setText("");
                    }
                    mobileDialog.show();
                }
                break;
            case R.id.genderLL:
                if (genderOptionsPickerView != null && !genderOptionsPickerView.isShowing()) {
                    genderOptionsPickerView.show();
                }
                break;
            case R.id.areaLL:
                showPickerView();
                break;
            case R.id.signUpLL:
                // Clears the stored member id, then starts login with CLEAR_TASK and NEW_TASK,
                // which removes this task's activities so Back cannot return here.
                SignInBean.getInstance().saveMemberId("");
                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed result from this activity's own picker request is handled. A cancelled
        // pick changes nothing.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Loops over every returned URI, so each one goes through its own compression, upload
            // and save.
            List<Uri> tempUriList = new ArrayList<>(Matisse.obtainResult(data));
            Log.e(TAG, "tempUriList size:" + tempUriList.size());
            for (Uri uri : tempUriList) {
                Log.e(TAG, "onActivityResult uri:" + uri);
                final File file = FileUtil.getFileByUri(uri, this);
                // Luban leaves files of 100 KB or less uncompressed. The filter also leaves GIFs
                // and empty paths uncompressed.
                Luban.with(this)
                        .load(file)
                        .ignoreBy(100)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File compressFile) {
                                // The upload runs on a new thread because network calls are not
                                // allowed on the main thread. The result goes back through the
                                // handler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final String responseImagePath = ImageUploadUtil.uploadFile(compressFile);
                                        Log.e(TAG, "responseImagePath--->" + responseImagePath);
                                        Message msg = handler.obtainMessage();
                                        // Builds the "path,uri" text that the handler splits on
                                        // the first comma.
                                        msg.obj = responseImagePath + "," + uri;
                                        handler.sendMessage(msg);
                                    }
                                }).start();
                            }

                            // A compression error leaves the avatar unchanged and shows no
                            // message.
                            @Override
                            public void onError(Throwable e) {

                            }
                        }).launch();

            }
        }
    }

    /**
     * Assigned in initMobileDialog. The SMS observer disables it and runs its countdown.
     */
    private CountDownButton mSendPhoneCodeButton;

    /**
     * Runs the same number checks as the save button, then asks for an image code. The flow
     * continues in the image code observer.
     */
    private View.OnClickListener mSendButtonOnCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String fullPhoneNumber = getAccount();
            if (TextUtils.isEmpty(getAccount())) {
                ToastUtils.show(getApplicationContext(), "请输入手机号");
                return;
            }
            if (!MonsanTextUtils.checkAccountName(fullPhoneNumber, 2)) {
                ToastUtils.show(getApplicationContext(), "请输入正确手机号码");
                return;
            }
            if (fullPhoneNumber.equals(userMobile)){
                ToastUtils.show(getApplicationContext(), "请输入新的手机号码");
                return;
            }
            mLoginViewModel.requestImageCode(getAccount());
        }
    };

    /**
     * userName holds the name last loaded or typed. userMobile holds the full number from member
     * info or from the last successful change.
     */
    private String userName = "";
    private String userMobile = "";
    /**
     * Passed to TeamDataActivity as "level". It stays at 1 until member info arrives and is never 0.
     */
    private int currentMemberLevel = 1;

}
