/*
 * Hosts a CourseListFragment in R.id.main_container under a fixed title. Its initView, initEvent
 * and subscribeCourseInfo methods are empty and never called.
 */
package com.sollario.manager.androidclient.ui.course;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;

public class CourseListActivity extends BaseActivity {

    private static final String TAG = "CourseListActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list_parent);
        setTitle("示例课堂");
        // replace runs on each onCreate, so a re-created activity also gets a new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, CourseListFragment.newInstance()).commit();
    }

    private void initView() {
    }

    private void initEvent() {

    }

    private void subscribeCourseInfo() {

    }
}
