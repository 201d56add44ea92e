/*
 * Hosts four tab fragments behind four bottom LinearLayouts and switches between them by hiding
 * and showing inside one container. onCreate gets MainViewModel, registers it for lifecycle
 * events, starts the version request, builds each fragment once keyed by its tab's view id,
 * selects the first tab and subscribes to the version reply. A usable version reply is passed on
 * through versionHandler, which decides whether to open UpdateDialog. Back has to be pressed twice
 * within two seconds to finish the activity.
 */
package com.sollario.manager.androidclient.ui.main;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.bean.VersionBean;
import com.sollario.manager.androidclient.material.MaterialListFragment;
import com.sollario.manager.androidclient.ui.course.CourseListFragment;
import com.sollario.manager.androidclient.ui.main.fragments.HomeFragment;
import com.sollario.manager.androidclient.ui.update.UpdateDialog;
import com.sollario.manager.androidclient.ui.usercenter.usercenter.UserMineFragment;
import com.sollario.manager.androidclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    private MainViewModel mMainViewModel;

    /**
     * True for 2000 ms after a back press; a second press inside that window finishes the
     * activity.
     */
    private boolean mExitApp = false;
    private Handler mHandler = new Handler();


    /**
     * Keyed by the tab view ids, so onClick can use v.getId() both to pick the case and to look up
     * the fragment.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();

    private LinearLayout ll_1, ll_2, ll_3, ll_4;

    private List<View> tableViewList = new ArrayList<>(4);

    public View fragmentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // ViewModelProviders.of(this) returns the same MainViewModel across configuration changes.
        // addObserver makes its @OnLifecycleEvent methods run on this activity's lifecycle.
        mMainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        this.getLifecycle().addObserver(mMainViewModel);
        // The request starts before subscribeMainInfo observes. LiveData keeps its last value and
        // delivers it once the observer is active, so a reply that arrives early is not lost.
        mMainViewModel.getVersion();
        // Each fragment is created once here and reused on every tab switch, so it keeps its state
        // while hidden.
        mFragments.put(R.id.ll_1, HomeFragment.newInstance(""));
        mFragments.put(R.id.ll_2, MaterialListFragment.newInstance(0,0,0));
        mFragments.put(R.id.ll_3, CourseListFragment.newInstance());
        mFragments.put(R.id.ll_4, UserMineFragment.newInstance());
        initView();
        for (View tabView : tableViewList) {
            tabView.setSelected(false);
        }
        ll_1.setSelected(true);
        switchFragment(mFragments.get(R.id.ll_1));
        subscribeMainInfo();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, but only when a member id is stored.
        if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
            mMainViewModel.getAnalysis();
        }
    }

    private void initView() {
        fragmentView = findViewById(R.id.main_container);

        ll_1 = findViewById(R.id.ll_1);
        ll_1.setOnClickListener(this);
        tableViewList.add(ll_1);
        ll_2 = findViewById(R.id.ll_2);
        ll_2.setOnClickListener(this);
        tableViewList.add(ll_2);

        ll_3 = findViewById(R.id.ll_3);
        ll_3.setOnClickListener(this);
        tableViewList.add(ll_3);

        ll_4 = findViewById(R.id.ll_4);
        ll_4.setOnClickListener(this);
        tableViewList.add(ll_4);
    }

    @Override
    public void onBackPressed() {
        if (mExitApp) {
            finish();
        } else {
            ToastUtils.show(getApplicationContext(), " 再点击一次退出 森蜜");
        }
        mExitApp = true;
        // Each press schedules its own reset. Presses at 0 ms and 1500 ms finish the activity,
        // while a second press at 2500 ms only shows the toast again.
        mHandler.postDelayed(() -> mExitApp = false, 2000);
    }

    private void switchFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every fragment the manager holds is hidden first. The target is then shown if it was
        // already added, or added to main_container otherwise, so only it is visible after the
        // commit.
        List<Fragment> fragmentList = manager.getFragments();
        Log.e(TAG, "fragmentList size:" + fragmentList.size());
        for (Fragment f : fragmentList) {
            Log.e(TAG, "--->hide<---");
            transaction.hide(f);
        }
        if (fragmentList.contains(fragment)) {
            Log.e(TAG, "--->show<---");
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, fragment);
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void subscribeMainInfo() {
        mMainViewModel.getVersionCallback().observe(this, new Observer<VersionBean>() {
            @Override
            public void onChanged(@Nullable VersionBean bean) {
                // If isSuccessful is false, the server's msg is shown as a toast. A successful
                // reply with no data or no Android section does nothing.
                if(bean.isSuccessful()) {
                    VersionBean.VersionData data = bean.getData();
                    if (data != null) {
                        VersionBean.VersionData.VersionAndroid versionAndroid = data.getVersionAndroid();
                        if (versionAndroid != null) {
                            Log.e(TAG, "serviceVersion：" + versionAndroid.getAndroidVersion() + ";isForce:" + versionAndroid.getIsForce());
                            // The data goes to versionHandler as message what 1 rather than
                            // opening the dialog inside the observer.
                            Message message = new Message();
                            message.obj = data;
                            message.what = 1;
                            versionHandler.sendMessage(message);
                        }
                    }
                }else{
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }
            }
        });
    }

    /**
     * Created as a field while the activity is built on the main thread, so it uses the main
     * looper and can create UpdateDialog.
     */
    Handler versionHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1) {
                VersionBean.VersionData versionData = (VersionBean.VersionData) msg.obj;
                VersionBean.VersionData.VersionAndroid versionAndroid = versionData.getVersionAndroid();
                // isForce 0 skips the dialog even when the versions differ. Otherwise the dialog
                // opens only when the server version is not "1.0.24": isForce 1 with "1.0.25"
                // shows it, while isForce 1 with "1.0.24" only logs.
                if (versionAndroid.getIsForce() == 0) {
                    Log.e(TAG, "没有新版本 不更新");
                } else if (!"1.0.24".equals(versionAndroid.getAndroidVersion())) {
                    UpdateDialog updateDialog = new UpdateDialog(MainActivity.this, versionData);
                    updateDialog.showDialog();
                } else {
                    Log.e(TAG, "服务器版本和本地版本一致");
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // All tabs are deselected before the clicked one is selected, so only the clicked tab
        // stays selected.
        for (View tabView : tableViewList) {
            tabView.setSelected(false);
        }
        switch (v.getId()) {
            case R.id.ll_1:
                ll_1.setSelected(true);
                switchFragment(mFragments.get(R.id.ll_1));
                break;
            case R.id.ll_2:

                ll_2.setSelected(true);
                switchFragment(mFragments.get(R.id.ll_2));
                break;
            case R.id.ll_3:
                ll_3.setSelected(true);
                switchFragment(mFragments.get(R.id.ll_3));
                break;
            case R.id.ll_4:
                ll_4.setSelected(true);
                switchFragment(mFragments.get(R.id.ll_4));
                break;
        }
    }
}
