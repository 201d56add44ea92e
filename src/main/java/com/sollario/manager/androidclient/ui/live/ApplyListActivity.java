/*
 * Shows a paged, pull-to-refresh list of live applications, with a button to start a new
 * application and a per-row action that either withdraws an application or opens it. Every list
 * request goes through LiveViewModel.requestApplyList with a page number and a size of 10. Every
 * reply reaches one observer, which uses the refresh state and the loadMore flag to decide whether
 * to replace or append rows. The activity shares page, loadMore and applyList with that observer
 * and with ApplyAdapter, which reads its rows straight from applyList. The apply button sends an
 * existence check whose reply opens ApplyLiveIActivity in type 1, and a successful withdraw
 * reloads the list from page 1.
 */
package com.sollario.manager.androidclient.ui.live;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.LiveDetailBean;
import com.sollario.manager.androidclient.bean.LiveItemBean;
import com.sollario.manager.androidclient.utils.CustomDialog;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.views.CircleImageView;
import com.sollario.manager.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.manager.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.manager.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;
import com.sollario.manager.androidclient.views.widget.SimpleTipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请列表
 */
public class ApplyListActivity extends FragmentActivity {

    private static final String TAG = "ApplyListActivity";
    /**
     * Page size sent with every request; a reply with fewer rows than this is treated as the last
     * page.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;

    private LiveViewModel liveViewModel;
    private SimpleTipDialog mProgress;
    private View emptyView;
    private ImageView backIV;
    private TextView applyNowIV;
    private PullToRefreshRecyclerView applyListLV;
    private DemoLoadMoreView loadMoreView;
    /**
     * Current page number, kept in step with the requests so that a failed load-more can roll it
     * back.
     */
    private int page;
    /**
     * Backing list for the adapter; the adapter's own count is set separately and must be kept
     * equal to this list's size.
     */
    private List<LiveItemBean.ListItem> applyList;
    private ApplyAdapter applyAdapter;
    /**
     * True while a load-more request is pending, so that its reply is appended to the list instead
     * of replacing it.
     */
    private boolean loadMore;

    public ApplyListActivity() {
        // The page number starts at 1 and steps by one per load-more, not by
        // DEFAULT_ITEM_SIZE.
        page = 1;
        applyList = new ArrayList<>();
        loadMore = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_live_list);
        // The view model is obtained before the observers are attached and before onStart sends
        // the first request.
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        initView();
        initEvent();
        subscribeApplyListInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back to this screen reloads from page 1. The reply lands in the plain branch of
        // the list observer, which replaces the list.
        page = 1;
        // No progress dialog is shown for this request, but the observer still calls
        // dismissProgress, which does nothing when no dialog is showing.
        liveViewModel.requestApplyList(page, DEFAULT_ITEM_SIZE);
    }

    private void initView() {
        backIV = findViewById(R.id.backIV);
        emptyView = findViewById(R.id.emptyView);
        applyNowIV = findViewById(R.id.applyNowIV);
        applyListLV = findViewById(R.id.applyListLV);
        applyListLV.setSwipeEnable(true);
        loadMoreView = new DemoLoadMoreView(this, applyListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        applyListLV.setLoadMoreFooter(loadMoreView);
        applyListLV.setLayoutManager(new LinearLayoutManager(this));
        MyDecoration mItemDecoration = new MyDecoration();
        mItemDecoration.setColor(Color.parseColor("#ffffff"))
                .setDividerHeight(Util.dipToPx(this, 6.0f));
        applyListLV.getRecyclerView().addItemDecoration(mItemDecoration);
        applyAdapter = new ApplyAdapter(this);
        applyListLV.setAdapter(applyAdapter);
        // Starts with the first argument true; the first reply then sets it from the size of the
        // page received.
        applyListLV.onFinishLoading(true, false);
    }

    private void initEvent() {
        backIV.setOnClickListener(v -> finish());
        applyListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                // The page is advanced before the request and stepped back if the request fails.
                page = page + 1;
                Log.e(TAG, "onLoadMoreItems page:" + page);
                loadMore = true;
                showProgress();
                liveViewModel.requestApplyList(page, DEFAULT_ITEM_SIZE);
            }
        });
        applyListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh ");
                // A pull-to-refresh restarts at page 1 and clears loadMore, so the reply takes the
                // refreshing branch of the observer and replaces the list.
                page = 1;
                loadMore = false;
                showProgress();
                liveViewModel.requestApplyList(page, DEFAULT_ITEM_SIZE);
            }
        });
        applyNowIV.setOnClickListener(v -> {
            // The tag is the Boolean stored by the list observer, true unless reviewCode is 1;
            // before the first reply it is null and a tap does nothing.
            Object object = v.getTag(R.id.object_tag);
            if (object != null && Boolean.parseBoolean(String.valueOf(object))) {
                liveViewModel.requestLiveExist();
            }
        });
    }

    private void subscribeApplyListInfo() {
        // Handles every list reply, checking the branches in order: a pending refresh replaces the
        // rows, then a pending load-more appends them, and otherwise (the first load, onStart or
        // after a withdraw) the list is replaced and the empty view is toggled.
        liveViewModel.getLiveListCallback().observe(this, bean -> {
            dismissProgress();
            if (bean.isSuccessful()) {
                LiveItemBean.ItemData itemData = bean.getData();
                int reviewCode = itemData.getReviewCode();
                Log.e(TAG, "reviewCode----->" + reviewCode);
                // A reviewCode of 1 shows the button in a plain pending state and makes it inert;
                // any other code shows the apply style and lets a tap send the existence check.
                applyNowIV.setTag(R.id.object_tag, (reviewCode != 1));
                if (reviewCode == 1) {
                    applyNowIV.setText("申请中");
                    applyNowIV.setTextColor(getResources().getColor(R.color.txt_color_161616));
                    applyNowIV.setBackgroundResource(R.drawable.bg_transparent);
                } else {
                    applyNowIV.setText("去申请");
                    applyNowIV.setTextColor(getResources().getColor(R.color.white_c));
                    applyNowIV.setBackgroundResource(R.mipmap.ic_shenqing);
                }

                int length = itemData.getList().size();
                Log.e(TAG, "length:" + length);
                // The refresh branch returns before the empty-view check, so a refresh that yields
                // zero rows leaves the list shown with no rows in it.
                if (applyListLV.isRefreshing()) {
                    Log.e(TAG, "onSuccess isRefreshing");
                    applyListLV.setOnRefreshComplete();
                    applyList.clear();
                    applyList.addAll(itemData.getList());
                    applyAdapter.setCount(length);
                    applyAdapter.notifyDataSetChanged();
                    // Example: 10 rows, equal to DEFAULT_ITEM_SIZE, passes true as the first
                    // argument so paging stays on; 7 rows passes false, marking this as the last
                    // page.
                    if (length < DEFAULT_ITEM_SIZE) {
                        applyListLV.onFinishLoading(false, false);
                    } else {
                        applyListLV.onFinishLoading(true, false);
                    }
                    return;
                }
                if (loadMore) {
                    loadMore = false;
                    applyList.addAll(itemData.getList());
                    // The count grows by the rows received; for example, 10 shown plus 4 new gives
                    // 14, which matches applyList after addAll.
                    applyAdapter.setCount(applyAdapter.getItemCount() + length);
                    applyAdapter.notifyDataSetChanged();
                    if (length < DEFAULT_ITEM_SIZE) {
                        applyListLV.onFinishLoading(false, false);
                    } else {
                        applyListLV.onFinishLoading(true, false);
                    }
                    return;
                }
                if (length == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    applyListLV.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    applyListLV.setVisibility(View.VISIBLE);
                    // The list is emptied and the adapter notified at count 0 before the new rows
                    // are added, so rows kept from earlier pages are dropped.
                    applyList.clear();
                    applyAdapter.setCount(0);
                    applyAdapter.notifyDataSetChanged();
                    applyList.addAll(itemData.getList());
                    applyAdapter.setCount(length);
                    applyAdapter.notifyDataSetChanged();
                    Log.e(TAG, "申请列表获取完成");
                    if (length < DEFAULT_ITEM_SIZE) {
                        applyListLV.onFinishLoading(false, false);
                    } else {
                        applyListLV.onFinishLoading(true, false);
                    }
                }
            } else {
                // 失败时结束刷新；加载更多失败则退回页码，可再次加载
                applyListLV.setOnRefreshComplete();
                if (loadMore) {
                    loadMore = false;
                    page--;
                    applyListLV.onFinishLoading(true, false);
                }
                ToastUtils.show(getApplicationContext(), bean.getMsg());
            }
        });
        // Any successful reply opens ApplyLiveIActivity in type 1, carrying the returned id when
        // the data and id are present and non-empty, and an empty id otherwise.
        liveViewModel.getLiveExistCallback().observe(this, bean -> {
            if (bean.isSuccessful()) {
                LiveDetailBean.DetailData data = bean.getData();
                if (data != null) {
                    String id = data.getId();
                    if (!TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(ApplyListActivity.this, ApplyLiveIActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ApplyListActivity.this, ApplyLiveIActivity.class);
                        intent.putExtra("id", "");
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(ApplyListActivity.this, ApplyLiveIActivity.class);
                    intent.putExtra("id", "");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            } else {
                ToastUtils.show(getApplicationContext(), bean.getMsg());
            }
        });
        liveViewModel.getLiveWithdrawCallback().observe(this, jsonStr -> {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optInt gives 0 when errcode is absent, so such a reply also counts as success
                // and reloads page 1.
                int result = jsonObject.optInt("errcode");
                String errmsg = jsonObject.optString("errmsg");
                if (result == 0) {
                    page = 1;
                    liveViewModel.requestApplyList(page, DEFAULT_ITEM_SIZE);
                }
                // errmsg is shown on both success and failure; a reply that is not valid JSON is
                // only logged and shows no message.
                ToastUtils.show(getApplicationContext(), errmsg);
            } catch (JSONException e) {
                Log.e(TAG, "获取未读消息异常e:" + e.toString());
            }
        });
    }

    public void showProgress() {
        // One dialog is built on first use and reused by every later call.
        if (mProgress == null) {
            mProgress = new SimpleTipDialog.Builder(this).build();
        }
        mProgress.setMsg("正在加载");
        mProgress.showProgress();
        mProgress.show();
    }

    public void dismissProgress() {
        // Does nothing when no dialog was ever built or it is already hidden, so the list observer
        // can call it for every reply.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Holds a row's views, looked up once when the holder is created, so binding does no view
     * searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeTV;
        private TextView applyStatusTV;
        private CircleImageView avatarIV;
        private TextView nameTV;
        private TextView opTV;

        public ViewHolder(View itemView) {
            super(itemView);
            timeTV = itemView.findViewById(R.id.timeTV);
            applyStatusTV = itemView.findViewById(R.id.applyStatusTV);
            avatarIV = itemView.findViewById(R.id.avatarIV);
            nameTV = itemView.findViewById(R.id.nameTV);
            opTV = itemView.findViewById(R.id.opTV);
        }
    }

    /**
     * Reads rows from the activity's applyList by position; the item count comes from the setCount
     * calls in the list observer rather than from the list size.
     */
    private class ApplyAdapter extends PullBaseAdapter<ViewHolder> {
        public ApplyAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.adapter_apply_list_item, null);
            return new ViewHolder(view);
        }


        @Override
        public Object getItem(int position) {
            return applyList.get(position);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final LiveItemBean.ListItem listItem = applyList.get(position);
            holder.timeTV.setText(listItem.getFormatTime());
            holder.applyStatusTV.setText(listItem.getStatusStr());

            String avatar = listItem.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                // Avatar paths that do not start with http are treated as relative and joined to a
                // fixed base address; an empty avatar skips the image load.
                if (!avatar.startsWith("http")) {
                    avatar = "https://cdn.app.example/" + avatar;
                }
                Glide.with(ApplyListActivity.this).load(avatar).into(holder.avatarIV);
            }
            holder.nameTV.setText(listItem.getMemberName());
            holder.opTV.setText(listItem.getButtonStr());
            String buttonStatus = listItem.getButtonStatus(); //0：正常 1：禁用
            Log.e(TAG, "buttonStatus--->" + buttonStatus);
            // A buttonStatus of 1 disables the action and greys it out; any other value, including
            // null, enables it in blue.
            if ("1".equals(buttonStatus)) {
                holder.opTV.setEnabled(false);
                holder.opTV.setTextColor(Color.parseColor("#D8D8D8"));
            } else {
                holder.opTV.setEnabled(true);
                holder.opTV.setTextColor(Color.parseColor("#3A73DA"));
            }
            final String status = listItem.getStatus();//1:待审核，可撤回
            final String id = listItem.getId();
            // The click handler captures this row's status and id at bind time, so it takes new
            // values only when the row is bound again.
            holder.opTV.setOnClickListener(v -> {
                // Status 1 asks for confirmation and then sends a withdraw request, whose reply
                // the withdraw observer handles; any other status opens the application in
                // ApplyLiveIActivity with type 2.
                if ("1".equals(status)) {
                    CustomDialog.showDialog(ApplyListActivity.this,
                            "",
                            "是否撤回申请？",
                            "确认撤回",
                            "关闭弹窗",
                            (dialogInterface, i) -> {
                                Log.e(TAG, "---撤回该申请---");
                                dialogInterface.dismiss();
                                liveViewModel.requestWithdraw(id);
                            },
                            (dialogInterface, i) -> dialogInterface.dismiss());
                } else {
                    Intent intent = new Intent(ApplyListActivity.this, ApplyLiveIActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
        }
    }
}
