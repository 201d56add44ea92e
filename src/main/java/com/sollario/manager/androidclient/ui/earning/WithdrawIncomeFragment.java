/*
 * Shows a paged, pull-to-refresh list of income records inside an IncomeDetailsActivity, asking
 * EarnViewModel for pages of 20 rows and drawing them with an inner adapter. onCreateView asks for
 * page 1, wires the views and listeners, then observes the view model's LiveData. Refresh and
 * load-more only set page and loadMore and send a request. The one observer then decides, from
 * isRefreshing and loadMore, whether a result replaces dataList, is appended to it, or fills it
 * for the first time. dataList is shared by the observer and the adapter, and after each change
 * the adapter's count is set to match it.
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
 * 描述：培育金收益
 */
public class WithdrawIncomeFragment extends Fragment {
    private static final String TAG = "AllIncomeFragment";
    /**
     * Page size sent with every request; a page with fewer rows than this is taken as the last one
     * and stops further paging.
     */
    private static final int DEFAULT_ITEM_SIZE = 20;
    private View rootView;
    private EarnViewModel earnViewModel;
    private IncomeDetailsActivity activity;
    private TextView emptyView;
    private ImageView noOrderDataIMGIV;
    private PullToRefreshRecyclerView allListLV;

    private AllListAdapter allListAdapter;
    /**
     * True from a load-more request until its answer arrives; it tells the observer to append
     * rows, or to step page back if the request fails.
     */
    private boolean loadMore = false;
    /**
     * 1-based index of the page last asked for; raised before each load-more request and set back
     * to 1 on refresh.
     */
    private int page = 1;

    private List<IncomeLogBean.IncomeData> dataList = new ArrayList<>();

    private DemoLoadMoreView loadMoreView;
    private int incomeCount;
    /**
     * Filter passed with every request; empty until setStatus is called.
     */
    private String subsidyStatus = "";

    public WithdrawIncomeFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IncomeDetailsActivity, or this cast throws ClassCastException; its
        // showProgress and dismissProgress are used throughout.
        activity = (IncomeDetailsActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept on the instance, so a recreated view reuses it instead of
        // inflating again.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_all_income, null);
        }

        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        // The request goes out before the observer is registered. The result is not lost because
        // LiveData delivers its latest value once the observer becomes active. It asks for the
        // first page, also when the view is created again after later pages were loaded.
        page = 1;
        earnViewModel.getIncomeDetail(page, DEFAULT_ITEM_SIZE,"3",subsidyStatus);

        initView();
        initEvent();
        subscribeIncomeDetail();
        return rootView;
    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.emptyView);

        noOrderDataIMGIV = rootView.findViewById(R.id.noOrderDataIMGIV);
        // The empty-state image is fetched remotely through Glide, with the request tied to this
        // fragment's lifecycle.
        Glide.with(this).load("https://cdn.shop.example/applet_weapp/images/no_order.png").into(noOrderDataIMGIV);

        allListLV = rootView.findViewById(R.id.allListLV);
        allListLV.setSwipeEnable(true);


        // Footer shown while a load-more is pending; it is attached to the list in initEvent.
        loadMoreView = new DemoLoadMoreView(activity, allListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        allListLV.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Only requests made after this call use the new filter, so it must be called before the view
     * is created to affect the first page.
     */
    public void setStatus(String status) {
        this.subsidyStatus = status;
    }
    private void initEvent() {

        allListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                loadMore = true;
                activity.showProgress();
                // page is raised before the request; if the answer fails, the observer lowers it
                // again so the same page is asked for next time.
                earnViewModel.getIncomeDetail(++page, DEFAULT_ITEM_SIZE,"3",subsidyStatus);
            }
        });
        allListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // Back to the first page; because the list reports isRefreshing, the observer
                // replaces rows instead of appending.
                page = 1;
                activity.showProgress();
                earnViewModel.getIncomeDetail(page, DEFAULT_ITEM_SIZE,"3",subsidyStatus);
            }
        });
        MyDecoration decoration = new MyDecoration();
        decoration.setColor(Color.parseColor("#fff8f8f8")).setDividerHeight(Util.dipToPx(activity, 1));
        allListLV.getRecyclerView().addItemDecoration(decoration);
        allListLV.setLoadMoreFooter(loadMoreView);

        allListAdapter = new AllListAdapter(activity);

        allListLV.setAdapter(allListAdapter);
        // Paging starts enabled; the observer later passes false as the first argument once a page
        // comes back short.
        allListLV.onFinishLoading(true, false);
    }

    private void subscribeIncomeDetail() {
        // Observing with the view's lifecycle owner drops the observer when the view is destroyed,
        // so a recreated view does not collect duplicate observers.
        earnViewModel.getIncomeCallback().observe(getViewLifecycleOwner(), new Observer<IncomeLogBean>() {
            @Override
            public void onChanged(@Nullable IncomeLogBean incomeLogBean) {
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
                // A successful answer with null data has already ended refresh and load-more above
                // and returns just below without touching the list.
                if (incomeLogBean.isSuccessful()) {
                    incomeCount = incomeLogBean.getCount();
                    List<IncomeLogBean.IncomeData> incomeDataList = incomeLogBean.getData();
                    if (incomeDataList == null) {
                        return;
                    }
                    int currentCount = incomeDataList.size();

                    // Three cases: a refresh replaces the rows, a load-more appends them, and
                    // anything else is the first load, which shows either the empty view or the
                    // rows.
                    if (allListLV.isRefreshing()) {
                        Log.e(TAG, "onSuccess isRefreshing");
                        allListLV.setOnRefreshComplete();

                        dataList.clear();

                        dataList.addAll(incomeDataList);

                        allListAdapter.setCount(currentCount);
                        allListAdapter.notifyDataSetChanged();

                        // For example, 20 rows leave paging on, while 7 rows mean no later page is
                        // asked for.
                        if (currentCount < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }

                    } else if (loadMore && incomeDataList != null) {
                        loadMore = false;

                        dataList.addAll(incomeDataList);

                        // The new count adds this page's rows to the adapter's current count; for
                        // example, 20 shown plus 13 new gives 33.
                        allListAdapter.setCount(currentCount + allListAdapter.getItemCount());
                        allListAdapter.notifyDataSetChanged();

                        if (currentCount < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    } else {
                        // An empty first page hides the list and shows the empty text; only this
                        // branch changes the visibility of either view.
                        if (currentCount == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            allListLV.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            allListLV.setVisibility(View.VISIBLE);
                            // The adapter is reset to zero rows and notified before the new rows
                            // are added and the real count is set.
                            dataList.clear();
                            allListAdapter.setCount(0);
                            allListAdapter.notifyDataSetChanged();
                            dataList.addAll(incomeDataList);
                            allListAdapter.setCount(currentCount);
                            allListAdapter.notifyDataSetChanged();
                            Log.e(TAG, "培育津贴列表获取完成");

                            if (currentCount < DEFAULT_ITEM_SIZE) {
                                allListLV.onFinishLoading(false, false);
                            } else {
                                allListLV.onFinishLoading(true, false);
                            }
                        }
                    }
                } else {
                    // On failure the server's message is shown as a toast, and the list keeps
                    // whatever it showed before.
                    ToastUtils.show(activity.getApplicationContext(), incomeLogBean.getMsg());
                }
            }
        });

    }

    /**
     * Rows are read straight from the fragment's dataList, so its contents and the count set by
     * the observer must agree.
     */
    private class AllListAdapter extends PullBaseAdapter<ViewHolder> {

        public AllListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.layout_income_all_item, null);

            return new ViewHolder(view);
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            IncomeLogBean.IncomeData incomeData = dataList.get(position);
            String content = incomeData.getRemark();

            // A remark containing a full-width comma followed by the order marker is split onto
            // two lines; for example, "X，订单Y" shows "X" and then "订单Y", because the +1 skips the
            // single-character comma.
            if (content != null && content.contains("，订单")) {
                String topStr = content.substring(0, content.indexOf("，订单"));
                String bottomStr = content.substring(content.indexOf("，订单") + 1);
                holder.contentTV.setText(topStr + "\n" + bottomStr);
            } else {
                holder.contentTV.setText(incomeData.getRemark());
            }
            // The amount is shown as returned, prefixed with the yuan sign and not formatted
            // further.
            holder.priceTV.setText("¥" + incomeData.getAmount());
            holder.statusStrTV.setText(incomeData.getStatusStr());
            holder.timeTV.setText(incomeData.getCreatedTime());
        }
    }

    /**
     * Looks up each row's four text views once when the row view is created, so binding only sets
     * text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView contentTV;
        private TextView priceTV;
        private TextView statusStrTV;
        private TextView timeTV;

        public ViewHolder(View itemView) {
            super(itemView);

            contentTV = itemView.findViewById(R.id.contentTV);
            priceTV = itemView.findViewById(R.id.priceTV);
            statusStrTV = itemView.findViewById(R.id.statusStrTV);
            timeTV = itemView.findViewById(R.id.timeTV);
        }
    }
}
