/*
 * Holds the home screen's data as LiveData streams and fills them with asynchronous HTTP requests
 * for home info, member info, the announcement unread count, the home message count and push id
 * registration. Each request method enqueues one call, and its callback pushes the outcome into
 * that request's own stream, which observers read through the read-only getters. Lifecycle start
 * events trigger part of these requests. Failures differ per request: two post a placeholder bean
 * carrying an error message, two only log, and the push id stream receives the exception text.
 */
package com.sollario.manager.androidclient.ui.main.fragments;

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

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.HomeBean;
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

/**
 * The annotated lifecycle methods below run only if an owner adds this instance as an observer of
 * its lifecycle.
 */
public class HomeViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "HomeViewModel";

    private Application application;

    /**
     * Each stream is private and mutable, and the getters expose it only as LiveData, so values
     * can change only from inside this class.
     */
    private MutableLiveData<HomeBean> mHomeInfoCallback = new MutableLiveData<>();

    private MutableLiveData<MemberInfoBean> mMemberInfoCallback = new MutableLiveData<>();

    private MutableLiveData<String> mUnReadCountCallback = new MutableLiveData<>();

    private MutableLiveData<String> mMessageCountCallback = new MutableLiveData<>();

    private MutableLiveData<String> mGeTuiCallback = new MutableLiveData<>();

    public HomeViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    /**
     * Every return to the foreground (ON_START) re-sends three
     * requests: home info, member info and the push id. The unread and message counts are not
     * included and must be requested by the caller.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // TextUtils.isEmpty treats a null and an empty member id alike; either one skips all three
        // requests.
        if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
            requestHomeInfo();
            requestMemberInfo();
            postPushId();
        }
    }

    public LiveData<HomeBean> getHomeInfoCallback() {
        return mHomeInfoCallback;
    }

    public LiveData<MemberInfoBean> getMemberInfoCallback() {
        return mMemberInfoCallback;
    }

    public LiveData<String> getUnReadCountCallback() {
        return mUnReadCountCallback;
    }

    public LiveData<String> getMessageCountCallback() {
        return mMessageCountCallback;
    }

    public LiveData<String> getGeTuiCallBack() {
        return mGeTuiCallback;
    }

    public void requestHomeInfo() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_HOMEPAGE)
                .get()
                .enqueue(new ObjectCallback<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        // postValue may be called from any thread, and LiveData hands the value to
                        // observers on the main thread. Posts that land before delivery replace
                        // each other, so only the latest reaches observers.
                        mHomeInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestHomeInfo onError:" + e.toString());
                        // An error becomes a new, otherwise empty bean whose msg holds a localized
                        // text. Observers thus get a HomeBean on every outcome and must tell
                        // failure from success by its contents, since there is no separate signal.
                        HomeBean bean = new HomeBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mHomeInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        // A timeout takes the same path with a different message string.
                        Log.e(TAG, "requestHomeInfo onConnectTimeOut:" + e.toString());
                        HomeBean bean = new HomeBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mHomeInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String result) {
                        // The superclass handling is kept; the override only adds an error-level
                        // log line with the raw response body.
                        super.onBaseSuccess(code, result);
                        Log.e(TAG, "requestHomeInfo onBaseSuccess:" + result);
                    }
                });
    }

    public void requestMemberInfo() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_MEMBER_INFO)
                .get()
                .enqueue(new ObjectCallback<MemberInfoBean>() {
                    @Override
                    public void onSuccess(MemberInfoBean bean) {
                        mMemberInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestMemberInfo onError:" + e.toString());
                        // Same placeholder scheme as requestHomeInfo: a bare MemberInfoBean
                        // carrying only the error text.
                        MemberInfoBean bean = new MemberInfoBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mMemberInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestMemberInfo onConnectTimeOut:" + e.toString());
                        MemberInfoBean bean = new MemberInfoBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mMemberInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String result) {
                        super.onBaseSuccess(code, result);
                        Log.e(TAG, "requestMemberInfo onBaseSuccess:" + result);
                    }
                });
    }

    //公告未读数量
    public void requestUnReadCount() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_ANNOUNCEMENTCOUNT)
                .putParam("client_id", "3")
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The raw response string is passed through unparsed, so observers must
                        // extract the count themselves.
                        mUnReadCountCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Failures are only logged and nothing is posted. Observers keep the
                        // previous value, or none, and get no sign that the request failed.
                        Log.e(TAG, "requestUnReadCount onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestUnReadCount onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String result) {
                        super.onBaseSuccess(code, result);
                        Log.e(TAG, "requestUnReadCount onBaseSuccess:" + result);
                    }
                });
    }

    public void requestHomeMessageCount() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_HOMEPAGEREFRESH)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Same as the unread count: the raw body goes out on success, while errors
                        // and timeouts are only logged.
                        mMessageCountCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestHomeMessageCount onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestHomeMessageCount onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String result) {
                        super.onBaseSuccess(code, result);
                        Log.e(TAG, "requestHomeMessageCount onBaseSuccess:" + result);
                    }
                });
    }


    public void postPushId() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_PUSH_ID)
                .putParam("pushId", PrefManager.getPrefString("pushId"))
                .putParam("appId", "3")
                .post()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // This stream uses setValue instead of postValue, and LiveData accepts
                        // setValue only on the main thread, so this callback must be delivered
                        // there.
                        mGeTuiCallback.setValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "postPushId onError:" + e.toString());
                        // Errors and timeouts put the exception text into the same stream as the
                        // success body. An observer receives a String either way and cannot tell
                        // the two apart by type.
                        mGeTuiCallback.setValue(e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "postPushId onConnectTimeOut:" + e.toString());
                        mGeTuiCallback.setValue(e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String result) {
                        super.onBaseSuccess(code, result);
                        Log.e(TAG, "postPushId onBaseSuccess:" + result);
                    }
                });

    }
}
