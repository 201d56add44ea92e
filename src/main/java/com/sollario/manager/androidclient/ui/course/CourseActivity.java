/*
 * Hosts a CourseFragment built from the "goods_id" extra, with an empty first argument, in the
 * main container. The activity closes at once when that extra is null or empty.
 */
package com.sollario.manager.androidclient.ui.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;

public class CourseActivity extends BaseActivity {

    private static final String TAG = "CourseActivity";
    private String goodsId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list_parent);
        setTitle("森蜜课堂");

        goodsId = getIntent().getStringExtra("goods_id");

        Log.e(TAG,"goodsId--->"+goodsId);
        if (TextUtils.isEmpty(goodsId)){
            finish();
            // Returning here keeps the fragment transaction from running on an activity that is
            // already finishing.
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, CourseFragment.newInstance("",goodsId)).commit();
    }
}
