/*
 * Runs the paged Bmikece list request and publishes every outcome, success or failure, through a
 * single LiveData that the list fragment observes. A failure arrives as a new BmikeceBean carrying
 * only a message string, so observers read the result from the bean itself rather than from a
 * separate error channel.
 */
package com.sollario.manager.androidclient.ui.recharge;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.BmikeceBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;

public class RechargeViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "RechargeViewModel";
    /**
     * Shared by all requests from this view model, so an observer sees only the latest answer,
     * whichever page or type it belongs to.
     */
    private MutableLiveData<BmikeceBean> mBmikeceCallback = new MutableLiveData<>();

    public RechargeViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<BmikeceBean> getBmikeceCallback() {
        return mBmikeceCallback;
    }

    /**
     * Page, page size and type are sent as string query parameters of a GET request; the answer
     * comes back later on the LiveData, not as a return value.
     */
    public void requestBmikeceInfo(int page, int pagesize, String searchType) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_BMIKECE_LIST)
                .putParam("page", "" + page)
                .putParam("pagesize", "" + pagesize)
                .putParam("type", searchType)
                .get()
                .enqueue(new ObjectCallback<BmikeceBean>() {

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestBmikeceInfo onError:" + e.toString());
                        BmikeceBean bmikeceBean = new BmikeceBean();
                        bmikeceBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // postValue may be called from any thread and hands the value over to the
                        // main thread; if several values are posted before it runs, only the last
                        // is delivered.
                        mBmikeceCallback.postValue(bmikeceBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestBmikeceInfo onConnectTimeOut:" + e.toString());
                        BmikeceBean bmikeceBean = new BmikeceBean();
                        bmikeceBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mBmikeceCallback.postValue(bmikeceBean);
                    }

                    @Override
                    public void onSuccess(BmikeceBean bmikeceBean) {
                        // setValue delivers the value at once, but it is allowed only on the main
                        // thread.
                        mBmikeceCallback.setValue(bmikeceBean);
                    }

                    @Override
                    public void onBaseSuccess(int statusCode, String bodyString) {
                        super.onBaseSuccess(statusCode, bodyString);
                        Log.e(TAG, "requestBmikeceInfo onBaseSuccess:" + bodyString);
                    }
                });
    }

}
