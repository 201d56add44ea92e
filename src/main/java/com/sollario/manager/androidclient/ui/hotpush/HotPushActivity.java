/*
 * Hosts HotPushFragment in main_container and closes when the back image is tapped.
 */
package com.sollario.manager.androidclient.ui.hotpush;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.sollario.manager.androidclient.R;

public class HotPushActivity extends FragmentActivity {
    private static final String TAG = "HotPushActivity";

    private ImageView iv_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_push);
        // replace runs on every onCreate, including after recreation, so a new HotPushFragment
        // takes the container each time.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, HotPushFragment.newInstance()).commit();
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());

    }
}
