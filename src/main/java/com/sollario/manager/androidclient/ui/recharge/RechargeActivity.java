/*
 * Shows a member's balance and level panel above a paged list of records, and sends its three
 * buttons to UserRechargeActivity. onCreate starts a member-info request on the UserViewModel,
 * builds the views and the pager, then attaches two observers. The member-info observer stores
 * level and isVirtual, starts a recharge request and styles the panel; the level observer parses a
 * JSON string and restyles the same views. Each pager tab is a RechargeListFragment for one record
 * type taken from the static params and typeParams lists. onRestart repeats the member-info
 * request so the panel refreshes when the user comes back to this screen.
 */
package com.sollario.manager.androidclient.ui.recharge;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.CircleImageView;
import com.sollario.manager.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the three button views registered in initView all share the one
 * onClick dispatcher.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RechargeActivity";
    /**
     * Both views are written only by setBmikecePrice: the first with a currency sign, the second
     * with the bare value.
     */
    private TextView balancePriceTV, balancePriceNewTV;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Index-aligned with typeParams: tab i shows params.i and loads records of type typeParams.i,
     * so both lists must always stay the same length. They are static and filled once in the
     * static block, so new activity instances do not append duplicates.
     */
    private static List<String> params = new ArrayList<>();
    private static List<String> typeParams = new ArrayList<>();
    private BmikeceAdapter bmikeceAdapter;
    private UserViewModel userViewModel;
    private ImageView topBgIV;
    private CircleImageView headerIV;
    private TextView rechargeTV;
    /**
     * Background image for the top header, loaded once into topBgIV in initView.
     */
    private String balanceUrl = "https://cdn.shop.example/shop_applet/images/bg_green@2x.png";

    public static final String levelSVIPUrl = "https://cdn.shop.example/shop_applet/images/icon_sv@2x.png?v=1";
    public static final String levelSenDuUrl = "https://cdn.shop.example/shop_applet/images/icon_sendu@2x.png";

    private ImageView svipIV, senduIV;
    private TextView svipTV, senduTV;
    private TextView rechargeLeftTV, rechargeRightTV;

    private View headerBgView;
    private View lineView;
    private ImageView levelMarkIV;
    private LinearLayout svipLL, senduLL;

    /**
     * Starts at 1 and is overwritten by whichever observer fires last, from MemberData.getLevel or
     * the JSON "level" field. Only values 1 to 4 change the views; any other value updates this
     * field but leaves the panel as it was.
     */
    private int level = 1;//等级
    /**
     * Set only by the member-info observer. A value of 1 makes that observer ignore level, and
     * makes the left button send status 3 instead of 1. Because it starts at 0, a click before
     * member info arrives sends status 1.
     */
    private int isVirtual = 0;

    // Tab titles and the matching record type passed to each list fragment
    static {
        params.add("全部");
        typeParams.add("");
        params.add("充值记录");
        typeParams.add("1");
        params.add("交易明细");
        typeParams.add("2");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // The model is scoped to this activity, so the request can start before the observers
        // exist; the observed value is handed to each observer once it is attached and the
        // activity is started.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        userViewModel.requestMemberInfo();
        setTitle("代垫预付款");
        initView();

        // The observers write into view fields assigned in initView, so they are attached only
        // after initView has set those fields.
        subscribeLevelInfo();
    }

    private void initView() {
        topBgIV = findViewById(R.id.topBgIV);
        // Glide.with(this) ties the image load to this activity's lifecycle.
        Glide.with(this).load(balanceUrl).into(topBgIV);

        headerBgView = findViewById(R.id.headerBgView);
        headerIV = findViewById(R.id.headerIV);

        levelMarkIV = findViewById(R.id.levelMarkIV);

        svipLL = findViewById(R.id.svipLL);
        svipIV = findViewById(R.id.svipIV);
        // The two row icons are set once here; neither observer changes them, only texts,
        // visibility, the border and the badge.
        svipIV.setImageResource(R.mipmap.icon_level_d);
        svipTV = findViewById(R.id.svipTV);
        rechargeLeftTV = findViewById(R.id.rechargeLeftTV);
        rechargeLeftTV.setOnClickListener(this);
        lineView = findViewById(R.id.lineView);
        senduLL = findViewById(R.id.senduLL);
        senduIV = findViewById(R.id.senduIV);
        senduIV.setImageResource(R.mipmap.icon_level_sd);
        senduTV = findViewById(R.id.senduTV);
        rechargeRightTV = findViewById(R.id.rechargeRightTV);
        rechargeRightTV.setOnClickListener(this);

        balancePriceTV = findViewById(R.id.balancePriceTV);
        balancePriceNewTV = findViewById(R.id.balancePriceNewTV);

        rechargeTV = findViewById(R.id.rechargeTV);
        rechargeTV.setOnClickListener(this);

        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        // The pager adapter reads the static tab lists, so it can be built before any member data
        // is known.
        bmikeceAdapter = new BmikeceAdapter(getSupportFragmentManager());
        viewPager.setAdapter(bmikeceAdapter);

        // Tab titles come from params, so the titles and the pages both follow the same index
        // order.
        TitleTabLayout.createAndBind(viewPager, magicIndicator, params, true);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart");
        // userViewModel is always set in onCreate before onRestart can run, so this check only
        // protects against a null model.
        if (userViewModel != null) {
            userViewModel.requestMemberInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button opens UserRechargeActivity with its own "status" extra: left sends 1 or 3,
        // right sends 2, and rechargeTV sends none.
        switch (v.getId()) {
            case R.id.rechargeLeftTV: {
                Intent intent = new Intent(RechargeActivity.this, UserRechargeActivity.class);
                // Example: a virtual store (isVirtual 1) sends status 3; any other value,
                // including the initial 0, sends status 1.
                if (isVirtual == 1) {
                    intent.putExtra("status", 3);
                } else {
                    intent.putExtra("status", 1);
                }

                startActivity(intent);
            }
            break;
            case R.id.rechargeRightTV: {
                Intent intent = new Intent(RechargeActivity.this, UserRechargeActivity.class);
                intent.putExtra("status", 2);
                startActivity(intent);
            }
            break;
            // This case has no braces, so its intent is scoped to the whole switch; the earlier
            // cases wrap theirs in blocks, so the names don't clash.
            case R.id.rechargeTV:
                Intent intent = new Intent(RechargeActivity.this, UserRechargeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Example: "12.50" shows as "¥12.50" in balancePriceTV and "12.50" in balancePriceNewTV.
     * String concatenation turns a null price into the text "null" in both views.
     */
    public void setBmikecePrice(String price) {
        balancePriceTV.setText("¥" + price);
        balancePriceNewTV.setText("" + price);
    }

    /**
     * An inner class that reads the activity's static tab lists to decide how many pages there are
     * and which record type each page loads.
     */
    private class BmikeceAdapter extends FragmentPagerAdapter {

        public BmikeceAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position comes from the pager and is below getCount, which is params.size().
            // This only stays in bounds while typeParams is at least as long as params.
            return RechargeListFragment.newInstance(typeParams.get(position));
        }

        @Override
        public int getCount() {
            // Three with the entries from the static block, one page per tab title.
            return params.size();
        }
    }

    /**
     * Attaches both observers to this activity's lifecycle, so they stop receiving values when it
     * is destroyed. Both observers write the same header, label and visibility views.
     */
    private void subscribeLevelInfo() {
        userViewModel.getLevelCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String callback) {
                try {
                    // Malformed JSON throws JSONException, which is caught below, so the views
                    // keep their previous state.
                    JSONObject jsonObject = new JSONObject(callback);
                    // optInt returns 0 when "errcode" is missing, so a reply without that field is
                    // treated as a success.
                    int errCode = jsonObject.optInt("errcode");
                    String msg = jsonObject.optString("errmsg");
                    if (errCode == 0) {
                        JSONObject dataJSON = jsonObject.optJSONObject("data");
                        if (dataJSON != null) {
                            String avatar = dataJSON.optString("avatar");
                            if (!TextUtils.isEmpty(avatar)) {
                                // Example: an avatar of "img/a.png" is loaded from the fixed base
                                // address plus "img/a.png"; a value starting with "http" is used
                                // as is. An empty avatar leaves the current image in place.
                                if (avatar.startsWith("http")) {
                                    Glide.with(RechargeActivity.this).load(avatar).into(headerIV);
                                } else {
                                    Glide.with(RechargeActivity.this).load("https://cdn.shop.example/" + avatar).into(headerIV);
                                }
                            }

                            // optInt gives 0 when "level" is missing. No branch below matches 0,
                            // so the panel keeps its previous look.
                            level = dataJSON.optInt("level");
                            // This observer never touches lineView. It also differs from the
                            // member-info observer in visibility, showing svipLL for levels 1 to
                            // 3. Both observers write the same views; this one is fed after each
                            // member info, so it decides what is shown.
                            if (level == 1) {
                                //普通
                                svipTV.setText("成为D店店主");
                                rechargeLeftTV.setText("开通");
                                senduTV.setText("成为SD店店主");
                                rechargeRightTV.setText("开通");
                                svipLL.setVisibility(View.VISIBLE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_putong_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_putong@2x.png").into(levelMarkIV);
                            } else if (level == 2) {
                                //会员
                                svipTV.setText("成为D店店主");
                                rechargeLeftTV.setText("开通");
                                senduTV.setText("成为SD店店主");
                                rechargeRightTV.setText("开通");
                                svipLL.setVisibility(View.VISIBLE);
                                senduLL.setVisibility(View.VISIBLE);
                                // Level 2 matches level 1 except for the border drawable and the
                                // badge image.
                                headerBgView.setBackgroundResource(R.drawable.bg_member_vip_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_vip@2x.png").into(levelMarkIV);
                            } else if (level == 3) {
                                //D店主
                                svipTV.setText("D店店主");
                                rechargeLeftTV.setText("充值");
                                senduTV.setText("成为SD店店主");
                                rechargeRightTV.setText("开通");
                                svipLL.setVisibility(View.VISIBLE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_svip_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_svip@2x.png").into(levelMarkIV);
                            } else if (level == 4) {
                                //SD店主
                                svipTV.setText("D店店主");
                                rechargeLeftTV.setText("充值");
                                senduTV.setText("SD店店主");
                                rechargeRightTV.setText("充值");
                                // Level 4 is the only case in this observer that hides the svip
                                // row.
                                svipLL.setVisibility(View.GONE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_sd_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_sendu@2x.png").into(levelMarkIV);
                            }
                        }

                    } else {
                        // optString returns an empty string when "errmsg" is missing, so the toast
                        // can be blank.
                        ToastUtils.show(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    // The failure is only logged; no toast is shown and the views stay as they
                    // were.
                    e.printStackTrace();
                }
            }
        });

        userViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean memberInfoBean) {
                // Only a successful bean updates the panel; otherwise its message is shown in a
                // toast.
                if (memberInfoBean.isSuccessful()) {
                    MemberInfoBean.MemberData memberData = memberInfoBean.getData();
                    if (memberData != null) {
                        if (!TextUtils.isEmpty(memberData.getAvatar())) {
                            if (memberData.getAvatar().startsWith("http")) {
                                Glide.with(RechargeActivity.this).load(memberData.getAvatar()).into(headerIV);
                            } else {
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/" + memberData.getAvatar()).into(headerIV);
                            }
                        }
                        // Level is stored even for virtual stores, although the virtual branch
                        // below does not read it.
                        level = memberData.getLevel();//用户等级
                        // The recharge request is started only after member info succeeds; no
                        // observer in this class handles its result.
                        userViewModel.requestUserRecharge();
                        isVirtual = memberData.getIsVirtual();//是否是虚拟店铺
                        // A virtual store gets the same panel whatever its level: the D-shop
                        // "open" prompt, the svip border and badge, and the divider and sendu row
                        // hidden.
                        if (isVirtual == 1) {
                            svipTV.setText("成为D店店主");
                            rechargeLeftTV.setText("开通");
                            senduTV.setText("成为SD店店主");
                            rechargeRightTV.setText("开通");
                            svipLL.setVisibility(View.VISIBLE);
                            lineView.setVisibility(View.GONE);
                            senduLL.setVisibility(View.GONE);
                            headerBgView.setBackgroundResource(R.drawable.bg_member_svip_border);
                            Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_svip@2x.png").into(levelMarkIV);
                        } else {
                            //等级
                            if (level == 1) {
                                //普通
                                svipTV.setText("成为D店店主");
                                rechargeLeftTV.setText("开通");
                                senduTV.setText("成为SD店店主");
                                rechargeRightTV.setText("开通");
                                // For every non-virtual level, the svip row and the divider are
                                // hidden; the four levels differ only in their labels, border
                                // drawable and badge image.
                                svipLL.setVisibility(View.GONE);
                                lineView.setVisibility(View.GONE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_putong_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_putong@2x.png").into(levelMarkIV);
                            } else if (level == 2) {
                                //会员
                                svipTV.setText("成为D店店主");
                                rechargeLeftTV.setText("开通");
                                senduTV.setText("成为SD店店主");
                                rechargeRightTV.setText("开通");
                                svipLL.setVisibility(View.GONE);
                                lineView.setVisibility(View.GONE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_vip_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_vip@2x.png").into(levelMarkIV);
                            } else if (level == 3) {
                                //D店主
                                svipTV.setText("D店店主");
                                // At level 3 the left label reads as a recharge action while its
                                // row stays hidden, so only the right "open" button is visible.
                                rechargeLeftTV.setText("充值");
                                senduTV.setText("成为SD店店主");
                                rechargeRightTV.setText("开通");
                                svipLL.setVisibility(View.GONE);
                                lineView.setVisibility(View.GONE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_svip_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_svip@2x.png").into(levelMarkIV);
                            } else if (level == 4) {
                                //SD店主
                                svipTV.setText("D店店主");
                                // At level 4 both labels switch to the recharge wording; a click
                                // still sends status 1 from the left button (isVirtual is 0 here)
                                // and status 2 from the right one.
                                rechargeLeftTV.setText("充值");
                                senduTV.setText("SD店店主");
                                rechargeRightTV.setText("充值");
                                svipLL.setVisibility(View.GONE);
                                lineView.setVisibility(View.GONE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_sd_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_sendu@2x.png").into(levelMarkIV);
                            }
                        }


                    }
                } else {
                    // getMsg supplies the toast text; the level, the isVirtual flag and the views
                    // all stay as they were.
                    ToastUtils.show(getApplicationContext(), memberInfoBean.getMsg());
                }
            }
        });
    }
}
