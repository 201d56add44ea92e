/*
 * Shows one type of notice as a paged grid inside a scroll view with pull-to-refresh, fetching
 * each page through NoticeViewModel and rendering the result from its LiveData. Pulling to refresh
 * resets the page to 1, and reaching the bottom sets mLoading and advances the page; both then
 * send the same request. The single observer appends to dataList while mLoading is set and
 * replaces it otherwise. It hides the load-more text once a page comes back shorter than
 * DEFAULT_ITEM_SIZE, which stops further bottom requests. The adapter reads dataList and type
 * directly, so they are shared state between the listeners, the observer and item rendering.
 */
package com.sollario.manager.androidclient.ui.notice;

import android.arch.lifecycle.Observer;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseFragment;
import com.sollario.manager.androidclient.bean.NoticeBean;
import com.sollario.manager.androidclient.glide.CornerPowerTransform;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.AutoHeightGridView;
import com.sollario.manager.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment {

    private static final String TAG = "NoticeFragment";

    /**
     * Set by casting the context in onAttach, so the host must be a NoticeActivity or attaching
     * throws ClassCastException.
     */
    private NoticeActivity activity;

    private View rootView;
    private NoticeViewModel noticeViewModel;
    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private AutoHeightGridView noticesGV;
    private TextView loadMoreTV;
    private TextView bottomHintTV;

    private PullToRefreshRecyclerView popularityListLV;
    private DemoLoadMoreView loadMoreView;

    /**
     * Page size sent with every request, and also the threshold: a page with fewer items than this
     * is treated as the last one.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    private static final String SORT = "desc";
    /**
     * One-based page number: reset to 1 by refresh, incremented by a bottom scroll, and
     * decremented again by the observer when that next page fails.
     */
    private int page = 1;
    /**
     * True only while a next-page request is in flight; the observer reads it to decide between
     * appending and replacing, then clears it.
     */
    private boolean mLoading;
    private boolean loadMore = false;

    private List<NoticeBean.NoticeList> dataList = new ArrayList<>();
    private NoticeListAdapter noticeListAdapter;
    private View emptyView;

    /**
     * Lets the observer scroll to the top only after the first successful result.
     */
    private boolean isFirstScrollTop = true;

    /**
     * Holds "0" until onCreateView reads the arguments; "5" switches items to the system layout.
     */
    private String type = "0";

    /**
     * The type travels in the arguments bundle, which onCreateView reads back.
     */
    public static NoticeFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        NoticeFragment fragment = new NoticeFragment();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (NoticeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view means initView, initEvent and the LiveData subscription run
        // once per fragment instance, not again each time the view is recreated.
        if (rootView != null) return rootView;
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_notice, null);
        noticeViewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        initView();
        initEvent();

        // Read before any request is sent; the listeners and adapter read the field when they run,
        // so they see this value. getArguments() is null unless the fragment came from
        // newInstance.
        type = getArguments().getString("type");

        Log.e(TAG, "type-->" + type);
        subscribeNoticeInfo();

        return rootView;
    }

    private void initView() {
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.glide_rectangle_default);
        options.placeholder(R.mipmap.glide_rectangle_default);

        swipeRefreshView = rootView.findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = rootView.findViewById(R.id.bottomNestedScrollView);

        noticesGV = rootView.findViewById(R.id.noticesGV);
        loadMoreTV = rootView.findViewById(R.id.loadMoreTV);
        bottomHintTV = rootView.findViewById(R.id.bottomHintTV);
        // The adapter has no data of its own; it renders dataList, so it must be notified after
        // every change to that list.
        noticeListAdapter = new NoticeListAdapter();
        noticesGV.setAdapter(noticeListAdapter);

        emptyView = rootView.findViewById(R.id.emptyView);
    }

    private void initEvent() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips a pull while a next page is in flight.
                if (mLoading) return;

                // A refresh always restarts from page 1 with mLoading false, so the observer
                // clears the list before adding the result.
                page = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                showProgress();
                noticeViewModel.requestAnnouncementList(page, DEFAULT_ITEM_SIZE, type);
            }
        });

        bottomNestedScrollView.setOnScrollToBottomListener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom) {
                    // The load-more text is hidden only after a short page arrives, so here the
                    // end has been reached and only the end hint is shown.
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        bottomHintTV.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (swipeRefreshView.isRefreshing()) return;
                    if (mLoading) return;
                    // mLoading is set before page++ so the observer appends this page instead of
                    // replacing the list.
                    mLoading = true;
                    page++;
                    showProgress();
                    noticeViewModel.requestAnnouncementList(page, DEFAULT_ITEM_SIZE, type);
                }
            }
        });

    }

    public void scrollTopNow() {
        bottomNestedScrollView.scrollTo(0, 0);
    }

    private void subscribeNoticeInfo() {
        noticeViewModel.getNoticeListCallback().observe(this, new Observer<NoticeBean>() {
            @Override
            public void onChanged(@Nullable NoticeBean noticeBean) {
                // Both indicators are stopped first, whatever the outcome, so a failed request
                // does not leave a spinner running.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                dismissProgress();

                // The list is null when the request failed or returned no data object; an empty
                // list still counts as a valid page.
                List<NoticeBean.NoticeList> noticeLists = noticeBean.isSuccessful() && noticeBean.getData() != null ? noticeBean.getData().getList() : null;
                // A failed or empty next page is not counted, so the next bottom event asks for it again.
                if (noticeLists == null && mLoading) { mLoading = false; page--; }
                if (noticeBean.isSuccessful()) {
                    if (noticeLists == null)return;

                    int count = noticeLists.size();
                    // For example, 7 items with a page size of 10 hides load-more and shows the
                    // end hint. A last page of exactly 10 items keeps load-more visible until the
                    // following request returns 0.
                    if (count >= 0 && count < DEFAULT_ITEM_SIZE) {
                        loadMoreTV.setVisibility(View.GONE);
                        bottomHintTV.setVisibility(View.VISIBLE);
                    }

                    // A bottom scroll leaves mLoading true, so the page is appended; a refresh or
                    // lazy load leaves it false, so the list is replaced.
                    if (mLoading) {
                        mLoading = false;
                    } else {
                        dataList.clear();
                    }

                    dataList.addAll(noticeLists);
                    if (noticeListAdapter != null) {
                        noticeListAdapter.notifyDataSetChanged();
                    }
                    if (isFirstScrollTop){
                        isFirstScrollTop = false;
                        bottomNestedScrollView.scrollTo(0,0);
                    }

                    // Checked after merging, so an appended empty page does not show the empty
                    // view while earlier items remain.
                    if (dataList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                } else {
                    // Error and timeout results built by the view model carry only a message,
                    // which is shown here.
                    ToastUtils.show(activity.getApplicationContext(), noticeBean.getMsg());
                }
            }
        });
    }

    @Override
    public void onLazyLoad() {
        Log.e(TAG, "-----onLazyLoad-----");
        if (noticeViewModel != null) {
            noticeViewModel.requestAnnouncementList(page, DEFAULT_ITEM_SIZE, type);
        }
    }

    /**
     * Caches the item's subviews; noticeIV and clickDetailTV stay null for the system layout used
     * when type is "5".
     */
    private class ViewHolder {
        private ImageView noticeIV;
        private TextView titleTV;
        private TextView timeTV;
        private TextView contentTV;
        private TextView clickDetailTV;
        private ImageView unReadIV;
    }

    private class NoticeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Because type is fixed for the fragment, a recycled view always has the layout this
            // branch expects.
            if (view == null) {
                viewHolder = new ViewHolder();
                if ("5".equals(type)){
                    view = LayoutInflater.from(activity).inflate(R.layout.fragment_notice_item_system, null);
                    viewHolder.timeTV = view.findViewById(R.id.timeTV);
                    viewHolder.titleTV = view.findViewById(R.id.titleTV);
                    viewHolder.contentTV = view.findViewById(R.id.contentTV);
                    viewHolder.unReadIV = view.findViewById(R.id.unReadIV);
                }else {
                    view = LayoutInflater.from(activity).inflate(R.layout.fragment_notice_item, null);

                    viewHolder.timeTV = view.findViewById(R.id.timeTV);
                    viewHolder.titleTV = view.findViewById(R.id.titleTV);
                    viewHolder.noticeIV = view.findViewById(R.id.noticeIV);
                    viewHolder.contentTV = view.findViewById(R.id.contentTV);
                    viewHolder.clickDetailTV = view.findViewById(R.id.clickDetailTV);
                    viewHolder.unReadIV = view.findViewById(R.id.unReadIV);
                }


                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            NoticeBean.NoticeList noticeList = dataList.get(i);

            if ("5".equals(type)){
                viewHolder.timeTV.setText(noticeList.getFormatTime());
                viewHolder.titleTV.setText(noticeList.getName());
                viewHolder.contentTV.setText(noticeList.getDescribe());
                // An item shows the unread marker when its sid is 0.
                viewHolder.unReadIV.setVisibility(noticeList.getSid() == 0 ? View.VISIBLE : View.GONE);

            }else {
                viewHolder.unReadIV.setVisibility(noticeList.getSid() == 0 ? View.VISIBLE : View.GONE);
                viewHolder.timeTV.setText(noticeList.getFormatTime());
                viewHolder.titleTV.setText(noticeList.getName());

                // A new transform and new options are built on every bind of a non-system item.
                CornerPowerTransform transform = new CornerPowerTransform(activity, 5);
                transform.setExceptCorner(false, true, false, true);
                RequestOptions options = new RequestOptions();
                options.transform(transform);
                options.error(R.mipmap.glide_square_default);
                options.placeholder(R.mipmap.glide_square_default);

                // Relative image paths are served from the CDN; missing images fall back to a default banner
                String images = noticeList.getImages();
                if (!TextUtils.isEmpty(images)) {
                    if (!images.startsWith("http")) {
                        images = "https://cdn.media.example/" + images;
                    }
                } else {
                    images = "https://cdn.media.example/shop_applet/images/image_top1@2x.jpg";
                }

                Glide.with(activity).load(images).apply(options).into(viewHolder.noticeIV);
                viewHolder.contentTV.setText(noticeList.getDescribe());

                // The id is stored in a keyed tag, separate from the ViewHolder tag, so the click
                // handler reads the item currently bound to a recycled view rather than a captured
                // position.
                view.setTag(R.id.object_tag, noticeList.getId());
                view.setOnClickListener(v -> {
                    String noticeId = String.valueOf(v.getTag(R.id.object_tag));
                    Log.e(TAG, "noticeId:" + noticeId);
                    Intent intent = new Intent(activity, NoticeDetailActivity.class);
                    // The id is passed as a string extra named "id".
                    intent.putExtra("id", noticeId);
                    activity.startActivity(intent);
                });
            }

            return view;
        }
    }


}
