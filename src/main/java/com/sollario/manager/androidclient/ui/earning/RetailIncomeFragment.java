/*
 * Shows a paged list of retail income records inside IncomeDetailsActivity. Every request asks
 * EarnViewModel.getIncomeDetail for the current page of 20 rows, with type "4" and the status
 * given to setStatus; pull-to-refresh resets the page to 1 and load-more increments it. A single
 * observer handles every answer and uses the list's refreshing state and the loadMore flag to
 * choose between replacing the rows, appending them or showing the first page or the empty view.
 * dataList backs the adapter, whose count is set through setCount after each change, and the
 * footer keeps paging on only while a page comes back full.
 */
package com.sollario.manager.androidclient.ui.earning;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.IncomeLogBean;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.manager.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.manager.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 零售收益 Fragment
 */
public class RetailIncomeFragment extends Fragment {

    private final static String TAG = "AllIncomeFragment";

    /**
     * Page size; a page with fewer rows turns paging off, so 20 rows keep it on and 13 rows end
     * it.
     */
    private static final int DEFAULT_ITEM_SIZE = 20;

    private EarnViewModel earnViewModel;
    private IncomeDetailsActivity activity;

    /**
     * Starts at 1 and is incremented before each load-more request.
     */
    private int page = 1;
    /**
     * Set only by the load-more listener and cleared when that answer arrives, whether it succeeds
     * or fails; it sends a page to the append branch.
     */
    private boolean loadMore = false;
    /**
     * Rows shown by the adapter, which reads them by position in getItem and onBindViewHolder.
     */
    private List<IncomeLogBean.IncomeData> dataList = new ArrayList<>();
    private AllListAdapter allListAdapter;
    /**
     * Empty by default; it must be set before onCreateView for the first request to use it.
     */
    private String retailStatus = "";

    private PullToRefreshRecyclerView allListLV;
    private DemoLoadMoreView loadMoreView;
    private TextView emptyView;
    private ImageView noOrderDataIMGIV;
    private View rootView;

    private int incomeCount;

    /**
     * 设置收益状态
     */
    public void setStatus(String status) {
        // Later calls only change the requests sent after them; rows already shown stay as they
        // are.
        retailStatus = status;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any host other than IncomeDetailsActivity; the
        // host supplies the progress indicator.
        activity = (IncomeDetailsActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once without a parent and reused when the view is created again.
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_all_income, null);
        }
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        // The first page again, also when the view is created again after later pages were loaded.
        page = 1;
        // Sent before subscribeIncomeDetail attaches the observer; LiveData still delivers the
        // answer once that observer is active.
        earnViewModel.getIncomeDetail(page, DEFAULT_ITEM_SIZE, "4", retailStatus);
        initView();
        initEvent();
        subscribeIncomeDetail();
        return rootView;
    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.emptyView);
        noOrderDataIMGIV = rootView.findViewById(R.id.noOrderDataIMGIV);
        // Image for the empty state that is shown when the first page has no rows.
        Glide.with(this).load("https://cdn.shop.example/applet_weapp/images/no_order.png").into(noOrderDataIMGIV);
        allListLV = rootView.findViewById(R.id.allListLV);
        allListLV.setSwipeEnable(true);
        // The footer is bound to the inner RecyclerView and shows the loading string while a page
        // is requested.
        loadMoreView = new DemoLoadMoreView(activity, allListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        allListLV.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void initEvent() {
        allListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                // The flag has to be set before the request so that its answer is appended rather
                // than replacing the list.
                loadMore = true;
                activity.showProgress();
                ++page;
                earnViewModel.getIncomeDetail(page, DEFAULT_ITEM_SIZE, "4", retailStatus);
            }
        });
        allListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // The answer is handled by the refresh branch, because the swipe layout stays
                // refreshing until setOnRefreshComplete is called.
                page = 1;
                activity.showProgress();
                earnViewModel.getIncomeDetail(page, DEFAULT_ITEM_SIZE, "4", retailStatus);
            }
        });
        MyDecoration myDecoration = new MyDecoration();
        // One-dip divider converted to pixels for the current screen density.
        myDecoration.setColor(Color.parseColor("#fff8f8f8")).setDividerHeight(Util.dipToPx(activity, 1.0F));
        allListLV.getRecyclerView().addItemDecoration(myDecoration);
        allListLV.setLoadMoreFooter(loadMoreView);
        allListAdapter = new AllListAdapter(activity);
        allListLV.setAdapter(allListAdapter);
        // The first argument is true only while more pages may follow, as the size checks in the
        // observer show; paging starts enabled.
        allListLV.onFinishLoading(true, false);
    }

    private void subscribeIncomeDetail() {
        // The view lifecycle owner removes this observer when the view is destroyed, so a
        // recreated view adds a single new one.
        earnViewModel.getIncomeCallback().observe(getViewLifecycleOwner(), new Observer<IncomeLogBean>() {
            @Override
            public void onChanged(@Nullable IncomeLogBean incomeLogBean) {
                // The progress indicator is dismissed for every answer, success or failure.
                activity.dismissProgress();
                // A failed answer, or one without rows, still ends the refresh or load-more that
                // asked for it; a failed page is asked for again on the next load-more.
                if (!incomeLogBean.isSuccessful() || incomeLogBean.getData() == null) {
                    allListLV.setOnRefreshComplete();
                    allListLV.setOnLoadMoreComplete();
                    if (loadMore) {
                        loadMore = false;
                        page--;
                    }
                }
                if (incomeLogBean.isSuccessful()) {
                    // Stored from each successful answer, including one without rows.
                    incomeCount = incomeLogBean.getCount();
                    List<IncomeLogBean.IncomeData> incomeDataList = incomeLogBean.getData();
                    // A null list returns without touching the list or the adapter.
                    if (incomeDataList == null) {
                        return;
                    }
                    int size = incomeDataList.size();
                    // Refresh branch: replaces all rows, for example 20 new rows with paging left
                    // on.
                    if (allListLV.isRefreshing()) {
                        Log.e(TAG, "onSuccess isRefreshing");
                        allListLV.setOnRefreshComplete();
                        dataList.clear();
                        dataList.addAll(incomeDataList);
                        allListAdapter.setCount(size);
                        allListAdapter.notifyDataSetChanged();
                        if (size < DEFAULT_ITEM_SIZE) {
                            // 没有更多了
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    } else if (loadMore && incomeDataList != null) {
                        loadMore = false;
                        dataList.addAll(incomeDataList);
                        // Adds to the adapter's own count rather than using dataList.size(); the
                        // two match as long as every change to dataList is followed by setCount.
                        allListAdapter.setCount(allListAdapter.getItemCount() + size);
                        allListAdapter.notifyDataSetChanged();
                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    } else {
                        if (size == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            allListLV.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            allListLV.setVisibility(View.VISIBLE);
                            dataList.clear();
                            allListAdapter.setCount(0);
                            allListAdapter.notifyDataSetChanged();

                            dataList.addAll(incomeDataList);
                            allListAdapter.setCount(size);
                            allListAdapter.notifyDataSetChanged();
                            Log.e(TAG, "零售收益列表获取完成");
                            if (size < DEFAULT_ITEM_SIZE) {
                                // 没有更多了
                                allListLV.onFinishLoading(false, false);
                            } else {
                                allListLV.onFinishLoading(true, false);
                            }
                        }
                    }
                } else {
                    // Failure only shows the message, since the block above has already ended the
                    // refresh or load-more.
                    ToastUtils.show(activity.getApplicationContext(), incomeLogBean.getMsg());
                }
            }
        });
    }

    /**
     * Its item count is the value the fragment passes to setCount, not the size of dataList.
     */
    private class AllListAdapter extends PullBaseAdapter<ViewHolder> {

        public AllListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated without a parent view, so the row is created without layout parameters from
            // the list.
            View view = mInflater.inflate(R.layout.layout_income_all_item, null);
            return new ViewHolder(view);
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            IncomeLogBean.IncomeData incomeData = dataList.get(position);
            String remarkStr = incomeData.getRemark();
            // Splits the remark before its first "，订单": "收益，订单88" shows "收益" and "订单88" on two
            // lines, and the full-width comma is dropped because afterStr starts one character
            // after it.
            if (remarkStr != null && remarkStr.contains("，订单")) {
                int dotIndex = remarkStr.indexOf("，订单");
                String beforeStr = remarkStr.substring(0, dotIndex);
                String afterStr = remarkStr.substring(dotIndex + 1);
                viewHolder.contentTV.setText(beforeStr + "\n" + afterStr);
            } else {
                viewHolder.contentTV.setText(incomeData.getRemark());
            }
            // The amount is shown as returned, with a "¥" prefix.
            viewHolder.priceTV.setText("¥" + incomeData.getAmount());
            viewHolder.statusStrTV.setText(incomeData.getStatusStr());
            viewHolder.timeTV.setText(incomeData.getCreatedTime());
        }
    }

    /**
     * Holds the four text views of a row, looked up once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView contentTV;
        private TextView priceTV;
        private TextView statusStrTV;
        private TextView timeTV;
        public ViewHolder(View view) {
            super(view);
            contentTV = view.findViewById(R.id.contentTV);
            priceTV = view.findViewById(R.id.priceTV);
            statusStrTV = view.findViewById(R.id.statusStrTV);
            timeTV = view.findViewById(R.id.timeTV);
        }
    }

}
