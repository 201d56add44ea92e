/*
 * Shows a paged grid of courses for one type and goods id, fed by a CourseViewModel whose LiveData
 * callback delivers every response. Pull-to-refresh and scrolling to the bottom both call
 * requestCourseList and share the page counter and the mLoading flag. The single observer uses
 * mLoading to decide whether a response is appended (load-more) or replaces the list (first load
 * or refresh). A page shorter than DEFAULT_ITEM_SIZE hides the load-more text, which then stops
 * further load-more requests. Tapping an item opens CourseDetailActivity with that course's id.
 */
package com.sollario.manager.androidclient.ui.course;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseFragment;
import com.sollario.manager.androidclient.bean.CourseBean;
import com.sollario.manager.androidclient.glide.CornerPowerTransform;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.views.AutoHeightGridView;
import com.sollario.manager.androidclient.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment {

    private static final String TAG = "CourseFragment";
    @BindView(R.id.courseGV)
    public AutoHeightGridView courseGV;
    @BindView(R.id.swipeRefreshView)
    public SwipeRefreshView swipeRefreshView;
    @BindView(R.id.bottomNestedScrollView)
    public BottomNestedScrollView bottomNestedScrollView;
    /**
     * Its visibility also acts as the "more pages exist" flag: it becomes GONE once a short page
     * arrives and VISIBLE again on refresh, and the scroll listener checks it before paging.
     */
    @BindView(R.id.loadMoreTV)
    public TextView loadMoreTV;
    @BindView(R.id.bottomHintTV)
    public TextView bottomHintTV;
    private Activity activity;
    private View rootView;
    private CourseViewModel courseViewModel;
    private View emptyView;
    /**
     * Display width in pixels, read in onCreateView and used to size each course image.
     */
    private int screenWidth;

    /**
     * Page size sent with every request, and the threshold below which a page counts as the last
     * one.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    /**
     * This is a 1-based page number, not an item offset. Refresh and a first load reset it to 1
     * and load-more increments it before requesting.
     */
    private int page = 1;
    /**
     * Backing list of the adapter: cleared and refilled on first load or refresh, appended to on
     * load-more.
     */
    private List<CourseBean.CourseList> dataList = new ArrayList<>();
    private CourseListAdapter courseListAdapter;
    /**
     * True from a load-more request until its response arrives; the observer reads it to append
     * rather than replace, and on failure to roll the page back.
     */
    private boolean mLoading;
    private String type = "";
    private String goodsId = "";

    /**
     * The keys "type" and "goods_id" must match those read back in onCreateView, and both values
     * are sent unchanged with every request.
     */
    public static CourseFragment newInstance(String type, String goodsId) {
        CourseFragment fragment = new CourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("goods_id", goodsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; it is later used for inflation, Glide loads, sizing and
        // starting CourseDetailActivity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_course, null);
        ButterKnife.bind(this, rootView);
        // Scoped to this fragment, so the view model and its LiveData outlive a re-created view,
        // which is what the hasObservers check below relies on.
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        initView();
        initEvent();
        type = getArguments().getString("type");
        goodsId = getArguments().getString("goods_id");
        // A view made again (the pager drops off-screen tabs) keeps the pages and the observer.
        // A first load, also of a fragment added again after removal, asks for page 1.
        if (!courseViewModel.getCourseListCallback().hasObservers()) {
            page = 1;
            showProgress();
            courseViewModel.requestCourseList(page, DEFAULT_ITEM_SIZE, type, goodsId);
            subscribeCourseInfo();
        }
        return rootView;
    }

    @Override
    public void onLazyLoad() {

    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.emptyView);
        courseListAdapter = new CourseListAdapter();
        courseGV.setAdapter(courseListAdapter);
    }

    private void initEvent() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh is ignored while a load-more is pending (setLoading(true) in the scroll
                // listener), so the two responses are not mixed.
                if (swipeRefreshView.isLoading()) {
                    return;
                }
                // Resetting the page and showing the load-more text again lets a list that had
                // reached its last page page again; mLoading stays false, so the observer replaces
                // dataList.
                page = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                showProgress();
                courseViewModel.requestCourseList(page, DEFAULT_ITEM_SIZE, type, goodsId);
            }
        });
        bottomNestedScrollView.setOnScrollToBottomListener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom) {
                    // A hidden load-more text means the last page was reached, so only the end
                    // hint is shown and nothing is requested.
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        bottomHintTV.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (swipeRefreshView.isRefreshing()) {
                        return;
                    }
                    // Only one load-more may be outstanding; mLoading is cleared only in the
                    // observer.
                    if (mLoading) {
                        return;
                    }
                    mLoading = true;
                    swipeRefreshView.setLoading(true);
                    // The page is incremented before the request: after page 1, the first scroll
                    // to the bottom asks for page 2, and if that fails the observer sets it back
                    // to 1.
                    page++;
                    showProgress();
                    courseViewModel.requestCourseList(page, DEFAULT_ITEM_SIZE, type, goodsId);
                }
            }
        });
    }

    /**
     * Only scrolls the view to the top; it neither reloads nor changes the page.
     */
    public void scrollTopNow() {
        bottomNestedScrollView.scrollTo(0, 0);
    }

    private void subscribeCourseInfo() {
        // Bound to the fragment's lifecycle, not the view's, and registered only when no observer
        // exists yet.
        courseViewModel.getCourseListCallback().observe(this, bean -> {
            // Both indicators and the progress dialog are stopped before the result is checked, so
            // a failure clears them too.
            swipeRefreshView.setRefreshing(false);
            swipeRefreshView.setLoading(false);
            dismissProgress();
            if (bean.isSuccessful()) {
                CourseBean.CourseData data = bean.getData();
                if (data != null) {
                    List<CourseBean.CourseList> list = data.getList();
                    // A null list leaves dataList and the views as they were.
                    if (list == null) {
                        return;
                    }
                    int size = list.size();
                    // Example: 7 items hide the load-more text at once; exactly 10 keep it
                    // visible, so the next scroll may return 0 items and only then hide it.
                    if (size >= 0 && size < DEFAULT_ITEM_SIZE) {
                        loadMoreTV.setVisibility(View.GONE);
                        bottomHintTV.setVisibility(View.VISIBLE);
                    }
                    // First loads and refreshes replace the list; only a load-more response is
                    // appended.
                    if (mLoading) {
                        mLoading = false;
                    } else {
                        dataList.clear();
                    }
                    dataList.addAll(list);
                    if (courseListAdapter != null) {
                        courseListAdapter.notifyDataSetChanged();
                    }
                    // The empty view depends on the whole list, so an empty load-more page after
                    // earlier pages keeps it hidden.
                    if (dataList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            } else {
                // a failed load-more is undone so that it can be tried again
                if (mLoading) {
                    mLoading = false;
                    page--;
                }
                // A failed first load or refresh leaves page as it was and only shows the server
                // message.
                ToastUtils.show(activity.getApplicationContext(), bean.getMsg());
            }
        });
    }

    /**
     * Caches the child views of one item view; kept in that view's default tag so a recycled view
     * skips the findViewById calls.
     */
    private class ViewHolder {
        private ImageView courseIV;
        private CircleImageView teacherHeadIV;
        private TextView teacherNameTV;
        private TextView teacherLevelTV;
        private TextView countChapterTV;
    }

    /**
     * Reads dataList directly, so notifyDataSetChanged must follow every change to it.
     */
    private class CourseListAdapter extends BaseAdapter {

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
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled view reuses its holder; a new one is inflated and given a holder.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_course_item, null);
                holder.courseIV = view.findViewById(R.id.courseIV);
                holder.teacherHeadIV = view.findViewById(R.id.teacherHeadIV);
                holder.teacherNameTV = view.findViewById(R.id.teacherNameTV);
                holder.teacherLevelTV = view.findViewById(R.id.teacherLevelTV);
                holder.countChapterTV = view.findViewById(R.id.countChapterTV);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CourseBean.CourseList courseList = dataList.get(i);

            // A 5.0F corner radius with setExceptCorner applied to some corners; the placeholder
            // and error image are the same square default.
            CornerPowerTransform transformation = new CornerPowerTransform(activity, 5.0F);
            RequestOptions options = new RequestOptions();
            options.transform(transformation);
            options.error(R.mipmap.glide_square_default);
            options.placeholder(R.mipmap.glide_square_default);
            transformation.setExceptCorner(false, false, true, true);
            // The course image path is appended to a fixed CDN base.
            Glide.with(activity).load("https://cdn.shop.example/" + courseList.getImage()).apply(options).into(holder.courseIV);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The image spans the screen minus 12dp on each side, and its height is half that
            // width: on a 1080px screen at density 3, 12dp is 36px, giving 1008 by 504.
            layoutParam.height = (screenWidth - Util.dipToPx(activity, 12) * 2) / 2;
            layoutParam.width = screenWidth - Util.dipToPx(activity, 12) * 2;
            layoutParam.leftMargin = Util.dipToPx(activity, 12);
            layoutParam.rightMargin = Util.dipToPx(activity, 12);
            layoutParam.topMargin = Util.dipToPx(activity, 10);
            holder.courseIV.setLayoutParams(layoutParam);
            // The same options gain circleCrop for the teacher avatar load below.
            options.circleCrop();
            String headImage = courseList.getTeacherImage();
            if (!TextUtils.isEmpty(headImage)) {
                // Paths that don't start with "http" get the CDN base prefix; full URLs are used
                // as they are, and an empty or null path loads nothing.
                if (!headImage.startsWith("http")) {
                    headImage = "https://cdn.shop.example/" + headImage;
                }
                Glide.with(activity).load(headImage).apply(options).into(holder.teacherHeadIV);
            }
            holder.teacherNameTV.setText(courseList.getTeacherName());
            holder.teacherLevelTV.setText(courseList.getTeacherAbstract());
            holder.countChapterTV.setText("共" + courseList.getCourse() + "集");
            // The id is stored on the view, so the listener reads the id of the item currently
            // bound, even after the view is recycled.
            view.setTag(R.id.object_tag, courseList.getId());
            view.setOnClickListener(view1 -> {
                // Concatenation turns a null id into the text "null".
                String courseId = view1.getTag(R.id.object_tag) + "";
                Log.e(TAG, "courseId:" + courseId);
                Intent intent = new Intent(activity, CourseDetailActivity.class);
                intent.putExtra("id", courseId);
                activity.startActivity(intent);
            });
            return view;
        }
    }
}
