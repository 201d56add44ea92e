/*
 * Runs a screen where a member tops up a prepaid balance and pays through the WeChat open SDK.
 * onCreate reads the charge level from the launching intent, asks the view model for level and
 * member data, binds the views, then registers observers for three view-model callbacks. The level
 * response fills the header and, from the pair of user level and charge level, picks the tip,
 * whether the amount is fixed and the minimums. The confirm button checks the agreement box and
 * the amount, then posts the recharge. The recharge response is turned into a PayReq and sent,
 * while cancel clears the shared application fields and closes the screen.
 */
package com.sollario.manager.androidclient.ui.recharge;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.base.MonsanApplication;
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.CircleImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the clear icon, confirm, cancel and both agreement links by switching on the
 * view id.
 */
public class UserRechargeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UserRechargeActivity";
    private UserViewModel userViewModel;
    /**
     * Created once in onCreate with a fixed app id and used only to send the payment request built
     * from a successful recharge response.
     */
    private IWXAPI api;

    /**
     * Stays 1 until the level response arrives, so until then the text watcher keeps the clear
     * icon hidden.
     */
    private int userLevel = 1;

    private View headerBgView;
    private CircleImageView headerIV;
    private ImageView levelMarkIV;
    private TextView userNameTV;
    private TextView levelNameTV;
    private LinearLayout chargeTipLL;
    private ImageView chargeTipIV;
    private TextView chargeTipTV;
    private EditText cashET;
    private ImageView clearIV;
    private TextView chargedTV;
    private CheckBox checkbox;
    private TextView chargeOKTV;
    private TextView huiAgreementTV;
    private TextView cancelTV;
    private TextView stdAgreementTV;

    /**
     * Filled from the "minimum" key of the level response; optInt gives 0 when the key is missing.
     */
    private float minimum = 0.f;
    private static final String svipImageUrl = "https://cdn.shop.example/shop_applet/images/svip.png";
    private static final String sdImageUrl = "https://cdn.shop.example/shop_applet/images/sd.png";

    /**
     * Intent extra key under which the launching screen passes the charge level; when the extra is
     * absent the level reads as 0.
     */
    public static final String STATUS_CHARGE = "status";

    private int chargeLevel;  //充值等级：1：D级店，2：SD级店
    private int svipLevelCondition;   //svip升级条件
    private int validBmikece;  //72小时有效充值金额
    private int svipMinimum;  //SVIP最小充值金额
    private int sdMinimum;  //SD最小充值金额
    private int isVirtual = 0;  //是否虚拟会员：0：否，1：是

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens and resizes the layout when it does
        // appear, so the lower controls stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_user_recharge);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        getLifecycle().addObserver(userViewModel);
        chargeLevel = getIntent().getIntExtra(STATUS_CHARGE, 0);
        Log.e(TAG, "来自哪位充值入口chargeLevel:" + chargeLevel);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        this.setTitle("代垫预付款充值");
        // Both requests go out before the views are bound; their results are only handled through
        // the observers registered in subscribeRechargeInfo.
        userViewModel.requestUserRecharge();
        userViewModel.requestMemberInfo();
        initView();
        subscribeRechargeInfo();
    }

    private void initView() {
        headerBgView = findViewById(R.id.headerBgView);
        headerIV = findViewById(R.id.headerIV);
        levelMarkIV = findViewById(R.id.levelMarkIV);
        userNameTV = findViewById(R.id.userNameTV);
        levelNameTV = findViewById(R.id.levelNameTV);
        chargeTipLL = findViewById(R.id.chargeTipLL);
        chargeTipIV = findViewById(R.id.chargeTipIV);
        chargeTipTV = findViewById(R.id.chargeTipTV);
        cashET = findViewById(R.id.cashET);
        cashET.addTextChangedListener(textWatcher);
        clearIV = findViewById(R.id.clearIV);
        clearIV.setOnClickListener(this);
        chargedTV = findViewById(R.id.chargedTV);
        checkbox = findViewById(R.id.checkbox);
        chargeOKTV = findViewById(R.id.chargeOKTV);
        chargeOKTV.setOnClickListener(this);
        huiAgreementTV = findViewById(R.id.huiAgreementTV);
        huiAgreementTV.setOnClickListener(this);
        cancelTV = findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(this);
        stdAgreementTV = findViewById(R.id.stdAgreementTV);
        stdAgreementTV.setOnClickListener(this);
    }

    private void subscribeRechargeInfo() {
        userViewModel.getLevelCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String levelInfo) {
                // optInt yields 0 for a missing "errcode", so a response without that key is
                // treated as success.
                try {
                    JSONObject levelJsonObject = new JSONObject(levelInfo);
                    int errCode = levelJsonObject.optInt("errcode");
                    String errMsg = levelJsonObject.optString("errmsg");
                    if (errCode == 0) {
                        JSONObject data = levelJsonObject.optJSONObject("data");
                        if (data != null) {
                            String account = data.optString("account");
                            levelNameTV.setText("会员ID  " + account);
                            String name = data.optString("name");
                            userNameTV.setText(name);
                            String avatar = data.optString("avatar");
                            // An avatar starting with "http" is loaded as given; any other
                            // non-empty value is taken as a path and prefixed with the fixed host
                            // base, so "img/a.png" becomes that base plus "img/a.png".
                            if (!TextUtils.isEmpty(avatar)){
                                if (avatar.startsWith("http")){
                                    Glide.with(UserRechargeActivity.this).load(avatar).into(headerIV);
                                }else{
                                    Glide.with(UserRechargeActivity.this).load("https://cdn.shop.example/" + avatar).into(headerIV);
                                }
                            }
                            String bmikece = data.optString("bmikece");
                            // userLevel is set here, before the amount field is filled below, so
                            // the text watcher fired by those setText calls already sees the new
                            // level.
                            userLevel = data.optInt("level");
                            // Levels 1 to 4 each get their own mark icon and avatar border colour;
                            // any other level leaves both as they were.
                            if (userLevel == 1) {
                                levelMarkIV.setImageResource(R.mipmap.icon_level_o);
                                headerIV.setBorderColor(getResources().getColor(R.color.color_95CD98));
                            } else if (userLevel == 2) {
                                levelMarkIV.setImageResource(R.mipmap.icon_level_c);
                                headerIV.setBorderColor(getResources().getColor(R.color.color_F9C4B7));
                            } else if (userLevel == 3) {
                                levelMarkIV.setImageResource(R.mipmap.icon_level_d);
                                headerIV.setBorderColor(getResources().getColor(R.color.color_BAC5D6));
                            } else if (userLevel == 4) {
                                levelMarkIV.setImageResource(R.mipmap.icon_level_sd);
                                headerIV.setBorderColor(getResources().getColor(R.color.color_FCC068));
                            }
                            // Charge levels 0, 1 and 2 show the tip row; the branches below are
                            // checked in order, so the first match wins.
                            if (chargeLevel <= 2) {
                                chargeTipLL.setVisibility(View.VISIBLE);
                                if ((userLevel == 1 || userLevel == 2) && chargeLevel == 1) {  //升级为D店店主
                                    chargeOKTV.setTextColor(getResources().getColor(R.color.white_c));
                                    chargeOKTV.setBackgroundResource(R.drawable.bg_member_charge_okgreen);
                                    chargeTipTV.setText("充值成为D店店主");
                                } else if ((userLevel == 1 || userLevel == 2 || userLevel == 3) && chargeLevel == 2) {  //升级为SD店店主
                                    chargeOKTV.setBackgroundResource(R.drawable.bg_member_charge_okgreen);
                                    chargeOKTV.setTextColor(getResources().getColor(R.color.white_c));
                                    chargeTipTV.setText("充值成为SD店店主");
                                } else if (userLevel == 3 && chargeLevel == 1) {//D店店主充值代垫预付款
                                    chargeOKTV.setTextColor(getResources().getColor(R.color.white_c));
                                    chargeOKTV.setBackgroundResource(R.drawable.bg_member_charge_okgreen);
                                    chargeTipTV.setText("充值D店店主代垫预付款");
                                } else if (userLevel == 4 && chargeLevel == 2) { //SD店店主充值代垫预付款
                                    chargeOKTV.setBackgroundResource(R.drawable.bg_member_charge_okgreen);
                                    chargeOKTV.setTextColor(getResources().getColor(R.color.white_c));
                                    chargeTipTV.setText("充值SD店店主代垫预付款");
                                }
                            } else {
                                // Charge levels above 2 hide the tip row; the amount for this case
                                // is fixed further down.
                                chargeTipLL.setVisibility(View.GONE);
                                chargeOKTV.setBackgroundResource(R.drawable.bg_member_charge_okgreen);
                            }
                            minimum = data.optInt("minimum");
                            int topLevelCondition = data.optInt("top_level_condition");
                            // A missing or unreadable balance leaves the amount rules below to be
                            // set all the same.
                            try {
                                Float.parseFloat(bmikece);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            svipLevelCondition = data.optInt("svip_level_condition");
                            validBmikece = data.optInt("valid_bmikece");
                            svipMinimum = data.optInt("svip_minimum");
                            sdMinimum = data.optInt("sd_minimum");
                            // The second pass over the same pairs decides the amount field and the
                            // rule text, using the values just read.
                            if (chargeLevel <= 2) {
                                // Upgrade to D: the amount is locked to svipLevelCondition and
                                // cannot be edited, so a level 2 user with condition 500 can only
                                // pay 500.
                                if ((userLevel == 1 || userLevel == 2) && chargeLevel == 1) {  //升级为D店店主
                                    cashET.setText(svipLevelCondition + "");
                                    cashET.setFocusable(false);
                                    cashET.setEnabled(false);
                                    cashET.setClickable(false);
                                    chargedTV.setText("· 首次一次性充值" + svipLevelCondition + "元，即可升级为D店店主，余额可用于消费，不可提现");
                                } else if ((userLevel == 1 || userLevel == 2 || userLevel == 3) && chargeLevel == 2) { //升级为SD店店主
                                    chargedTV.setText("· 首次（72小时内）充值满" + topLevelCondition + "元，即可升级为SD店店主，余额可用于消费，不可提现。\n· 近72小时内，您已充值" + validBmikece + "元");
                                } else if (userLevel == 3 || userLevel == 4) {  //D店或SD店店主充值代垫预付款
                                    chargedTV.setText("· 单次充值金额不得低于" + (chargeLevel == 1 ? svipMinimum : sdMinimum) + "元");
                                    cashET.setText(chargeLevel == 1 ? svipMinimum + "" : sdMinimum + "");
                                }
                            } else {
                                // Above charge level 2 the amount is locked to svipLevelCondition,
                                // the same sum as the D upgrade.
                                cashET.setFocusable(false);
                                cashET.setEnabled(false);
                                cashET.setClickable(false);
                                cashET.setText(svipLevelCondition + "");
                                chargedTV.setText("· 充值" + svipLevelCondition + "元，即可正式成为D店店主，余额可用于消费，不可提现");
                            }
                            // Appended after whichever branch set the text, so these two lines
                            // always follow the level-specific rule.
                            chargedTV.append("\n· 代垫预付款可用于购买一般贸易类商品，因国家海关政策规定，不能用于支付跨境类商品订单");
                            chargedTV.append("\n· 系统暂不支持使用代垫预付款支付会员狂欢日等福利性商品订单");
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs on the result of postRechargeCash; on success it forwards the signed order data to
        // the WeChat app.
        userViewModel.getRechargeCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String rechargeInfo) {
                try {
                    JSONObject rechargeJsonObject = new JSONObject(rechargeInfo);
                    int errCode = rechargeJsonObject.optInt("errcode");
                    String errMsg = rechargeJsonObject.optString("errmsg");
                    if (errCode == 0) {
                        // These shared application fields are set before the request is sent, and
                        // cleared again by the cancel button.
                        MonsanApplication.orderId = "ABC_D_EFG";
                        MonsanApplication.orderSN = "ABC_D_EFG";
                        MonsanApplication.currentActivity = UserRechargeActivity.this;
                        JSONObject data = rechargeJsonObject.optJSONObject("data");
                        if (data != null) {
                            String appId = data.optString("appid");
                            String partnerId = data.optString("partnerid");
                            String prepayId = data.optString("prepayid");
                            String nonceStr = data.optString("noncestr");
                            String timeStamp = data.optString("timestamp");
                            String packageValue = data.optString("package");
                            String sign = data.optString("sign");
                            // Each PayReq field is copied straight from "data"; optString turns
                            // any missing key into an empty string rather than failing.
                            PayReq req = new PayReq();
                            req.appId = appId;
                            req.partnerId = partnerId;
                            req.prepayId = prepayId;
                            req.nonceStr = nonceStr;
                            req.timeStamp = timeStamp;
                            req.packageValue = packageValue;
                            req.sign = sign;
                            req.extData = "app data";
                            api.sendReq(req);
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // isVirtual stays 0 unless a successful member response carries data; the text watcher
        // reads it when deciding on the clear icon.
        userViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean memberInfoBean) {
                if (memberInfoBean.isSuccessful()) {
                    MemberInfoBean.MemberData data = memberInfoBean.getData();
                    if (data != null) {
                        isVirtual = data.getIsVirtual();//是否虚拟会员：0否，1是
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), memberInfoBean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Confirm runs its checks in a fixed order (agreement box, empty text, number format,
        // zero, minimum) and posts only when every one passes.
        switch (v.getId()) {
            case R.id.clearIV:   //删除输入的金额
                if (cashET != null) {
                    cashET.setText("");
                }
                break;
            case R.id.chargeOKTV: //确认充值
                // The agreement box is checked first, so an unchecked box is reported even when
                // the amount is also empty.
                if (!checkbox.isChecked()) {
                    ToastUtils.show(getApplicationContext(), "请勾选用户入会协议");
                    return;
                }
                String money = cashET.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.show(getApplicationContext(), "请输入正确的金额");
                    return;
                }
                // Text that is no number, such as a lone ".", is rejected the same way.
                try {
                    Float.parseFloat(money);
                } catch (NumberFormatException e) {
                    ToastUtils.show(getApplicationContext(), "请输入正确的金额");
                    return;
                }
                // Both comparisons test the same parsed value, so any amount that parses to zero,
                // such as "0.00", is rejected.
                if (Float.parseFloat(money) == 0 || Float.parseFloat(money) == 0f) {
                    ToastUtils.show(getApplicationContext(), "请输入正确的金额");
                    return;
                }
                Log.e(TAG, "svipMinimum:" + svipMinimum + ";sdMinimum:" + sdMinimum);
                // An amount under the minimum is replaced with the minimum and the tap ends, so
                // the user must confirm again: with chargeLevel 2 and sdMinimum 100, entering 50
                // refills the field with 100 and posts nothing.
                if (chargeLevel == 1 && Float.parseFloat(money) < svipMinimum) {
                    cashET.setText(svipMinimum + "");
                    ToastUtils.show(getApplicationContext(), "充值金额不能小于" + Math.round(svipMinimum) + "元");
                    return;
                }
                if (chargeLevel == 2 && Float.parseFloat(money) < sdMinimum) {
                    cashET.setText(sdMinimum + "");
                    ToastUtils.show(getApplicationContext(), "充值金额不能小于" + Math.round(sdMinimum) + "元");
                    return;
                }
                // The charge level goes out as text, "1" or "2"; any other level skips both
                // minimum checks and is posted as it stands.
                userViewModel.postRechargeCash(money, chargeLevel+"");  //1：D级店，2：SD级店
                break;
            case R.id.cancelTV: //取消
                // Resetting these shared fields stops later code from seeing this screen's order
                // values after it closes.
                MonsanApplication.orderId = "";
                MonsanApplication.orderSN = "";
                MonsanApplication.currentActivity = null;
                finish();
                break;
            case R.id.huiAgreementTV: //用户入会协议
                // Both agreement links open the same activity and differ only in the "type" extra,
                // 17 here and 18 below.
                Intent intentAgreement = new Intent(UserRechargeActivity.this, UserJoinActivity.class);
                intentAgreement.putExtra("type", 17);
                startActivity(intentAgreement);
                break;
            case R.id.stdAgreementTV:
                Intent intentStdAgreement = new Intent(UserRechargeActivity.this, UserJoinActivity.class);
                intentStdAgreement.putExtra("type", 18);
                startActivity(intentStdAgreement);
                break;
            default:
                break;
        }
    }

    /**
     * Only afterTextChanged does work; it runs for user typing and for every setText, including
     * the prefills from the level response.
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
            // The clear icon shows only when the field has text, the user level is 3 or higher and
            // the member is not virtual; for example, level 4 with isVirtual 1 keeps it hidden.
            if (!TextUtils.isEmpty(s)) {
                if (userLevel >= 3) {
                    if (isVirtual == 1) {//虚拟会员隐藏
                        clearIV.setVisibility(View.GONE);
                    } else {
                        clearIV.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearIV.setVisibility(View.GONE);
                }
            } else {
                clearIV.setVisibility(View.GONE);
            }
        }
    };
}
