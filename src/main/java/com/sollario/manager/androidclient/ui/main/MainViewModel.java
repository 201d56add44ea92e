/*
 * Holds the main screen's network results as LiveData for MainActivity to observe, and runs
 * requests for bottom features, the app version and a college analysis. Each request posts to its
 * own holder only on success, through postValue; errors and timeouts are only logged, so observers
 * see no change on failure. MainActivity registers this object as a lifecycle observer, so init
 * and onResume run on its ON_CREATE and ON_RESUME events.
 */
package com.sollario.manager.androidclient.ui.main;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.manager.androidclient.bean.BaseBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.bean.VersionBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;

public class MainViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "MainViewModel";

    /**
     * Receives the raw text from requestMainBottomFeatures.
     */
    private MutableLiveData<String> mFeatureCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mComponentCallback = new MutableLiveData<>();
    /**
     * Written only by getVersion; MainActivity observes it in subscribeMainInfo.
     */
    private MutableLiveData<VersionBean> mVersionCallback = new MutableLiveData<>();
    /**
     * Written only by getAnalysis, which MainActivity calls from onStart when a member id is
     * stored.
     */
    private MutableLiveData<String> mAnalysisCallback = new MutableLiveData<>();

    private Application application;

    public MainViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        TextUtils.isEmpty(SignInBean.getMemberId());
    }

    public LiveData<BaseBean> getComponentCallback() {
        return mComponentCallback;
    }

    public LiveData<String> getFeatureCallback() {
        return mFeatureCallback;
    }

    public LiveData<VersionBean> getVersionCallback() {
        return mVersionCallback;
    }

    public LiveData<String> getAnalysisCallback() {
        return mAnalysisCallback;
    }

    /**
     * Request for bottom features
     */
    public void requestMainBottomFeatures() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_BOTTOM_FEATURES)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e(TAG, "requestMainBottomFeatures onSuccess:" + s);
                        mFeatureCallback.postValue(s);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestMainBottomFeatures onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestMainBottomFeatures onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                    }
                });
    }

    public void getVersion() {
        // app_client is always sent as college; the reply is parsed into a VersionBean by
        // ObjectCallback.
        MonsanHttp.newCall().url(APIConst.REQUEST_VERSION_UPGRADE)
                .putParam("app_client","college")
                .get()
                .enqueue(new ObjectCallback<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean bean) {
                        // The bean is posted whole with no check here; MainActivity's observer
                        // uses isSuccessful to choose between the update check and a toast.
                        mVersionCallback.postValue(bean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "onError: " + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "onConnectTimeOut: " + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // super runs first so the base callback's handling of code and msg is kept
                        // before the log line.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "getVersion onBaseSuccess: " + msg);
                    }
                });
    }

    public void getAnalysis() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_ANALYSIS)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // The response text is posted unparsed, and the request carries no
                        // parameters of its own.
                        mAnalysisCallback.postValue(s);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "getAnalysis: " + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "getAnalysis: " + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "getAnalysis onBaseSuccess: " + msg);
                    }
                });
    }

}
