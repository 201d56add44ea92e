/*
 * Shows one tab of a paged list of promoted goods, filtered by the tab id passed in the fragment
 * arguments, with pull-to-refresh and load-more when the scroll view reaches its bottom. The view
 * is built once and cached. Each tab gets its own HotPushViewModel, and every request goes through
 * requestExtensionIndex with the current page, a fixed page size and the tab id. Responses come
 * back through a single LiveData observer, which uses mLoading to choose between appending a
 * load-more page and replacing the list after a first load or refresh. A page shorter than the
 * page size hides the load-more text and shows the end hint. The inner adapter draws rows from the
 * shared hotPushList and routes clicks to the detail screen, a mini program or the recharge
 * screen.
 */
package com.sollario.manager.androidclient.ui.hotpush;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseFragment;
import com.sollario.manager.androidclient.bean.HotPushBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.ui.recharge.RechargeActivity;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.AutoHeightListView;
import com.sollario.manager.androidclient.views.widget.SimpleTipDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class HotPushTabFragment extends BaseFragment {

    /**
     * Sent as pagesize with every request. A reply with fewer rows than this is treated as the
     * last page.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;//默认条目数量
    /**
     * Argument key written by newInstance and read back in onCreateView, which falls back to "0"
     * when the key is absent.
     */
    public static final String TABLE_ID = "tab_Id";
    /**
     * Sent as the tid parameter of each list request and also used as the log tag.
     */
    private String tagId = "";


    /**
     * One-based number of the page last asked for. Refresh resets it to 1, load-more increments it
     * before the request, and a failed load-more decrements it again.
     */
    private int page = 1;
    private Activity activity;
    private View rootView;

    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private AutoHeightListView materialLV;
    private TextView loadMoreTV;
    private TextView bottomHintTV;
    private HotPushAdapter hotPushAdapter;
    private HotPushViewModel hotPushViewModel;
    /**
     * Rows the adapter draws. A first-load or refresh response replaces them, and a load-more
     * response appends to them.
     */
    private List<HotPushBean.HotPushList> hotPushList = new ArrayList<>();
    private View emptyView;
    /**
     * 加载中，此时不做任何处理，避免重复请求；
     */
    private boolean mLoading;
    private SimpleTipDialog mProgress;

    /**
     * Keeps the tab id in the argument bundle rather than a field, so it is still there when the
     * system re-creates the fragment.
     */
    public static HotPushTabFragment newInstance(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString(TABLE_ID, tabId);
        HotPushTabFragment fragment = new HotPushTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating rows, loading images, starting activities and reaching the
        // application context for toasts.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because rootView is cached, a later call returns the same view without inflating again
        // or adding a second observer.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hot_push_item1, null);
            // Must come before initEvent and subscribeHotPushInfo, because both use tagId.
            tagId = getArguments().getString(TABLE_ID, "0");
            Log.e(tagId, "tagId--->" + tagId);
            initView();
            initEvent();
            // Scoped to this fragment, so each tab has its own ViewModel and LiveData, and one tab
            // never receives another tab's pages.
            hotPushViewModel = ViewModelProviders.of(this).get(HotPushViewModel.class);
            subscribeHotPushInfo();
        }
        return rootView;
    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.emptyView);
        swipeRefreshView = rootView.findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = rootView.findViewById(R.id.bottomNestedScrollView);
        materialLV = rootView.findViewById(R.id.materialLV);
        loadMoreTV = rootView.findViewById(R.id.loadMoreTV);
        bottomHintTV = rootView.findViewById(R.id.bottomHintTV);
        hotPushAdapter = new HotPushAdapter();
        materialLV.setAdapter(hotPushAdapter);
    }

    private void initEvent() {
        bottomNestedScrollView.setOnScrollToBottomListener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom) {
                    // The load-more text is gone only after a short page arrived, so no further
                    // request is made and only the end hint is shown.
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        bottomHintTV.setVisibility(View.VISIBLE);
                        return;
                    }
                    //下拉刷新中，不触发加载更多；
                    if (swipeRefreshView.isRefreshing()) {
                        return;
                    }
                    if (mLoading) {
                        return;
                    }
                    // mLoading is set before the request so the observer appends the reply instead
                    // of replacing the list. For example, page 1 becomes page 2 here.
                    mLoading = true;
                    page++;
                    Log.e(tagId, "onLoadMoreItems page:" + page);
                    hotPushViewModel.requestExtensionIndex(page, DEFAULT_ITEM_SIZE, tagId);
                }
            }
        });

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mLoading) {
                    return;
                }
                Log.e(tagId, "onRefresh ");
                // mLoading stays false on this path, so the observer clears the list before adding
                // page 1. Load-more is shown again because the new list may have more pages.
                page = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                showProgress();
                hotPushViewModel.requestExtensionIndex(page, DEFAULT_ITEM_SIZE, tagId);
            }
        });
    }


    private void subscribeHotPushInfo() {
        // Runs on the main thread for every list response, including the beans the ViewModel
        // builds on error or timeout, which carry only a message.
        hotPushViewModel.getHotPushCallback().observe(this, hotPushBean -> {
            // Both indicators and the progress dialog are stopped before any branching, so they
            // end even on failure.
            swipeRefreshView.setRefreshing(false);
            swipeRefreshView.setLoading(false);
            dismissProgress();
            Log.e(tagId, "=========返回数据========");
            // A failed or empty next page is not counted, so the next bottom event asks for it again.
            if (mLoading && (!hotPushBean.isSuccessful() || hotPushBean.getData() == null || hotPushBean.getData().getList() == null)) {
                mLoading = false;
                page--;
            }
            if (hotPushBean.isSuccessful()) {
                HotPushBean.HotPushData data = hotPushBean.getData();
                if (data == null) {
                    return;
                }
                List<HotPushBean.HotPushList> tempList = data.getList();
                if (tempList == null) {
                    return;
                }
                int length = tempList.size();
                Log.e(tagId, "length:" + length);
                // With a page size of 10, a reply of 7 rows ends paging here. A reply of exactly
                // 10 leaves load-more visible, so the next bottom event asks for another page,
                // which may come back empty.
                if (length >= 0 && length < DEFAULT_ITEM_SIZE) {
                    loadMoreTV.setVisibility(View.GONE);
                    bottomHintTV.setVisibility(View.VISIBLE);
                }
                Log.e(tagId, "mLoading:" + mLoading);
                // After a failed load-more, mLoading was already cleared above, so only a
                // successful next page reaches the append branch.
                if (mLoading) {
                    mLoading = false;
                } else {
                    hotPushList.clear();
                }
                Log.e(tagId, "hotPushList.size()前:" + hotPushList.size());
                hotPushList.addAll(tempList);
                Log.e(tagId, "hotPushList.size()后:" + hotPushList.size());
                if (hotPushAdapter != null) {
                    hotPushAdapter.notifyDataSetChanged();
                }
                // Based on the whole list rather than this reply, so an empty load-more page keeps
                // the earlier rows on screen.
                if (hotPushList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                // On failure the list is left as it was and only the bean's message is shown.
                ToastUtils.show(activity.getApplicationContext(), hotPushBean.getMsg());
            }
        });
    }

    @Override
    public void onLazyLoad() {
        Log.e(tagId, "-----onLazyLoad-----");
        if (hotPushViewModel != null) {
            hotPushViewModel.requestExtensionIndex(page, DEFAULT_ITEM_SIZE, tagId);
        }
    }

    /**
     * Reads hotPushList directly, so the observer must call notifyDataSetChanged after each change
     * to it.
     */
    private class HotPushAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotPushList.size();
        }

        @Override
        public Object getItem(int position) {
            return hotPushList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotPushBean.HotPushList tempHotPushBean = hotPushList.get(position);
            ViewHolder viewHolder;
            // Row views are looked up once per inflated row and cached in its tag. Recycled rows
            // reuse them, so every field must be rebound below.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_hot_push_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Level 3 shows the D upgrade banner, level 4 the SD banner, and any other level hides
            // it. The value is captured as final for the click listener further down.
            final int level = tempHotPushBean.getUpgradeLevel();
            if (level == 3) {
                viewHolder.levelBgLL.setVisibility(View.VISIBLE);
                viewHolder.levelBgLL.setBackgroundResource(R.drawable.bg_upgrade_c);
                viewHolder.memberLevelIV.setImageResource(R.mipmap.icon_level_d);
                viewHolder.levelTipTV.setText("升级D店最多可赚 ¥" + tempHotPushBean.getUpgradeCommission());
                viewHolder.levelTipTV.setTextColor(getResources().getColor(R.color.txt_color_153161));
                viewHolder.upgradeTV.setTextColor(getResources().getColor(R.color.txt_color_153161));
            } else if (level == 4) {
                viewHolder.levelBgLL.setVisibility(View.VISIBLE);
                viewHolder.levelBgLL.setBackgroundResource(R.drawable.bg_upgrade_d);
                viewHolder.memberLevelIV.setImageResource(R.mipmap.icon_level_sd);
                viewHolder.levelTipTV.setText("升级SD店最多可赚 ¥" + tempHotPushBean.getUpgradeCommission());
                viewHolder.levelTipTV.setTextColor(getResources().getColor(R.color.txt_color_945357));
                viewHolder.upgradeTV.setTextColor(getResources().getColor(R.color.txt_color_945357));
            } else {
                viewHolder.levelBgLL.setVisibility(View.GONE);
            }
            String goodsImg = tempHotPushBean.getImg();
            if (!TextUtils.isEmpty(goodsImg)) {
                // A path not starting with "http" (which also covers "https") gets the fixed image
                // host prefixed before loading.
                if (!goodsImg.startsWith("http")) {
                    goodsImg = "https://cdn.images.example/" + goodsImg;
                }
                Glide.with(activity).load(goodsImg).into(viewHolder.goodsIMGIV);
            } else {
                // A recycled row must not keep the picture of an earlier item.
                Glide.with(activity).clear(viewHolder.goodsIMGIV);
            }
            viewHolder.goodsNameTV.setText(tempHotPushBean.getTitle());
            viewHolder.goodsPriceTV.setText("¥" + tempHotPushBean.getVipPrice());
            viewHolder.oldPriceTV.setText("¥" + tempHotPushBean.getPrice());
            viewHolder.earnPriceTV.setText("¥" + tempHotPushBean.getComission());
            viewHolder.whoTipTV.setText(tempHotPushBean.getUpgradeLevelName());
            // The id is stored on the view and read at click time, so a recycled row opens the
            // item it currently shows.
            viewHolder.goExtensionTV.setTag(R.id.object_tag, tempHotPushBean.getId());
            //进入详情页面；
            viewHolder.goExtensionTV.setOnClickListener(view -> {
                // The tag is turned into a String and passed as the "id" extra, whatever type
                // getId returns.
                String goodsId = String.valueOf(view.getTag(R.id.object_tag));
                Log.e(tagId, "推广详情id--->" + goodsId);
                Intent intent = new Intent(activity, ExtensionDetailActivity.class);
                intent.putExtra("id", goodsId);
                activity.startActivity(intent);
            });
            viewHolder.parentLL.setTag(R.id.object_tag, tempHotPushBean.getId());
            //进入详情页面；
            viewHolder.parentLL.setOnClickListener(view -> {
                String goodsId = String.valueOf(view.getTag(R.id.object_tag));
                Log.e(tagId, "推广详情id--->" + goodsId);
                Intent intent = new Intent(activity, ExtensionDetailActivity.class);
                intent.putExtra("id", goodsId);
                activity.startActivity(intent);
            });
            //点击升级；
            viewHolder.levelBgLL.setOnClickListener(view -> {
                if (level == 3) {
                    //跳转小程序；
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    api.openWXApp();
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = APIConst.WX_GH_ID; // 填小程序原始ID
                    req.path = "personalInformation/pages/user/level/level";
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                } else if (level == 4) {
                    Intent intent = new Intent(activity, RechargeActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the row's child views, found once per inflated row, for getView to reuse.
     */
    class ViewHolder {
        private TextView whoTipTV;
        private LinearLayout parentLL;
        private LinearLayout levelBgLL;
        private ImageView memberLevelIV;
        private TextView levelTipTV;
        private TextView upgradeTV;
        private ImageView goodsIMGIV;
        private TextView goodsNameTV;
        private TextView goodsPriceTV;
        private TextView oldPriceTV;
        private TextView goExtensionTV;
        private LinearLayout aboveCLL;
        private TextView earnPriceTV;

        public ViewHolder(View itemView) {
            whoTipTV = itemView.findViewById(R.id.whoTipTV);
            parentLL = itemView.findViewById(R.id.parentLL);
            levelBgLL = itemView.findViewById(R.id.levelBgLL);
            memberLevelIV = itemView.findViewById(R.id.memberLevelIV);
            levelTipTV = itemView.findViewById(R.id.levelTipTV);
            upgradeTV = itemView.findViewById(R.id.upgradeTV);
            goodsIMGIV = itemView.findViewById(R.id.goodsIMGIV);
            goodsNameTV = itemView.findViewById(R.id.goodsNameTV);
            goodsPriceTV = itemView.findViewById(R.id.goodsPriceTV);
            oldPriceTV = itemView.findViewById(R.id.oldPriceTV);
            goExtensionTV = itemView.findViewById(R.id.goExtensionTV);
            aboveCLL = itemView.findViewById(R.id.aboveCLL);
            earnPriceTV = itemView.findViewById(R.id.earnPriceTV);
        }
    }
}
