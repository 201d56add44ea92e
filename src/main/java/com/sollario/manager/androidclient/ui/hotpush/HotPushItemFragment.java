/*
 * Shows one tab of a paged promotion product list for the tag id passed in its arguments, and
 * opens a product's detail or an upgrade path when a row is tapped. Every request goes through
 * HotPushViewModel with a page number, the page size of 10 and the tag id. The observed result is
 * routed by whether a pull-to-refresh is running and by the loadMore flag: it replaces the list,
 * appends a page, or fills the first load or shows the empty view. The listeners, the observer and
 * the inner adapter share the page, loadMore and hotPushList fields. The adapter reads rows
 * straight from hotPushList, and its row count is whatever the observer passes to setCount.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.sollario.manager.androidclient.bean.HotPushBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.ui.recharge.RechargeActivity;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.manager.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;
import com.sollario.manager.androidclient.views.widget.SimpleTipDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance per tab. Requests can only start once onCreateView has created the ViewModel.
 */
public class HotPushItemFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the tag id that onCreateView reads back.
     */
    public static final String TABLE_ID = "tab_Id";
    /**
     * Set in onAttach. Used as the context for views and Glide, and for starting activities from
     * row clicks.
     */
    private Activity activity;

    /**
     * Kept across view recreation so the list, adapter and loaded rows are reused instead of being
     * inflated again.
     */
    private View rootView;

    private PullToRefreshRecyclerView extensionListLV;
    private HotPushAdapter hotPushAdapter;
    private View emptyView;
    private DemoLoadMoreView loadMoreView;

    private HotPushViewModel hotPushViewModel;
    /**
     * One-based page number. Refresh resets it to 1, load-more raises it before requesting, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Backing data for the adapter. Its size and the count given to setCount must move together,
     * or binding reads past the end.
     */
    private List<HotPushBean.HotPushList> hotPushList = new ArrayList<>();
    /**
     * Also used as the log tag, so each tab's log lines can be told apart.
     */
    private String tagId = "";
    /**
     * Page size sent with every request. A response shorter than this is treated as the last page.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    /**
     * True only while a next-page request is outstanding. It tells the observer to append rather
     * than replace.
     */
    private boolean loadMore = false;
    private SimpleTipDialog mProgress;

    /**
     * Stores the tag id in the arguments bundle, so it is restored with the fragment rather than
     * lost like a constructor field.
     */
    public static HotPushItemFragment newInstance(String tagId) {
        Bundle bundle = new Bundle();
        bundle.putString(TABLE_ID, tagId);
        HotPushItemFragment fragment = new HotPushItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is an Activity. Any other Context fails here with a ClassCastException.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and wires everything once. Later calls detach the cached view
        // from its old parent, since a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hot_push_item, null);
            // Requires arguments to have been set, as newInstance does. A missing key falls back
            // to "0".
            tagId = getArguments().getString(TABLE_ID, "0");
            Log.e(tagId, "tagId--->" + tagId);
            initView();
            initEvent();

            // Scoped to this fragment, so each tab gets its own ViewModel and request stream.
            hotPushViewModel = ViewModelProviders.of(this).get(HotPushViewModel.class);
            // Registered once per instance, because this branch runs only on the first
            // onCreateView.
            subscribeHotPushInfo();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.emptyView);

        extensionListLV = rootView.findViewById(R.id.extensionListLV);
        extensionListLV.setSwipeEnable(true);

        loadMoreView = new DemoLoadMoreView(activity, extensionListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        extensionListLV.setLoadMoreFooter(loadMoreView);

        extensionListLV.setLayoutManager(new LinearLayoutManager(activity));
        hotPushAdapter = new HotPushAdapter(activity);
        extensionListLV.setAdapter(hotPushAdapter);
        // Turns paging on before any data arrives. The observer repeats this call with true after
        // a full page and false after a short one.
        extensionListLV.onFinishLoading(true, false);
    }

    private void initEvent() {
        extensionListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                // The page is raised before the request. On failure the observer rolls it back so
                // the same page can be asked for again.
                page = page + 1;
                Log.e(tagId, "onLoadMoreItems page:" + page);
                loadMore = true;
                showProgress();
                hotPushViewModel.requestExtensionIndex(page, DEFAULT_ITEM_SIZE, tagId);
            }
        });
        extensionListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(tagId, "onRefresh ");
                // Refresh restarts at page 1 and clears loadMore, so the observer takes the
                // refresh branch.
                page = 1;
                loadMore = false;
                showProgress();
                hotPushViewModel.requestExtensionIndex(page, DEFAULT_ITEM_SIZE, tagId);
            }
        });


    }

    private void subscribeHotPushInfo() {
        // Tied to the fragment's lifecycle, so results are delivered only while it is active.
        hotPushViewModel.getHotPushCallback().observe(this, resultExtension -> {
            // The progress dialog is closed before the outcome is checked, so it goes away on
            // success and failure alike.
            dismissProgress();
            if (resultExtension.isSuccessful()) {
                HotPushBean.HotPushData data = resultExtension.getData();

                int length = data.getList().size();
                Log.e(tagId, "length:" + length);
                // A running refresh takes precedence over loadMore. With neither, the result is
                // the first load started from onLazyLoad.
                if (extensionListLV.isRefreshing()) {
                    Log.e(tagId, "onSuccess isRefreshing");
                    extensionListLV.setOnRefreshComplete();
                    hotPushList.clear();
                    hotPushList.addAll(data.getList());
                    // The count is set to the new length to match the list that was just cleared
                    // and refilled.
                    hotPushAdapter.setCount(length);
                    hotPushAdapter.notifyDataSetChanged();
                    // For example, 10 items keep paging on, while 7 mean no more pages, so paging
                    // turns off.
                    if (length < DEFAULT_ITEM_SIZE) {
                        extensionListLV.onFinishLoading(false, false);
                    } else {
                        extensionListLV.onFinishLoading(true, false);
                    }

                } else {
                    Log.e(tagId, "loadMore--->" + loadMore);
                    if (loadMore) {
                        extensionListLV.setOnLoadMoreComplete();
                        loadMore = false;
                        hotPushList.addAll(data.getList());
                        // The new count is the old count plus this page. For example, 20 rows plus
                        // 3 new gives 23, and 3 < 10 then ends paging.
                        hotPushAdapter.setCount(hotPushAdapter.getItemCount() + length);
                        hotPushAdapter.notifyDataSetChanged();
                        if (length < DEFAULT_ITEM_SIZE) {
                            extensionListLV.onFinishLoading(false, false);
                        } else {
                            extensionListLV.onFinishLoading(true, false);
                        }

                    } else {
                        // Only this first-load branch switches between the empty view and the
                        // list. A first page of zero items hides the list.
                        if (length == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            extensionListLV.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            extensionListLV.setVisibility(View.VISIBLE);
                            // The list is cleared and emptied before refilling. This covers
                            // onLazyLoad firing again for a tab that already holds rows.
                            hotPushList.clear();
                            hotPushAdapter.setCount(0);
                            hotPushAdapter.notifyDataSetChanged();
                            hotPushList.addAll(data.getList());
                            hotPushAdapter.setCount(length);
                            hotPushAdapter.notifyDataSetChanged();
                            Log.e(tagId, "热门推广列表获取完成");
                            if (length < DEFAULT_ITEM_SIZE) {
                                extensionListLV.onFinishLoading(false, false);
                            } else {
                                extensionListLV.onFinishLoading(true, false);
                            }
                        }
                    }

                }
            } else {
                // A failed refresh stops its spinner. A failed next page is not counted and paging
                // stays on, so it can be asked for again.
                extensionListLV.setOnRefreshComplete();
                if (loadMore) {
                    loadMore = false;
                    // For example, if page 3 fails, page returns to 2, and the next load-more asks
                    // for 3 again.
                    page--;
                    extensionListLV.setOnLoadMoreComplete();
                }
                // Shows the server's message from the failed result.
                ToastUtils.show(activity.getApplicationContext(), resultExtension.getMsg());
            }

        });
    }


    @Override
    public void onLazyLoad() {
        Log.e(tagId, "-----onLazyLoad-----");
        // The ViewModel exists only after onCreateView, so an earlier call is skipped. Otherwise
        // it requests the current page.
        if (hotPushViewModel != null) {
            // With loadMore false and no refresh running, this result takes the observer's
            // first-load branch, which replaces the list with this page.
            hotPushViewModel.requestExtensionIndex(page, DEFAULT_ITEM_SIZE, tagId);
        }
    }

    /**
     * Finds every view of one row once, when the row is created, so binding does not search the
     * layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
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
        private LinearLayout aboveCLL;
        private TextView earnPriceTV;
        private TextView goExtensionTV;

        public ViewHolder(View itemView) {
            super(itemView);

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

    /**
     * Reads rows from the fragment's hotPushList by position. The number of rows bound comes from
     * the observer's setCount calls, not from the list size.
     */
    private class HotPushAdapter extends PullBaseAdapter<ViewHolder> {

        public HotPushAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.adapter_hot_push_item, null);
            return new ViewHolder(view);
        }

        @Override
        public Object getItem(int position) {
            // Returns the bean at that position from the shared list.
            return hotPushList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HotPushBean.HotPushList hotObject = hotPushList.get(position);
            // Levels 3 and 4 show the upgrade banner, each with its own background, icon, text and
            // colour. Any other level hides it.
            int upgradeLevel = hotObject.getUpgradeLevel();
            if (upgradeLevel == 3) {
                holder.levelBgLL.setVisibility(View.VISIBLE);
                holder.levelBgLL.setBackgroundResource(R.drawable.bg_upgrade_c);
                holder.memberLevelIV.setImageResource(R.mipmap.icon_level_d);
                holder.levelTipTV.setText("升级D店最多可赚 ¥" + hotObject.getUpgradeCommission());
                holder.levelTipTV.setTextColor(getResources().getColor(R.color.txt_color_153161));
                holder.upgradeTV.setTextColor(getResources().getColor(R.color.txt_color_153161));
            } else if (upgradeLevel == 4) {
                holder.levelBgLL.setVisibility(View.VISIBLE);
                holder.levelBgLL.setBackgroundResource(R.drawable.bg_upgrade_d);
                holder.memberLevelIV.setImageResource(R.mipmap.icon_level_sd);
                holder.levelTipTV.setText("升级SD店最多可赚 ¥" + hotObject.getUpgradeCommission());
                holder.levelTipTV.setTextColor(getResources().getColor(R.color.txt_color_945357));
                holder.upgradeTV.setTextColor(getResources().getColor(R.color.txt_color_945357));
            } else {
                // Hiding is needed because a recycled row may still show the banner of an earlier
                // level 3 or 4 item.
                holder.levelBgLL.setVisibility(View.GONE);
            }

            String img = hotObject.getImg();
            if (!TextUtils.isEmpty(img)) {
                // A relative image path gets a fixed host prefix. Values starting with "http",
                // which covers https, are loaded as they are.
                if (!img.startsWith("http")) {
                    img = "https://cdn.example/" + img;
                }
                Glide.with(activity).load(img).into(holder.goodsIMGIV);
            } else {
                // A recycled row must not keep the picture of an earlier item.
                Glide.with(activity).clear(holder.goodsIMGIV);
            }
            holder.goodsNameTV.setText(hotObject.getTitle());
            // The member price, list price and commission are each shown with a yuan sign in front
            // of the raw value.
            holder.goodsPriceTV.setText("¥" + hotObject.getVipPrice());
            holder.oldPriceTV.setText("¥" + hotObject.getPrice());
            holder.earnPriceTV.setText("¥" + hotObject.getComission());
            holder.whoTipTV.setText(hotObject.getUpgradeLevelName());
            // The item id is stored on the views, so the click listeners read it at click time
            // instead of relying on a captured position.
            holder.goExtensionTV.setTag(R.id.object_tag, hotObject.getId());
            holder.parentLL.setTag(R.id.object_tag, hotObject.getId());
            // Both the button and the whole row open ExtensionDetailActivity, passing the id as a
            // string extra named "id".
            holder.goExtensionTV.setOnClickListener(v -> {
                String goodsId = String.valueOf(v.getTag(R.id.object_tag));
                Log.e(tagId, "推广详情id--->" + goodsId);
                Intent intent = new Intent(activity, ExtensionDetailActivity.class);
                intent.putExtra("id", goodsId);
                activity.startActivity(intent);
            });
            holder.parentLL.setOnClickListener(v -> {
                String goodsId = String.valueOf(v.getTag(R.id.object_tag));
                Log.e(tagId, "推广详情id--->" + goodsId);
                Intent intent = new Intent(activity, ExtensionDetailActivity.class);
                intent.putExtra("id", goodsId);
                activity.startActivity(intent);
            });

            // A new listener is set on every bind, capturing this item's level. Level 3 opens
            // WeChat and launches the mini program at its level page, level 4 opens
            // RechargeActivity, and other levels do nothing.
            holder.levelBgLL.setOnClickListener(v -> {
                if (upgradeLevel == 3) {
                    //C升级图
                    String APP_ID = "YOUR_WX_APP_ID";
                    // 通过WXAPIFactory工厂，获取IWXAPI的实例
                    IWXAPI api = WXAPIFactory.createWXAPI(activity,
                            APP_ID);

                    // The app id has to be registered with WeChat before the request below is
                    // sent.
                    api.registerApp(APP_ID);//将应用的appid注册到微信
                    api.openWXApp();
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    // Mini program id taken from APIConst.
                    req.userName = APIConst.WX_GH_ID; // 小程序原始ID
                    req.path = "personalInformation/pages/user/level/level";
                    // Always targets the release build of the mini program.
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2,默认是0
                    api.sendReq(req);
                } else if (upgradeLevel == 4) {
                    //D升级图
                    Intent intent = new Intent(activity, RechargeActivity.class);
                    // Started through the fragment, whereas the detail clicks start through the
                    // activity field.
                    startActivity(intent);
                }

            });

        }
    }

}
