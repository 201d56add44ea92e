/*
 * Shows a paged list of income log entries, 20 rows per page, with pull-to-refresh and load-more
 * at the bottom. Each refresh, load-more or first load asks EarnViewModel.getIncomeDetail for one
 * page and shows a progress indicator from the host activity. The answer comes back through the
 * LiveData watched in subscribeIncomeDetail. That observer decides from the refresh state and the
 * loadMore flag whether to replace or append the rows in dataList. The inner adapter reads
 * dataList but takes its item count from setCount, so the observer keeps the two in step.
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

public class AllIncomeFragment extends Fragment {
    private static final String TAG = "AllIncomeFragment";
    private EarnViewModel earnViewModel;
    private View rootView;
    private IncomeDetailsActivity activity;
    private TextView emptyView;
    private ImageView noOrderDataIMGIV;

    private PullToRefreshRecyclerView allListLV;
    private DemoLoadMoreView loadMoreView;
    private AllListAdapter allListAdapter;
    /**
     * Set true just before a load-more request and cleared when its answer is handled; it tells
     * the observer to append instead of replace.
     */
    private boolean loadMore = false;
    private int page = 1;
    private static final int DEFAULT_ITEM_SIZE = 20;
    private int incomeCount;
    /**
     * Backing rows for AllListAdapter. The adapter's count is set apart from this list, so every
     * change here is followed by a setCount call.
     */
    private List<IncomeLogBean.IncomeData> dataList = new ArrayList<>();
    /**
     * Passed as the last argument of every getIncomeDetail call made here.
     */
    private String allStatus ="";

    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IncomeDetailsActivity, or this cast throws ClassCastException. The
        // progress and toast calls below all go through this reference.
        activity = (IncomeDetailsActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is inflated once and reused when the view is created again; initView still
        // looks its children up each time.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_all_income, null);
        }

        // Scoped to this fragment, so the same EarnViewModel and its LiveData outlive a re-created
        // view.
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);

        // Paired with dismissProgress at the top of the observer, which runs for success and
        // failure alike.
        activity.showProgress();
        // The first request uses page 1, also when the view is created again after later pages
        // were loaded. allStatus is read here, so setStatus must run before onCreateView to filter
        // the first load.
        page = 1;
        earnViewModel.getIncomeDetail(page,DEFAULT_ITEM_SIZE,"",allStatus);

        initView();
        initEvent();

        subscribeIncomeDetail();

        return rootView;
    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.emptyView);
        noOrderDataIMGIV = rootView.findViewById(R.id.noOrderDataIMGIV);

        Glide.with(this)
                .load("https://cdn.example/applet_weapp/images/no_order.png")
                .into(noOrderDataIMGIV);

        allListLV = rootView.findViewById(R.id.allListLV);
        // Turns on the swipe gesture that fires the OnRefreshListener set in initEvent.
        allListLV.setSwipeEnable(true);

        // Built here but only attached as the list footer in initEvent.
        loadMoreView = new DemoLoadMoreView(activity, allListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));

        allListLV.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void setStatus(String status){
        allStatus = status;

    }

    private void initEvent() {
        allListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                loadMore = true;
                activity.showProgress();
                // page is a 1-based page number, not an item offset. It goes 1, 2, 3 with 20 rows
                // per page.
                page++;

                earnViewModel.getIncomeDetail(page,DEFAULT_ITEM_SIZE,"",
                        allStatus);
            }
        });
        allListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // A refresh restarts paging, so the next load-more asks for page 2.
                page = 1;
                activity.showProgress();
                earnViewModel.getIncomeDetail(page,DEFAULT_ITEM_SIZE,"",allStatus);
            }
        });
        MyDecoration decoration = new MyDecoration();
        decoration.setColor(Color.parseColor("#fff8f8f8")).setDividerHeight(Util.dipToPx(activity, 1));
        allListLV.getRecyclerView().addItemDecoration(decoration);
        allListLV.setLoadMoreFooter(loadMoreView);

        allListAdapter = new AllListAdapter(activity);
        allListLV.setAdapter(allListAdapter);
        // The first flag starts true so load-more works before any answer arrives. The observer
        // sets it false once a page comes back shorter than 20 rows.
        allListLV.onFinishLoading(true, false);
    }

    private void subscribeIncomeDetail() {
        // Bound to the view's lifecycle, so a re-created view gets one live observer instead of
        // stacking observers on the fragment's own lifecycle.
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
                // A successful answer takes one of three paths: a pull-to-refresh replaces the
                // rows, a load-more appends them, and anything else is treated as the first load.
                if (incomeLogBean.isSuccessful()) {
                    incomeCount = incomeLogBean.getCount();
                    List<IncomeLogBean.IncomeData> datas = incomeLogBean.getData();

                    // With no data, the list is left as it is.
                    if (datas == null) {
                        return;
                    }

                    int size = datas.size();
                    // Refreshing is checked before loadMore, so a refresh answer replaces the list
                    // even while loadMore is still set.
                    if (allListLV.isRefreshing()) {
                        Log.e(TAG, "onSuccess isRefreshing");
                        allListLV.setOnRefreshComplete();

                        dataList.clear();

                        dataList.addAll(datas);

                        allListAdapter.setCount(size);
                        allListAdapter.notifyDataSetChanged();

                        // A short page marks the end. For example, 13 rows is fewer than 20, so
                        // load-more is switched off until the next refresh or first load.
                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    } else if (loadMore && datas != null) {
                        loadMore = false;

                        dataList.addAll(datas);

                        // The count grows by the page size. For example, 20 rows shown plus a page
                        // of 7 gives 27, and since 7 is below 20, paging stops.
                        allListAdapter.setCount(allListAdapter.getItemCount() + size);
                        allListAdapter.notifyDataSetChanged();

                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    } else {
                        // Only the first-load path swaps in the empty view. On a refresh, an empty
                        // page just clears the list. The early return skips the onFinishLoading
                        // call below.
                        if (size == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            allListLV.setVisibility(View.GONE);

                            return;
                        } else {
                            emptyView.setVisibility(View.GONE);
                            allListLV.setVisibility(View.VISIBLE);
                        }
                        // The list is cleared and notified before the new rows are added, so no
                        // stale rows stay bound between the two updates.
                        dataList.clear();
                        allListAdapter.setCount(0);
                        allListAdapter.notifyDataSetChanged();

                        dataList.addAll(datas);
                        allListAdapter.setCount(size);
                        allListAdapter.notifyDataSetChanged();

                        Log.e(TAG, "全部列表获取完成");
                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    }
                } else {
                    // On failure the server's message is shown as a toast. The list keeps what it
                    // already had.
                    ToastUtils.show(activity.getApplicationContext(), incomeLogBean.getMsg());
                }
            }
        });
    }

    /**
     * Binds rows straight from the enclosing fragment's dataList. getItem and onBindViewHolder
     * index it by adapter position, so the count given by setCount must not exceed its size.
     */
    private class AllListAdapter extends PullBaseAdapter<ViewHolder> {

        public AllListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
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
            String contentStr = incomeData.getRemark();
            // A remark containing the marker "，订单" is split at its first occurrence. The part
            // before goes on the first line, and the rest after the full-width comma goes on the
            // second, with the comma itself dropped because of the +1. For example, "A，订单1"
            // becomes "A" and "订单1" on two lines.
            if (contentStr != null && contentStr.contains("，订单")) {
                String beforeStr = contentStr.substring( 0,contentStr.indexOf("，订单"));
                String otherStr = contentStr.substring(contentStr.indexOf("，订单") + 1);
                viewHolder.contentTV.setText(beforeStr + "\n" + otherStr);
            } else {
                viewHolder.contentTV.setText(incomeData.getRemark());
            }

            // The amount is shown exactly as returned, with only a yuan sign in front and no
            // formatting.
            viewHolder.priceTV.setText("¥" + incomeData.getAmount());
            viewHolder.statusStrTV.setText(incomeData.getStatusStr());
            viewHolder.timeTV.setText(incomeData.getCreatedTime());

        }
    }

    /**
     * Holds the four text views of one row so each bind skips the findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView contentTV, priceTV, statusStrTV,timeTV;

        public ViewHolder(View itemView) {
            super(itemView);

            contentTV = itemView.findViewById(R.id.contentTV);
            priceTV = itemView.findViewById(R.id.priceTV);
            statusStrTV = itemView.findViewById(R.id.statusStrTV);
            timeTV = itemView.findViewById(R.id.timeTV);
        }
    }

}
