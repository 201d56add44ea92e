/*
 * Shows one type of Bmikece record as a paged list with pull-to-refresh and load-more. The type
 * comes in through the arguments set by newInstance. Each request goes to a fragment-scoped
 * RechargeViewModel, and its answer comes back through that view model's LiveData to one observer,
 * which fills dataList and sets the adapter's count. The fields page and loadMore carry the paging
 * state between the listeners and that observer: the listeners change them before a request, and
 * the observer rolls them back or clears them once the answer arrives. The host must be a
 * RechargeActivity, which shows and hides the progress and receives the price value.
 */
package com.sollario.manager.androidclient.ui.recharge;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.sollario.manager.androidclient.bean.BmikeceBean;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.manager.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.manager.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RechargeListFragment extends Fragment {
    private static final String TAG = "RechargeListFragment";
    /**
     * Page size sent with every request; a page with fewer rows than this is taken as the last
     * one.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    // 列表类型，作为请求参数 type 传给服务端
    private String allType = "";
    private RechargeActivity activity;
    private TextView emptyView;
    private PullToRefreshRecyclerView allListLV;
    private ImageView noOrderDataIMGIV;
    private AllListAdapter allListAdapter;
    private RechargeViewModel rechargeViewModel;

    private int bmikeceCount;
    private DemoLoadMoreView loadMoreView;
    private boolean loadMore = false; //是否正加载更多
    /**
     * Page number of the latest request, starting at 1; load-more raises it before asking, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Rows shown in the list; the adapter reads them by position, so this list's size must never
     * be below the count given to setCount.
     */
    private List<BmikeceBean.BmikeceData> dataList = new ArrayList<>();

    /**
     * Stores the list type under the key "type", which onCreateView reads back; onCreateView needs
     * these arguments to be present.
     */
    public static RechargeListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        RechargeListFragment fragment = new RechargeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes any host other than RechargeActivity fail with a ClassCastException at
        // attach time.
        activity = (RechargeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, and the first-page request below runs
        // again on every call.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_recharge_list, null);
        }
        // Scoped to this fragment, so the same view model, and the last answer it holds, outlives
        // a recreation of the view.
        rechargeViewModel = ViewModelProviders.of(this).get(RechargeViewModel.class);
        allType = getArguments().getString("type");
        // The progress shown here is dismissed by the observer when the answer arrives, whether it
        // succeeded or not.
        activity.showProgress();
        page = 1;
        rechargeViewModel.requestBmikeceInfo(page, DEFAULT_ITEM_SIZE, allType);

        // initView must run first because initEvent uses allListLV and loadMoreView; subscribing
        // after the request still gets its answer, since LiveData hands the latest value to a
        // newly active observer.
        initView();
        initEvent();
        subscribeBmikeceInfo();

        return rootView;
    }

    private View rootView;

    private void initView() {
        emptyView = rootView.findViewById(R.id.emptyView);
        noOrderDataIMGIV = rootView.findViewById(R.id.noOrderDataIMGIV);
        Glide.with(activity)
                .load("https://cdn.example/applet_weapp/images/no_order.png")
                .into(noOrderDataIMGIV);
        allListLV = rootView.findViewById(R.id.allListLV);
        allListLV.setSwipeEnable(true);
        // Footer shown at the bottom of the RecyclerView while a further page loads.
        loadMoreView = new DemoLoadMoreView(activity, allListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        allListLV.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void initEvent() {
        allListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                // Set before the request so the observer can tell an appended page from a first
                // load or a refresh.
                loadMore = true;
                activity.showProgress();
                page++;
                rechargeViewModel.requestBmikeceInfo(
                        page, DEFAULT_ITEM_SIZE, allType);
            }
        });
        allListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // A refresh restarts at page 1; the observer recognises it through
                // allListLV.isRefreshing() rather than through a flag.
                page = 1;
                activity.showProgress();
                rechargeViewModel.requestBmikeceInfo(
                        page, DEFAULT_ITEM_SIZE, allType);
            }
        });
        MyDecoration decoration = new MyDecoration();
        decoration.setColor(Color.parseColor("#fff8f8f8")).setDividerHeight(Util.dipToPx(activity, 1.0F));
        allListLV.getRecyclerView().addItemDecoration(decoration);
        allListLV.setLoadMoreFooter(loadMoreView);
        allListAdapter = new AllListAdapter(activity);
        allListLV.setAdapter(allListAdapter);
        // Starts with load-more allowed; the observer passes false later, once a short page shows
        // that the end is reached.
        allListLV.onFinishLoading(true, false);
    }

    private void subscribeBmikeceInfo() {
        // Bound to the view lifecycle, so this observer is removed when the view is destroyed and
        // a fresh one is added on the next onCreateView.
        rechargeViewModel.getBmikeceCallback().observe(getViewLifecycleOwner(), new Observer<BmikeceBean>() {
            @Override
            public void onChanged(@Nullable BmikeceBean bmikeceBean) {
                activity.dismissProgress();
                // A failed answer, or one without rows, still ends the refresh or load-more that
                // asked for it; a failed page is asked for again on the next load-more.
                if (!bmikeceBean.isSuccessful() || bmikeceBean.getData() == null) {
                    allListLV.setOnRefreshComplete();
                    allListLV.setOnLoadMoreComplete();
                    if (loadMore) {
                        loadMore = false;
                        page--;
                    }
                }
                if (bmikeceBean.isSuccessful()) {
                    bmikeceCount = bmikeceBean.getCount();
                    // The price value goes to the host activity on every successful answer, even
                    // one without rows.
                    activity.setBmikecePrice(bmikeceBean.getBmikece());
                    List<BmikeceBean.BmikeceData> data = bmikeceBean.getData();
                    if (data == null) {
                        // Nothing else to do, because the refresh and the load-more were already
                        // ended above.
                        return;
                    }
                    int size = data.size();
                    // There are three cases: a pull-to-refresh replaces the rows, a load-more
                    // appends them, and any other answer (the first load) replaces them and picks
                    // between the empty view and the list.
                    if (allListLV.isRefreshing()) {
                        Log.e(TAG, "onSuccess isRefreshing");
                        allListLV.setOnRefreshComplete();
                        // 清空后再重新加载
                        dataList.clear();
                        dataList.addAll(data);
                        allListAdapter.setCount(size);
                        allListAdapter.notifyDataSetChanged();
                        // Example: with 23 rows in all, pages 1 and 2 bring 10 each and keep
                        // load-more on, and page 3 brings 3, which turns it off.
                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    } else if (loadMore && data != null) {
                        loadMore = false;
                        dataList.addAll(data);
                        // The count grows by the page size; for example, 10 shown plus 10 new
                        // gives 20, which matches dataList after addAll.
                        allListAdapter.setCount(allListAdapter.getItemCount() + size);
                        allListAdapter.notifyDataSetChanged();
                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    } else {
                        // Only this first-load branch switches between the empty view and the
                        // list; an empty first page adds no rows.
                        if (size == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            allListLV.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            allListLV.setVisibility(View.VISIBLE);
                            dataList.clear();
                            allListAdapter.setCount(0);
                            allListAdapter.notifyDataSetChanged();
                            dataList.addAll(data);
                            allListAdapter.setCount(size);
                            allListAdapter.notifyDataSetChanged();
                            Log.e(TAG, "全部列表获取完成");
                            if (size < DEFAULT_ITEM_SIZE) {
                                allListLV.onFinishLoading(false, false);
                            } else {
                                allListLV.onFinishLoading(true, false);
                            }
                        }
                    }
                } else {
                    // Shows the message carried by the answer; for failures built in
                    // RechargeViewModel, this is the server-error or timeout text.
                    ToastUtils.show(activity.getApplicationContext(), bmikeceBean.getMsg());
                }
            }
        });
    }

    /**
     * Holds the three text views of one row, looked up once when the row is made.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView contentTV;
        private TextView priceTV;
        private TextView timeTV;

        public ViewHolder(View itemView) {
            super(itemView);
            contentTV = itemView.findViewById(R.id.contentTV);
            priceTV = itemView.findViewById(R.id.priceTV);
            timeTV = itemView.findViewById(R.id.timeTV);
        }

    }

    /**
     * Adapter whose item count is set from outside through setCount, while the rows themselves
     * live in dataList.
     */
    private class AllListAdapter extends PullBaseAdapter<ViewHolder> {
        public AllListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout parameters of the item's root are not
            // applied.
            View view = mInflater.inflate(R.layout.fragment_recharge_list_item, null);
            return new ViewHolder(view);
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BmikeceBean.BmikeceData orderInfo = dataList.get(position);
            holder.contentTV.setText(orderInfo.getRemark());
            // The price is shown with a yuan sign before the value; for example, 50 becomes ¥50.
            holder.priceTV.setText("¥" + orderInfo.getBmikece());
            holder.timeTV.setText(orderInfo.getCreatedTime());
        }
    }
}
