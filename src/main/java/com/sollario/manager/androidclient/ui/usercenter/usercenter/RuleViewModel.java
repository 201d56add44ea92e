/*
 * Fetches the three agreement texts over HTTP and exposes each result through its own LiveData.
 * Each request method enqueues a GET on its own endpoint and answers only into its matching
 * MutableLiveData, so observers can tell the agreements apart. Network errors and timeouts are
 * turned into a RuleBean carrying just a localized message, so the observer still gets something
 * to show. onBaseSuccess only logs beyond its super call.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.RuleBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;

public class RuleViewModel extends AndroidViewModel implements LifecycleObserver {


    /**
     * The mutable holders stay private; the getters hand out read-only LiveData so only this class
     * can publish results.
     */
    private MutableLiveData<RuleBean> mPlatformCallback = new MutableLiveData<>();
    private MutableLiveData<RuleBean> mSecretCallback = new MutableLiveData<>();
    private MutableLiveData<RuleBean> mLiveCallback = new MutableLiveData<>();


    private static final String TAG = "RuleViewModel";


    public RuleViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<RuleBean> getPlatformCallback() {
        return mPlatformCallback;
    }

    public LiveData<RuleBean> getSecretCallback() {
        return mSecretCallback;
    }

    public LiveData<RuleBean> getLiveCallback() {
        return mLiveCallback;
    }


    /**
     * Requests the platform agreement; the outcome lands in mPlatformCallback, which
     * RuleDetailActivity reads for type 17.
     */
    public void requestPlatformInfo() {
        MonsanHttp.newCall().url(APIConst.REQUEST_INFO_PLATFORM)
                .get().enqueue(new ObjectCallback<RuleBean>() {
            @Override
            public void onError(Exception exception) {
                Log.e(TAG, "requestPlatformInfo onError:" + exception.toString());
                // Error paths build a fresh bean whose only filled field is the message, so the
                // observer has text for its toast.
                RuleBean ruleBean = new RuleBean();
                ruleBean.setMsg(getApplication().getString(R.string.tips_server_error));
                // postValue hands the value over to the main thread, so it can be called from
                // whichever thread reports the failure.
                mPlatformCallback.postValue(ruleBean);
            }

            @Override
            public void onConnectTimeOut(Exception exception) {
                Log.e(TAG, "requestPlatformInfo onConnectTimeOut:" + exception.toString());
                RuleBean ruleBean = new RuleBean();
                // Timeouts get their own message resource, distinct from the generic server error
                // above.
                ruleBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mPlatformCallback.postValue(ruleBean);
            }

            @Override
            public void onSuccess(RuleBean ruleBean) {
                // setValue publishes at once, and LiveData only allows it on the main thread, so
                // this relies on onSuccess being delivered there.
                mPlatformCallback.setValue(ruleBean);
            }

            @Override
            public void onBaseSuccess(int code, String message) {
                // Keeps the base handling of this outcome and adds a log line; no value is posted,
                // so an observer gets nothing for this case.
                super.onBaseSuccess(code, message);
                Log.e(TAG, "requestPlatformInfo onBaseSuccess:" + message);
            }
        });
    }

    /**
     * Same flow as requestPlatformInfo, against the privacy endpoint and into mSecretCallback
     * (type 18).
     */
    public void requestPrivacyInfo() {
        MonsanHttp.newCall().url(APIConst.REQUEST_INFO_PRIVACY)
                .get().enqueue(new ObjectCallback<RuleBean>() {
            @Override
            public void onError(Exception exception) {
                Log.e(TAG, "requestPrivacyInfo onError:" + exception.toString());
                RuleBean ruleBean = new RuleBean();
                ruleBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mSecretCallback.postValue(ruleBean);
            }

            @Override
            public void onConnectTimeOut(Exception exception) {
                Log.e(TAG, "requestPrivacyInfo onConnectTimeOut:" + exception.toString());
                RuleBean ruleBean = new RuleBean();
                ruleBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mSecretCallback.postValue(ruleBean);
            }

            @Override
            public void onSuccess(RuleBean ruleBean) {
                mSecretCallback.setValue(ruleBean);
            }

            @Override
            public void onBaseSuccess(int code, String message) {
                super.onBaseSuccess(code, message);
                Log.e(TAG, "requestPrivacyInfo onBaseSuccess:" + message);

            }
        });
    }


    /**
     * 直播协议
     */
    public void requestLiveAgreement() {
        // Same flow again for the live agreement (type 19), answering into mLiveCallback.
        MonsanHttp.newCall().url(APIConst.REQUEST_GETCOMPILE_LIVE)
                .get().enqueue(new ObjectCallback<RuleBean>() {
            @Override
            public void onError(Exception exception) {
                Log.e(TAG, "requestLiveAgreement onError:" + exception.toString());
                RuleBean ruleBean = new RuleBean();
                ruleBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mLiveCallback.postValue(ruleBean);
            }

            @Override
            public void onConnectTimeOut(Exception exception) {
                Log.e(TAG, "requestLiveAgreement onConnectTimeOut:" + exception.toString());
                RuleBean ruleBean = new RuleBean();
                ruleBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mLiveCallback.postValue(ruleBean);
            }

            @Override
            public void onSuccess(RuleBean ruleBean) {
                mLiveCallback.setValue(ruleBean);
            }

            @Override
            public void onBaseSuccess(int code, String message) {
                super.onBaseSuccess(code, message);
                Log.e(TAG, "requestLiveAgreement onBaseSuccess:" + message);
            }
        });
    }
}
