/*
 * Lists the user's course progress in pages of ten, with pull-to-refresh and load-more on scroll
 * to the bottom. onCreate asks UserInfoViewModel for page 1, and the refresh and scroll listeners
 * set the page and request again. One observer merges every answer into dataList, which
 * CourseProcessAdapter renders. Shared state ties these together: page, mLoading, the swipe view's
 * loading and refreshing flags, and loadMoreTV's visibility, which doubles as the marker that more
 * pages may exist. Each row loads a course image and a round teacher avatar, shows progress, and
 * opens CourseDetailActivity with the course id on tap.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.CProcessBean;
import com.sollario.manager.androidclient.glide.CornerPowerTransform;
import com.sollario.manager.androidclient.ui.course.CourseDetailActivity;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.List;

public class UCourseProcessActivity extends BaseActivity {

    private static final String TAG = "UCourseProcessActivity";

    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private AutoHeightListView courseLV;

    private CourseProcessAdapter courseProcessAdapter;
    private TextView loadMoreTV;
    private TextView bottomHintTV;
    private View emptyView;

    /**
     * Page size sent with every request; a reply with fewer items than this marks the last page.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    /**
     * Screen width in pixels, read once in onCreate and used to size each row's course image.
     */
    private int screenWidth;


    /**
     * True from a load-more request until its answer arrives; it tells the observer to append
     * instead of replace.
     */
    private boolean mLoading;
    /**
     * 1-based page of the last request; load-more increments it before asking, and the observer
     * rolls it back if that page brought no list.
     */
    private int page = 1;
    /**
     * Backing list for the adapter, cleared on first load and refresh, extended on load-more.
     */
    private List<CProcessBean.CProcessList> dataList = new ArrayList<>();

    private UserInfoViewModel userInfoViewModel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_process);
        setTitle("学习进度");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);

        initView();
        initEvent();

        showProgress();
        // The observer is attached right after; LiveData still delivers a value set before that,
        // once the observer is active.
        userInfoViewModel.requestCoursePrecessList(page, DEFAULT_ITEM_SIZE);

        subscribeCourseProcess();
    }

    private void initView() {
        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = findViewById(R.id.bottomNestedScrollView);
        courseLV = findViewById(R.id.courseLV);
        courseProcessAdapter = new CourseProcessAdapter();
        courseLV.setAdapter(courseProcessAdapter);
        loadMoreTV = findViewById(R.id.loadMoreTV);
        bottomHintTV = findViewById(R.id.bottomHintTV);
        emptyView = findViewById(R.id.emptyView);
    }


    private void initEvent() {
        // A refresh is ignored while the swipe view's loading flag, set by load-more, is on.
        swipeRefreshView.setOnRefreshListener(() -> {
            if (swipeRefreshView.isLoading()) {
                return;
            }
            // Goes back to the first page and shows loadMoreTV again, so paging can resume even if
            // the old list had reached its end.
            page = 1;
            loadMoreTV.setVisibility(View.VISIBLE);
            bottomHintTV.setVisibility(View.GONE);
            showProgress();
            userInfoViewModel.requestCoursePrecessList(page, DEFAULT_ITEM_SIZE);
        });

        bottomNestedScrollView.setOnScrollToBottomListener(isBottom -> {
            if (isBottom) {
                //没有更多的数据
                if (loadMoreTV.getVisibility() == View.GONE) {
                    bottomHintTV.setVisibility(View.VISIBLE);
                    return;
                }
                //刷新状态
                if (swipeRefreshView.isRefreshing()) {
                    return;
                }

                // Repeated bottom events while a page is loading would otherwise advance page and
                // request the same next page twice. The swipe view's flag holds off a refresh
                // until the page is in.
                if (mLoading) {
                    return;
                }
                mLoading = true;
                swipeRefreshView.setLoading(true);
                // Example: after page 2 has loaded, the next bottom event asks for page 3 with
                // size 10.
                page += 1;
                showProgress();
                userInfoViewModel.requestCoursePrecessList(page, DEFAULT_ITEM_SIZE);
            }
        });

    }


    private void subscribeCourseProcess() {
        userInfoViewModel.getCourseListCallback().observe(this, courseProcessBean -> {
            // Both swipe flags are cleared on every answer, whatever its outcome.
            swipeRefreshView.setRefreshing(false);
            swipeRefreshView.setLoading(false);

            dismissProgress();
            // Any answer, failed or empty too, ends a pending load-more. One that brought no list
            // gives its page back, so the next load-more asks for that page again.
            boolean append = mLoading;
            mLoading = false;
            // Example: page is 3 and that request fails; page returns to 2, so the next bottom
            // event asks for 3 again.
            if (append && (!courseProcessBean.isSuccessful() || courseProcessBean.getData() == null || courseProcessBean.getData().getList() == null)) {
                page -= 1;
            }

            if (courseProcessBean.isSuccessful()) {
                CProcessBean.CProcessData data = courseProcessBean.getData();
                if (data != null) {
                    List<CProcessBean.CProcessList> list = data.getList();
                    // A null list ends here without touching dataList, so the rows already shown
                    // stay as they were.
                    if (list == null) {
                        return;
                    }

                    int size = list.size();
                    // A short page (0 to 9 items) is the last one: loadMoreTV is hidden, which
                    // later bottom events read as no more data, and the end hint shows. Example: 4
                    // items on page 3 stop further paging until a refresh.
                    if (size >= 0 && size < DEFAULT_ITEM_SIZE) {
                        loadMoreTV.setVisibility(View.GONE);
                        bottomHintTV.setVisibility(View.VISIBLE);
                    }

                    // A load-more response is appended. The first load
                    // and a refresh replace the whole list.
                    if (!append) {
                        dataList.clear();
                    }

                    dataList.addAll(list);

                    if (courseProcessAdapter != null) courseProcessAdapter.notifyDataSetChanged();

                    // The empty view follows the whole accumulated list, so it appears when a
                    // first load or refresh comes back with no items.
                    if (dataList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                }

            } else {
                ToastUtils.show(getApplicationContext(), courseProcessBean.getMsg());
            }

        });
    }


    /**
     * Adapter reading straight from dataList; after changing that list, call notifyDataSetChanged.
     */
    private class CourseProcessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CProcessBean.CProcessList item = dataList.get(position);
            ProcessViewHolder vh = null;

            // New rows are inflated once and their child views cached in a ProcessViewHolder tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                vh = new ProcessViewHolder();
                convertView = LayoutInflater.from(UCourseProcessActivity.this).inflate(R.layout.adapter_cprocess_item, null);
                vh.courseIV = convertView.findViewById(R.id.courseIV);
                vh.headerIV = convertView.findViewById(R.id.headerIV);
                vh.teacherNameTV = convertView.findViewById(R.id.teacherNameTV);
                vh.teacherLevelTV = convertView.findViewById(R.id.teacherLevelTV);
                vh.progressBar = convertView.findViewById(R.id.progressBar);
                vh.progressTV = convertView.findViewById(R.id.progressTV);

                convertView.setTag(vh);
            } else {
                vh = (ProcessViewHolder) convertView.getTag();
            }

            int cornerRadius = 10;
            RequestOptions courseRO = new RequestOptions();
            courseRO.placeholder(R.mipmap.glide_rectangle_default);
            courseRO.error(R.mipmap.glide_rectangle_default);
            CornerPowerTransform cornerTransform = new CornerPowerTransform(UCourseProcessActivity.this, cornerRadius);
            cornerTransform.setExceptCorner(false, false, true, true);
            courseRO.transform(cornerTransform);
            String course_image = item.getImage();
            String courseImage = course_image;
            // Paths not starting with http are treated as relative and prefixed with the CDN host;
            // https URLs pass through as well, since they share the prefix.
            if (!course_image.startsWith("http")) {
                courseImage = "https://cdn.course-app.example/" + course_image;
            }
            Glide.with(UCourseProcessActivity.this)
                    .load(courseImage)
                    .apply(courseRO)
                    .into(vh.courseIV);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The image spans the screen minus a 12dp margin on each side and is half that width
            // tall. Example: if dipToPx gives 36 for 12 on a 1080px screen, width is 1008 and
            // height 504.
            layoutParams.height = (screenWidth - Util.dipToPx(UCourseProcessActivity.this, 12) * 2) / 2;
            layoutParams.width = screenWidth - Util.dipToPx(UCourseProcessActivity.this, 12) * 2;
            layoutParams.leftMargin = Util.dipToPx(UCourseProcessActivity.this, 12);
            layoutParams.rightMargin = Util.dipToPx(UCourseProcessActivity.this, 12);
            Log.e(TAG, "layoutParams.width:" + layoutParams.width);
            Log.e(TAG, "layoutParams.height:" + layoutParams.height);
            vh.courseIV.setLayoutParams(layoutParams);


            String teacher_image = item.getTeacherImage();
            String teacherImage = teacher_image;
            if (!teacher_image.startsWith("http")) {
                teacherImage = "https://cdn.course-app.example/" + teacher_image;
            }

            RequestOptions headerRO = new RequestOptions();
            headerRO.placeholder(R.mipmap.glide_rectangle_default);
            headerRO.error(R.mipmap.glide_rectangle_default);
            // The avatar is cropped to a circle, unlike the corner-transformed course image.
            headerRO.circleCrop();
            Glide.with(UCourseProcessActivity.this).load(teacherImage).apply(headerRO).into(vh.headerIV);

            vh.teacherNameTV.setText(item.getTeacherName());
            vh.teacherLevelTV.setText(item.getTeacherAbstract());

            // The percent is scaled by 100 and truncated; e.g. 0.756 becomes 75.
            vh.progressBar.setProgress((int) (item.getFinishPercent() * 100));
            vh.progressTV.setText("已完成  " + item.getFinishCourse() + "/" + item.getCourse());

            // The id is rebound on every getView, so a recycled row's click reads the id of the
            // item it currently shows, not of the item it was first inflated for.
            convertView.setTag(R.id.object_tag, item.getId());
            convertView.setOnClickListener(v -> {
                // Read back from the tag as a string and passed as the id extra to
                // CourseDetailActivity.
                String courseId = String.valueOf(v.getTag(R.id.object_tag));
                Log.e(TAG, "courseId:" + courseId);
                Intent intent = new Intent(UCourseProcessActivity.this, CourseDetailActivity.class);
                intent.putExtra("id", courseId);
                startActivity(intent);
            });
            return convertView;
        }
    }


    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    private class ProcessViewHolder {
        private ImageView courseIV;
        private ImageView headerIV;
        private TextView teacherNameTV;
        private TextView teacherLevelTV;
        private ProgressBar progressBar;
        private TextView progressTV;
    }
}
