/*
 * Shows the signed-in member's profile and a menu of account entries. onCreateView inflates the
 * layout once and gets the UserInfoViewModel, and onActivityCreated then binds the widgets, builds
 * the call dialog, wires logout and subscribes to member info. Each member-info update fills the
 * avatar, the level icons, the name and the level text, and stores the invite code. Menu clicks go
 * through one onClick switch. The phone and customer-service entries first check runtime
 * permissions, and onRequestPermissionsResult resumes the same action once the permission is held.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseFragment;
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.constants.PermissionsManager;
import com.sollario.manager.androidclient.ui.earning.MineEarnActivity;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.recharge.RechargeActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.manager.androidclient.utils.CleanManagerUtil;
import com.sollario.manager.androidclient.utils.CustomDialog;
import com.sollario.manager.androidclient.utils.GlideCacheUtil;
import com.sollario.manager.androidclient.utils.StatusBarUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.sollario.manager.androidclient.views.CircleImageView;

/**
 * 个人中心
 * */
public class UserMineFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "UserMineFragment";
    /**
     * Set in onAttach and used as the context for intents, Glide loads, dialogs and toasts in the
     * rest of the fragment.
     */
    private Activity activity;
    private View rootView;
    private Dialog callPhoneDialog;

    /**
     * The fragment is created with an empty arguments Bundle, so nothing is passed in through
     * arguments.
     */
    public static UserMineFragment newInstance() {
        Bundle bundle = new Bundle();
        UserMineFragment fragment = new UserMineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        activity = (Activity) context;
    }

    /**
     * Does nothing here, because member data arrives through the observer registered in
     * subscribeUserInfo.
     */
    @Override
    public void onLazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only on the first call. Later calls return the same view, and
        // initView binds its widgets and listeners again on that view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_user_mine, null);
        }
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // is returned across configuration changes.
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        // Registering the view model on the fragment lifecycle lets it receive the fragment's
        // lifecycle events.
        getLifecycle().addObserver(userInfoViewModel);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status-bar offset view is adjusted only when the host is MainActivity and is left as
        // laid out under any other host.
        if (activity instanceof MainActivity) {
            StatusBarUtil.setStatusViewAttrMain(rootView.findViewById(R.id.view_need_offset), activity);
        }
        // The order matters: initView fills the fields that initEvent (logoutIV) and the
        // member-info observer (avatar, labels, level icons) read, so it must run first.
        initView();
        initCallPhoneDialog();
        initEvent();
        subscribeUserInfo();
    }

    private CircleImageView avatarIV;
    private ImageView userLevelIV;
    private ImageView settingIV;
    private TextView memberNameTV;
    private ImageView memberLevelIV;
    private TextView memberLevelTV;
    private View headerBgView;
    private TextView logoutIV;
    private LinearLayout yhxyLL;
    private LinearLayout yszcLL;
    private LinearLayout ddyfkLL;
    private LinearLayout wdsyLL;
    private LinearLayout xxjdLL;
    private LinearLayout qchcLL;
    private LinearLayout lxkfLL;
    private TextView cacheTV;
    private LinearLayout wdcsLL;

    private void initView() {
        headerBgView = rootView.findViewById(R.id.headerBgView);
        avatarIV = rootView.findViewById(R.id.avatarIV);
        memberLevelIV = rootView.findViewById(R.id.memberLevelIV);
        userLevelIV = rootView.findViewById(R.id.userLevelIV);
        memberNameTV = rootView.findViewById(R.id.memberNameTV);
        memberLevelTV = rootView.findViewById(R.id.memberLevelTV);
        settingIV = rootView.findViewById(R.id.settingIV);
        settingIV.setOnClickListener(this);
        logoutIV = rootView.findViewById(R.id.logoutIV);
        qchcLL = rootView.findViewById(R.id.qchcLL);
        qchcLL.setOnClickListener(this);
        cacheTV = rootView.findViewById(R.id.cacheTV);
        // The cache size label is computed once at setup and recomputed after the clear-cache
        // confirmation.
        cacheTV.setText(CleanManagerUtil.getTotalCacheSize(activity));
        lxkfLL = rootView.findViewById(R.id.lxkfLL);
        lxkfLL.setOnClickListener(this);
        // The phone entry is not kept in a field because only its click listener is needed.
        rootView.findViewById(R.id.lxdhLL).setOnClickListener(this);
        xxjdLL = rootView.findViewById(R.id.xxjdLL);
        xxjdLL.setOnClickListener(this);
        wdcsLL = rootView.findViewById(R.id.wdcsLL);
        wdcsLL.setOnClickListener(this);
        yszcLL = rootView.findViewById(R.id.yszcLL);
        yszcLL.setOnClickListener(this);
        yhxyLL = rootView.findViewById(R.id.yhxyLL);
        yhxyLL.setOnClickListener(this);
        ddyfkLL = rootView.findViewById(R.id.ddyfkLL);
        ddyfkLL.setOnClickListener(this);
        wdsyLL = rootView.findViewById(R.id.wdsyLL);
        wdsyLL.setOnClickListener(this);
    }

    private void initCallPhoneDialog() {
        // The dialog is built once, sits at the bottom at full width, and is shown from the phone
        // entry once the call permission is held, or from the call-permission result.
        callPhoneDialog = new Dialog(activity, R.style.ShareDialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.call_phone_dialog, null);
        callPhoneDialog.setContentView(view);
        Window window = callPhoneDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping the number places the call directly through callCustomerServicesPhone.
        view.findViewById(R.id.phoneTV).setOnClickListener(v -> {
            callCustomerServicesPhone();
        });
        view.findViewById(R.id.cancelTV).setOnClickListener(v -> {
            callPhoneDialog.dismiss();
        });
    }

    private void initEvent() {
        // Logout stores an empty member id, then opens LoginActivity. NEW_TASK together with
        // CLEAR_TASK removes the existing activities, so Back cannot return to this screen, and
        // the host is finished as well.
        logoutIV.setOnClickListener(v -> {
            SignInBean.getInstance().saveMemberId("");
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            activity.finish();
        });
    }

    /**
     * Assigned in onCreateView before onActivityCreated subscribes to it.
     */
    private UserInfoViewModel userInfoViewModel;

    private void subscribeUserInfo() {
        // Observing with the view as owner delivers updates only while it is started and drops
        // the observer when the view is destroyed, so a recreated view adds the only one.
        userInfoViewModel.getMemberInfoCallback().observe(getViewLifecycleOwner(), new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean bean) {
                // For a response that is not successful, only the server message is shown as a
                // toast, and the profile views keep their current content.
                if (bean.isSuccessful()) {
                    MemberInfoBean.MemberData data = bean.getData();
                    if (avatarIV != null) {
                        if (!TextUtils.isEmpty(data.getAvatar())) {
                            // An avatar value that starts with "http" is loaded as-is. Any other
                            // non-empty value is appended to a fixed base address, so "a/b.png"
                            // becomes that base plus "a/b.png". An empty avatar loads a fixed
                            // default image.
                            if (data.getAvatar().startsWith("http")) {
                                Glide.with(activity)
                                        .load(data.getAvatar())
                                        .into(avatarIV);
                            } else {
                                Glide.with(activity)
                                        .load("https://cdn.shop.example/" + data.getAvatar())
                                        .into(avatarIV);
                            }
                        } else {
                            Glide.with(activity)
                                    .load("https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png")
                                    .into(avatarIV);
                        }
                    }

                    // Levels 1 to 4 each set the level icon and the avatar border color, and
                    // levels 2 to 4 also set the member mark. Level 1 leaves memberLevelIV as it
                    // was, and any other level changes none of the three.
                    int level = data.getLevel();
                    if (level == 1) {
                        userLevelIV.setImageResource(R.mipmap.icon_level_o);
                        // 边框 #95CD98
                        avatarIV.setBorderColor(getResources().getColor(R.color.color_95CD98));
                    } else if (level == 2) {
                        userLevelIV.setImageResource(R.mipmap.icon_level_c);
                        avatarIV.setBorderColor(getResources().getColor(R.color.color_F9C4B7));
                        memberLevelIV.setImageResource(R.mipmap.icon_level_mark_2);
                    } else if (level == 3) {
                        userLevelIV.setImageResource(R.mipmap.icon_level_d);
                        avatarIV.setBorderColor(getResources().getColor(R.color.color_BAC5D6));
                        memberLevelIV.setImageResource(R.mipmap.icon_level_mark_3);
                    } else if (level == 4) {
                        userLevelIV.setImageResource(R.mipmap.icon_level_sd);
                        avatarIV.setBorderColor(getResources().getColor(R.color.color_FCC068));
                        memberLevelIV.setImageResource(R.mipmap.icon_level_mark_4);
                    }
                    // The invite code is saved to preferences under the key "inviteCode" on every
                    // successful update.
                    PrefManager.setPrefString("inviteCode", bean.getData().getInviteCode());
                    memberNameTV.setText(data.getName());
                    memberLevelTV.setText(data.getLevelName());
                } else {
                    ToastUtils.show(activity, bean.getMsg());
                }
            }
        });
    }

    /**
     * ACTION_CALL places the call without the dialer's confirmation and requires the CALL_PHONE
     * permission, which is why the phone entry calls checkPermissions first.
     */
    private void callCustomerServicesPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + "400-000-0000"));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each entry either opens a screen or runs a dialog
        // or permission flow.
        switch (v.getId()) {
            // 设置
            case R.id.settingIV:
                startActivity(new Intent(activity, UserInfoActivity.class));
                break;
            // 我的测试
            case R.id.wdcsLL:
                Intent intentWdcsLL = new Intent();
                intentWdcsLL.setClass(activity, MyTestActivity.class);
                startActivity(intentWdcsLL);

                break;
            // 隐私政策
            case R.id.yszcLL:
                Intent intentYszcLL = new Intent(activity, RuleDetailActivity.class);
                // RuleDetailActivity reads the "rule_type" extra. This entry passes 18 and the
                // user-agreement entry passes 17, and otherwise the two entries are the same.
                intentYszcLL.putExtra("rule_type", 18);
                startActivity(intentYszcLL);
                break;
            // 清除缓存
            case R.id.qchcLL:
                Log.e(TAG, "清理缓存");
                // On confirm, the app caches and the Glide image cache are both cleared, and then
                // the size label is recomputed so it shows the result. Cancel only dismisses the
                // dialog.
                CustomDialog.showDialog(activity, "", "清除缓存会导致下载的内容被删除？", "确认清除", "取消清除", (dialog, which) -> {
                    dialog.dismiss();
                    Log.e(TAG, "---确认清除---");
                    CleanManagerUtil.clearAllCache(activity);
                    GlideCacheUtil.getInstance().clearImageAllCache(activity);
                    cacheTV.setText(CleanManagerUtil.getTotalCacheSize(activity));
                }, (dialog, which) -> {
                    dialog.dismiss();
                });

                break;
            // 订单与付款
            case R.id.ddyfkLL:
                startActivity(new Intent(activity, RechargeActivity.class));
                break;
            // 我的收益
            case R.id.wdsyLL:
                startActivity(new Intent(activity, MineEarnActivity.class));
                break;
            // 学习进度
            case R.id.xxjdLL:
                Intent intent = new Intent();
                intent.setClass(activity, UCourseProcessActivity.class);
                startActivity(intent);
                break;
            // 联系客服
            case R.id.lxkfLL:
                // A true result means the audio permission was just requested, so opening the
                // screen is left to onRequestPermissionsResult. A false result means the
                // permission is already held.
                if (!checkPermissionsCustomer()) {
                    startServiceCustomer();
                }
                break;
            // 客服电话
            case R.id.lxdhLL:
                // The same pattern as the customer-service entry: the dialog shows at once only
                // when the call permission is held. Otherwise it is shown after the permission
                // result.
                if (!checkPermissions()) callPhoneDialog.show();
                break;
            // 用户协议
            case R.id.yhxyLL:
                Intent intentYhxyLL = new Intent(activity, RuleDetailActivity.class);
                intentYhxyLL.putExtra("rule_type", 17);
                startActivity(intentYhxyLL);
                break;
            default:
                break;
        }
    }

    /**
     * 拨打电话权限请求码
     */
    private static final int REQUEST_CALL_PHONE = 100;

    // 校验拨打电话权限
    private boolean checkPermissions() {
        // Below Android M, permissions are granted at install, so the method returns false and the
        // caller goes ahead at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the permissions still lacking are requested, under REQUEST_CALL_PHONE so that
            // the result can be routed back.
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestCallPhonePermission())) {
                // 请求获取权限
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.getInstance().requestCallPhonePermission()), REQUEST_CALL_PHONE);
                // Returning true tells the caller that a request is in progress and that it must
                // not go ahead now.
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches check the current permission state again instead of reading grantResults,
        // so a denial shows a toast and nothing else happens.
        if (requestCode == REQUEST_CALL_PHONE) {
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestCallPhonePermission())) {
                ToastUtils.show(activity.getApplicationContext(), "需要拨打电话权限");
            } else {
                Log.e(TAG, "权限允许通过后调更新接口");
                // On a grant, the call dialog is shown, which resumes the action the user started
                // from the phone entry.
                if (callPhoneDialog != null) {
                    callPhoneDialog.show();
                }
            }
        } else if (requestCode == REQUESTCODE_PHONE_AUDIO) {
            // The customer-service flow resumes here. A grant opens the customer-service screen,
            // and a denial shows only a toast.
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestAudioPermission())) {
                ToastUtils.show(activity.getApplicationContext(), "缺少录音权限");
            } else {
                startServiceCustomer();
            }
        }
    }

    /**
     * 联系客服录音权限
     */
    private static final int REQUESTCODE_PHONE_AUDIO = 110;

    // 校验联系客服所需权限
    private boolean checkPermissionsCustomer() {
        // Mirrors checkPermissions for the audio permission, using REQUESTCODE_PHONE_AUDIO as the
        // request code. It returns true only when a request was just made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestAudioPermission())) {
                // 请求获取权限
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.getInstance().requestAudioPermission()), REQUESTCODE_PHONE_AUDIO);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Reached directly from the menu when the audio permission is already held, or from the
     * permission result after a grant.
     */
    private void startServiceCustomer() {
        startActivity(new Intent(activity, ServiceCustomerActivity.class));
    }
}
