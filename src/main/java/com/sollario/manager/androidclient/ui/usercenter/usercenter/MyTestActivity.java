/*
 * Lists test results in a list that loads ten rows per page. onCreate requests page 1 and
 * subscribes to the view model's result stream. Pull-to-refresh asks for page 1 again and replaces
 * the list, while scrolling to the bottom asks for the next page and appends it. The fields page
 * and mLoading are shared between the request handlers and the single observer, which uses
 * mLoading to choose between append and replace. Each row shows course, chapter, score and pass
 * state, with buttons that open the exam analysis or start the chapter exam again.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.MyTestBean;
import com.sollario.manager.androidclient.ui.course.CourseExamActivity;
import com.sollario.manager.androidclient.ui.course.ExamAnalysisActivity;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.List;

public class MyTestActivity extends BaseActivity {

    private static final String TAG = "MyTestActivity";
    /**
     * Intent extra key under which CourseExamActivity receives the chapter id, as an int.
     */
    private static final String CHAPTER_ID = "chapter_id";
    /**
     * Page size sent with each request; a reply with fewer rows than this is taken as the last
     * page.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    private UserInfoViewModel userInfoViewModel;
    /**
     * 1-based number of the last page asked for. Load-more raises it before sending, and the
     * observer lowers it again if that page brought no list.
     */
    private int page = 1;
    /**
     * True only while a load-more request is out; the observer reads it to decide between
     * appending and replacing, then clears it.
     */
    private boolean mLoading;
    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private AutoHeightListView courseLV;
    private TextView loadMoreTV;
    private TextView bottomHintTV;
    private View emptyView;

    private List<MyTestBean.MyTestList> dataList = new ArrayList<>();
    private MyTestAdapter myTestAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        setTitle("我的测试");
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        initView();
        initEvent();
        showProgress();
        userInfoViewModel.requestMyTestList(page, DEFAULT_ITEM_SIZE);
        subscribeMyTest();
    }

    private void initView() {
        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = findViewById(R.id.bottomNestedScrollView);
        courseLV = findViewById(R.id.courseLV);
        myTestAdapter = new MyTestAdapter();
        courseLV.setAdapter(myTestAdapter);
        loadMoreTV = findViewById(R.id.loadMoreTV);
        bottomHintTV = findViewById(R.id.bottomHintTV);
        emptyView = findViewById(R.id.emptyView);
    }

    private void initEvent() {
        swipeRefreshView.setOnRefreshListener(() -> {
            // A load-more that is still running blocks refresh, so the two requests never overlap
            // and the observer's append decision stays correct.
            if (swipeRefreshView.isLoading()) {
                return;
            }
            // Refresh starts again at page 1 and shows the load-more label again, because the end
            // of the list found earlier may no longer hold. mLoading stays false, so the reply
            // replaces the list.
            page = 1;
            loadMoreTV.setVisibility(View.VISIBLE);
            bottomHintTV.setVisibility(View.GONE);
            showProgress();
            userInfoViewModel.requestMyTestList(page, DEFAULT_ITEM_SIZE);
        });
        bottomNestedScrollView.setOnScrollToBottomListener(isScrolled -> {
            if (isScrolled) {
                // A hidden load-more label means the last page was already reached, so only the
                // end hint is shown and no request is sent.
                if (loadMoreTV.getVisibility() == View.GONE) {
                    bottomHintTV.setVisibility(View.VISIBLE);
                    return;
                }
                if (swipeRefreshView.isRefreshing()) {
                    return;
                }
                if (mLoading) {
                    return;
                }
                // The flags are set before the request, so repeated bottom-scroll events cannot send
                // the same page twice, and a pull-to-refresh waits until this page is in.
                mLoading = true;
                swipeRefreshView.setLoading(true);
                page++;
                showProgress();
                userInfoViewModel.requestMyTestList(page, DEFAULT_ITEM_SIZE);
            }
        });
    }

    private void subscribeMyTest() {
        userInfoViewModel.getMyTestCallback().observe(this, myTestBean -> {
            // The indicators and the progress dialog are cleared first, whatever the reply, so a
            // failure never leaves a spinner running.
            swipeRefreshView.setRefreshing(false);
            swipeRefreshView.setLoading(false);
            dismissProgress();
            // Any answer, failed or empty too, ends a pending load-more. One that brought no list
            // gives its page back, so the next load-more asks for that page again.
            boolean append = mLoading;
            mLoading = false;
            // A failed or empty refresh is not counted back, so page stays at 1. Because the list
            // is cleared only further down on success, the old rows stay on screen.
            if (append && (!myTestBean.isSuccessful() || myTestBean.getData() == null || myTestBean.getData().getList() == null)) {
                page--;
            }
            if (myTestBean.isSuccessful()) {//成功
                MyTestBean.MyTestData myTestData = myTestBean.getData();
                if (myTestData == null) {
                    return;
                }
                List<MyTestBean.MyTestList> testList = myTestData.getList();
                if (testList == null) {
                    return;
                }
                int size = testList.size();
                // A page shorter than the page size ends paging. For example, 7 rows hide
                // load-more. Exactly 10 rows keep it, and the next scroll asks for a page that may
                // return 0 rows and end paging then.
                if (size >= 0 && size < DEFAULT_ITEM_SIZE) {
                    loadMoreTV.setVisibility(View.GONE);
                    bottomHintTV.setVisibility(View.VISIBLE);
                }
                // The first load and a refresh replace the list; a load-more reply is added after
                // the rows already shown.
                if (!append) {
                    dataList.clear();
                }
                dataList.addAll(testList);
                if (myTestAdapter != null) {
                    myTestAdapter.notifyDataSetChanged();
                }
                // The empty view follows the whole list, not this page, so an empty last page
                // after earlier rows keeps it hidden.
                if (dataList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                // A failed reply only shows its message; rows and paging labels stay as they were.
                ToastUtils.show(getApplicationContext(), myTestBean.getMsg());
            }
        });
    }


    private class MyTestAdapter extends BaseAdapter {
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
            final MyTestBean.MyTestList testList = dataList.get(position);
            TestViewHolder testViewHolder;
            // A new row inflates the layout and caches its views in a holder stored as the view's
            // tag; a recycled row takes the holder back from the tag.
            if (convertView == null) {
                testViewHolder = new TestViewHolder();
                convertView = LayoutInflater.from(MyTestActivity.this).inflate(R.layout.adapter_mtest_item, null);
                testViewHolder.courseTitleTV = convertView.findViewById(R.id.courseTitleTV);
                testViewHolder.chapterTitleTV = convertView.findViewById(R.id.chapterTitleTV);
                testViewHolder.fenTV = convertView.findViewById(R.id.fenTV);
                testViewHolder.isPassTV = convertView.findViewById(R.id.isPassTV);
                testViewHolder.timeTV = convertView.findViewById(R.id.timeTV);
                testViewHolder.sjfxTV = convertView.findViewById(R.id.sjfxTV);
                testViewHolder.cxksGrayTV = convertView.findViewById(R.id.cxksGrayTV);
                testViewHolder.cxksBlueTV = convertView.findViewById(R.id.cxksBlueTV);
                convertView.setTag(testViewHolder);
            } else {
                testViewHolder = (TestViewHolder) convertView.getTag();
            }
            testViewHolder.courseTitleTV.setText(testList.getCourseTitle());
            testViewHolder.chapterTitleTV.setText(testList.getChapterTitle());
            testViewHolder.fenTV.setText(testList.getScore() + "");
            // A value of 1 counts as passed; any other value takes the failed branch, which hides
            // the analysis and gray retake buttons and shows only the blue one.
            if (testList.getIsPass() == 1) {
                testViewHolder.fenTV.setTextColor(getResources().getColor(R.color.txt_color_0C8464));
                testViewHolder.isPassTV.setText("已通过");
                testViewHolder.sjfxTV.setVisibility(View.VISIBLE);
                // Ids are stored on the buttons under R.id.object_tag so the listeners read them
                // at click time. The analysis button carries the record id and the retake buttons
                // carry the chapter id.
                testViewHolder.sjfxTV.setTag(R.id.object_tag, testList.getId());
                testViewHolder.cxksGrayTV.setVisibility(View.VISIBLE);
                testViewHolder.cxksGrayTV.setTag(R.id.object_tag, testList.getChapterId());
                testViewHolder.cxksBlueTV.setVisibility(View.GONE);
            } else {
                testViewHolder.fenTV.setTextColor(getResources().getColor(R.color.txt_color_ED1B28));
                testViewHolder.isPassTV.setText("未通过");
                testViewHolder.sjfxTV.setVisibility(View.GONE);
                testViewHolder.cxksGrayTV.setVisibility(View.GONE);
                testViewHolder.cxksBlueTV.setVisibility(View.VISIBLE);
                testViewHolder.cxksBlueTV.setTag(R.id.object_tag, testList.getChapterId());
            }
            testViewHolder.timeTV.setText(testList.getCreatedTime());
            // Listeners are set on every bind and replace the earlier ones. Because they read the
            // tag, a visible button opens the item its row now shows. The tag is turned to text
            // and parsed, so it must print as a whole number.
            testViewHolder.sjfxTV.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(MyTestActivity.this, ExamAnalysisActivity.class);
                intent.putExtra("id", Integer.parseInt(String.valueOf(v.getTag(R.id.object_tag))));
                intent.putExtra("hide", true);
                startActivity(intent);
            });
            testViewHolder.cxksGrayTV.setOnClickListener(v -> {
                Intent intent = new Intent(MyTestActivity.this, CourseExamActivity.class);
                intent.putExtra(CHAPTER_ID, Integer.parseInt(String.valueOf(v.getTag(R.id.object_tag))));
                startActivity(intent);
            });
            testViewHolder.cxksBlueTV.setOnClickListener(v -> {
                Intent intent = new Intent(MyTestActivity.this, CourseExamActivity.class);
                intent.putExtra(CHAPTER_ID, Integer.parseInt(String.valueOf(v.getTag(R.id.object_tag))));
                startActivity(intent);
            });
            return convertView;
        }
    }

    /**
     * Caches the eight views of one row so a recycled row is rebound without findViewById calls.
     */
    private class TestViewHolder {
        private TextView courseTitleTV;
        private TextView chapterTitleTV;
        private TextView fenTV;
        private TextView isPassTV;
        private TextView timeTV;
        private TextView sjfxTV;
        private TextView cxksGrayTV;
        private TextView cxksBlueTV;
    }
}
