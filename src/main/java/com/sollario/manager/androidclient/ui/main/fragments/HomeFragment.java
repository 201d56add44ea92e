/*
 * Builds the home screen from four view-model LiveData streams. Home info fills the announcement
 * image and the banner, member info fills the avatar, level badges and name, and two count results
 * drive the new-notice mark and the message badge. onCreateView must run first, because it sets up
 * the view model and registers the observers. onStart and pull-to-refresh then send requests, and
 * their results come back through those observers. The banner list is shared by showBanner, the
 * page counter and the banner click handler.
 */
package com.sollario.manager.androidclient.ui.main.fragments;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseFragment;
import com.sollario.manager.androidclient.bean.HomeBean;
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.ui.hotpush.HotPushActivity;
import com.sollario.manager.androidclient.ui.live.ApplyListActivity;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.ui.notice.NoticeActivity;
import com.sollario.manager.androidclient.ui.tradedata.TradeDataActivity;
import com.sollario.manager.androidclient.ui.usercenter.WebViewActivity;
import com.sollario.manager.androidclient.ui.usercenter.usercenter.UserInfoActivity;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.sollario.manager.androidclient.views.CircleImageView;
import com.sollario.manager.androidclient.views.RoundImageView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 首页：会员信息、公告与消息数、轮播图，以及热推、交易数据、直播申请的入口
 */
public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";

    /**
     * initEvent and the observers use these view fields without null checks, so they must be set
     * before initEvent runs in onCreateView.
     */
    SwipeRefreshView swipeRefreshView;
    BottomNestedScrollView bottomNestedScrollView;
    View headerBgView;
    CircleImageView avatarIV;
    ImageView userLevelIV;
    RoundImageView announcementIV;
    LinearLayout userInfoLL;
    LinearLayout messageLL;
    TextView messageTV;
    ImageView newsIV;
    ImageView memberLevelIV;
    Banner banner;
    TextView bannerNumTV;

    /**
     * Set in onAttach and used as the context for Glide, intents and toasts.
     */
    private Activity activity;
    private View rootView;
    private TextView memberNameTV;
    private Unbinder unbinder;
    private HomeViewModel homeViewModel;
    /**
     * Holds the banners now shown. showBanner replaces its contents in place, so the page counter
     * and the click handler always read the latest list.
     */
    private List<HomeBean.Banner> bannerList = new ArrayList<>();

    public static HomeFragment newInstance(String type) {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding comes before initEvent and the observers, which use the bound views;
        // onDestroyView releases the binding again.
        unbinder = ButterKnife.bind(this, rootView);
        memberNameTV = rootView.findViewById(R.id.memberNameTV);
        // 首页信息、会员信息和推送id随生命周期（ON_START）请求
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        getLifecycle().addObserver(homeViewModel);
        initEvent();
        // The observers use the fragment as lifecycle owner, so results are delivered only while
        // it is at least started.
        subscribeHomeInfo();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Counts are requested on every start, so the badges are refreshed each time the screen
        // comes back into view.
        requestCounts();
    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * 公告未读数和消息数由页面自己请求
     */
    private void requestCounts() {
        // Without a member id no count request is sent, and the badges keep whatever state they
        // had.
        if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
            homeViewModel.requestUnReadCount();
            homeViewModel.requestHomeMessageCount();
        }
    }

    private void initEvent() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats all four requests. Only the home-info observer stops the
                // spinner, so it keeps spinning until that result arrives, whether it succeeded or
                // failed.
                homeViewModel.requestHomeInfo();
                homeViewModel.requestMemberInfo();
                requestCounts();
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based; the third of five banners shows "3 / 5".
                bannerNumTV.setText((position + 1) + " / " + bannerList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Each entry opens its screen with no extras.
        rootView.findViewById(R.id.hotPushTV).setOnClickListener(v -> startActivity(new Intent(activity, HotPushActivity.class)));
        rootView.findViewById(R.id.tradeDataTV).setOnClickListener(v -> startActivity(new Intent(activity, TradeDataActivity.class)));
        rootView.findViewById(R.id.applyListTV).setOnClickListener(v -> startActivity(new Intent(activity, ApplyListActivity.class)));
    }

    void onViewClick(View v) {
        // The avatar and the info row both open the user info screen; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.avatarIV:
            case R.id.userInfoLL:
                startActivity(new Intent(activity, UserInfoActivity.class));
                break;
            case R.id.announcementIV:
                startActivity(new Intent(activity, NoticeActivity.class).putExtra(NoticeActivity.INDEX_MESSAGE, 0));
                break;
            case R.id.messageLL:
                // 系统消息在公告通知的最后一页
                startActivity(new Intent(activity, NoticeActivity.class).putExtra(NoticeActivity.SYSTEM_MESSAGE, true));
                break;
        }
    }

    private void subscribeHomeInfo() {
        homeViewModel.getHomeInfoCallback().observe(this, new Observer<HomeBean>() {
            @Override
            public void onChanged(@Nullable HomeBean bean) {
                // Stopped before the result is checked, so a failed result also ends the
                // pull-to-refresh.
                swipeRefreshView.setRefreshing(false);
                if (bean.isSuccessful() && bean.getData() != null) {
                    HomeBean.HomeData data = bean.getData();
                    // An empty image path keeps the previous announcement image, and an empty or
                    // null banner list keeps the banner already shown.
                    if (!TextUtils.isEmpty(data.getAnnouncementImg())) {
                        Glide.with(activity).load(data.getAnnouncementImg()).into(announcementIV);
                    }
                    if (data.getBanner() != null && !data.getBanner().isEmpty()) {
                        showBanner(data.getBanner());
                    }
                } else {
                    // On failure only the message is shown; the screen content stays as it was.
                    ToastUtils.show(activity, bean.getMsg());
                }
            }
        });
        homeViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean bean) {
                if (bean.isSuccessful() && bean.getData() != null) {
                    showMemberInfo(bean.getData());
                } else {
                    ToastUtils.show(activity, bean.getMsg());
                }
            }
        });
        // 公告未读数：{"data":{"count":n}}，有未读时显示新公告标记
        homeViewModel.getUnReadCountCallback().observe(this, result -> {
            // readCount returns 0 for any parse failure, so a malformed result hides the mark.
            int count = readCount(result);
            newsIV.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        });
        // 消息数：{"data":{"count":n}}
        homeViewModel.getMessageCountCallback().observe(this, result -> {
            int count = readCount(result);
            // Counts above 99 are capped for display: 150 shows "99+", 7 shows "7", and 0 hides
            // the badge.
            messageTV.setText(count > 99 ? "99+" : String.valueOf(count));
            messageTV.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        });
    }

    private int readCount(String result) {
        try {
            // getJSONObject throws when "data" is missing, which the catch below turns into 0;
            // optInt gives 0 when "count" is absent or not a number. For {"data":{"count":3}} the
            // result is 3.
            return new JSONObject(result).getJSONObject("data").optInt("count");
        } catch (Exception e) {
            Log.e(TAG, "readCount:" + e.toString());
            return 0;
        }
    }

    private void showBanner(List<HomeBean.Banner> list) {
        bannerList.clear();
        bannerList.addAll(list);
        // Set here because the page-change listener updates the counter only when the page
        // changes.
        bannerNumTV.setText("1 / " + bannerList.size());
        // The Banner objects themselves are passed as images, which is why displayImage below
        // casts path back to HomeBean.Banner to read its image URL.
        banner.setImages(bannerList);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(((HomeBean.Banner) path).getImg()).into(imageView);
            }
        });
        // 有链接的轮播图点击打开网页
        banner.setOnBannerListener(position -> {
            // position indexes bannerList, the same list given to setImages; a banner with an
            // empty URL does nothing when tapped.
            HomeBean.Banner item = bannerList.get(position);
            if (!TextUtils.isEmpty(item.getUrl())) {
                WebViewActivity.startAction(activity, item.getTitle(), item.getUrl());
            }
        });
        // Called after the images, loader and listener are set, so the first display already uses
        // them.
        banner.start();
    }

    private void showMemberInfo(MemberInfoBean.MemberData data) {
        if (!TextUtils.isEmpty(data.getAvatar())) {
            // A relative avatar path gets the image host prefix, and a path starting with "http"
            // is used as is; an empty avatar falls back to the default picture.
            Glide.with(activity)
                    .load(data.getAvatar().startsWith("http") ? data.getAvatar() : "https://cdn.shop.example/" + data.getAvatar())
                    .into(avatarIV);
        } else {
            Glide.with(activity)
                    .load("https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png")
                    .into(avatarIV);
        }
        int level = data.getLevel();
        // Levels 1 to 4 each set the level icon, the avatar border color and the level mark, and
        // level 1 hides the mark. Any other level leaves these views as the last bind set them.
        if (level == 1) {
            userLevelIV.setImageResource(R.mipmap.icon_level_o);
            avatarIV.setBorderColor(getResources().getColor(R.color.color_95CD98));
            memberLevelIV.setVisibility(View.GONE);
        } else if (level == 2) {
            userLevelIV.setImageResource(R.mipmap.icon_level_c);
            avatarIV.setBorderColor(getResources().getColor(R.color.color_F9C4B7));
            memberLevelIV.setImageResource(R.mipmap.icon_level_mark_2);
            memberLevelIV.setVisibility(View.VISIBLE);
        } else if (level == 3) {
            userLevelIV.setImageResource(R.mipmap.icon_level_d);
            avatarIV.setBorderColor(getResources().getColor(R.color.color_BAC5D6));
            memberLevelIV.setImageResource(R.mipmap.icon_level_mark_3);
            memberLevelIV.setVisibility(View.VISIBLE);
        } else if (level == 4) {
            userLevelIV.setImageResource(R.mipmap.icon_level_sd);
            avatarIV.setBorderColor(getResources().getColor(R.color.color_FCC068));
            memberLevelIV.setImageResource(R.mipmap.icon_level_mark_4);
            memberLevelIV.setVisibility(View.VISIBLE);
        }
        memberNameTV.setText(data.getName());
        // 推广海报显示的名字（ExtensionDetailActivity 读取 "userName"）
        PrefManager.setPrefString("userName", data.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }
}
