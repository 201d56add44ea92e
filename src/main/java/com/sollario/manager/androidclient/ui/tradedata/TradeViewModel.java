/*
 * Fetches trade summary data, trade order lists, member info and month calendar data, and delivers
 * each reply through its own LiveData stream. Every request method builds a GET call with
 * MonsanHttp, enqueues it, and lets the callback post one value to the matching MutableLiveData.
 * That value is the parsed bean on success, or a new bean holding only a localized message on
 * error or connect timeout. The streams are the only shared state, written only by the callbacks
 * and read through the getters. Requests run only when a caller invokes them, in any order.
 */
package com.sollario.manager.androidclient.ui.tradedata;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.bean.TradeBean;
import com.sollario.manager.androidclient.bean.TradeListBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;

import static com.sollario.manager.androidclient.network.LiveDataStringCallback.errorReply;

/**
 * Extends AndroidViewModel so the callbacks can load message strings with getApplication() without
 * holding an Activity.
 */
public class TradeViewModel extends AndroidViewModel implements LifecycleObserver {

    private final static String TAG = "TradeViewModel";
    private Application application;

    /**
     * One stream per request. A late observer still gets the last posted value, since LiveData
     * keeps it.
     */
    private MutableLiveData<TradeBean> mTradeInfoCallback = new MutableLiveData<>();
    private MutableLiveData<TradeListBean> mTradeListCallback = new MutableLiveData<>();
    /**
     * Filled by requestTransactionOrderListALL from the same endpoint as the filtered order list.
     * A separate stream keeps the unfiltered reply from overwriting the page shown by
     * mTradeListCallback's observers.
     */
    private MutableLiveData<TradeListBean> mTradeAllListCallback = new MutableLiveData<>();
    private MutableLiveData<MemberInfoBean> mMemberInfoCallback = new MutableLiveData<>();
    /**
     * The calendar reply stays a String because requestMonthOrderNum uses StringCallback; failures
     * place errorReply text here.
     */
    private MutableLiveData<String> mCalendarCallback = new MutableLiveData<>();


    public TradeViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // do nothing
    }

    /**
     * Exposed as LiveData, so screens can observe but not post through these getters.
     */
    public LiveData<TradeBean> getTradeInfoCallback() {
        return mTradeInfoCallback;
    }
    public LiveData<TradeListBean> getTradeListCallback() {
        return mTradeListCallback;
    }
    public LiveData<TradeListBean> getTradeAllListCallback() {
        return mTradeAllListCallback;
    }
    public LiveData<MemberInfoBean> getMemberInfoCallback() {
        return mMemberInfoCallback;
    }
    public LiveData<String> getCalendarCallback()  {return mCalendarCallback; }



    /**
     * 大学交易查询接口
     */
    public void requestTransactionInfo() {
        // Returns immediately after enqueueing; the trade summary reaches observers later, only
        // through mTradeInfoCallback.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_TRANSACTION)
                .get()
                .enqueue(new ObjectCallback<TradeBean>() {
                    @Override
                    public void onSuccess(TradeBean result) {
                        Log.e(TAG, "requestTransactionInfo onSuccess:" + result);
                        // postValue may be called from any thread and delivers on the main thread.
                        // If two replies land before delivery, only the later one is seen.
                        mTradeInfoCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestTransactionInfo onError:" + e.toString());
                        // A failure still posts a TradeBean, here an empty one carrying the
                        // tips_server_error text, so observers handle one type for both outcomes.
                        TradeBean bean = new TradeBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mTradeInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestTransactionInfo onConnectTimeOut:" + e.toString());
                        TradeBean bean = new TradeBean();
                        // A timeout uses the tips_connect_time_out text instead, letting the
                        // screen show a different message for a slow connection.
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mTradeInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // Base handling in ObjectCallback runs first; this override only adds a
                        // log line and posts nothing.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestTransactionInfo onBaseSuccess:" + msg);
                    }
                });
    }


    /**
     * 交易订单列表
     */
    public void requestTransactionOrderList(String page,String pageSize,String time,
                                String distrib_status,String level,String distrib_type){
        // The six arguments go out unchanged, with pageSize under the key "pagesize". For example,
        // requestTransactionOrderList("1", "20", ...) sends page=1 and pagesize=20.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_ORDERDETAIL)
                .putParam("page", page)
                .putParam("pagesize", pageSize)
                .putParam("time", time)
                .putParam("distrib_status", distrib_status)
                .putParam("level", level)
                .putParam("distrib_type", distrib_type)
                .get()
                .enqueue(new ObjectCallback<TradeListBean>() {
                    @Override
                    public void onSuccess(TradeListBean result) {
                        Log.e(TAG, "requestTransactionOrderList onSuccess:" + result);
                        // Each reply replaces the previous value, so a second page arrives alone.
                        // Merging pages is up to the observer.
                        mTradeListCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestTransactionOrderList onError:" + e.toString());
                        TradeListBean bean = new TradeListBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // Failure yields an empty TradeListBean carrying only the server-error
                        // message, posted to the filtered-list stream.
                        mTradeListCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestTransactionOrderList onConnectTimeOut:" + e.toString());
                        TradeListBean bean = new TradeListBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mTradeListCallback.postValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        // Logs the base message after the inherited handling; no value is posted
                        // from here.
                        Log.e(TAG, "requestTransactionOrderList onBaseSuccess:" + msg);
                    }
                });
    }


    /**
     * 全部交易订单列表
     */
    public void requestTransactionOrderListALL(){

        // Calls the order detail endpoint with no paging or filter parameters, and routes the
        // reply to the all-orders stream rather than the paged one.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_ORDERDETAIL)
                .get()
                .enqueue(new ObjectCallback<TradeListBean>() {
                    @Override
                    public void onSuccess(TradeListBean result) {
                        Log.e(TAG, "requestTransactionOrderListALL onSuccess:" + result);
                        mTradeAllListCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestTransactionOrderListALL onError:" + e.toString());
                        TradeListBean bean = new TradeListBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // Errors go to the all-orders stream as well, so observers of that stream
                        // are told the request failed.
                        mTradeAllListCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestTransactionOrderListALL onConnectTimeOut:" + e.toString());
                        TradeListBean bean = new TradeListBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mTradeAllListCallback.postValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestTransactionOrderListALL onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void requestMemberInfo() {
        // Uses the same member info endpoint as TeamDViewModel, but the reply lands only in this
        // model's own stream.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_MEMBER_INFO)
                .get()
                .enqueue(new ObjectCallback<MemberInfoBean>() {
                    @Override
                    public void onSuccess(MemberInfoBean result) {
                        // Posts the bean directly, without the success log the other requests
                        // write.
                        mMemberInfoCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestMemberInfo onError:" + e.toString());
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
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestMemberInfo onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 跟据年月获取日历信息的接口
     */
    public void requestMonthOrderNum(String time) {
        // time is sent unchanged under the key "time"; no format check happens here.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_CALENDAR)
                .putParam("time", time)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Posts the response text untouched; the observer is responsible for
                        // parsing it.
                        mCalendarCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors and timeouts post a reply with errcode -1 and the message to
                        // show, as the other requests post an error bean.
                        Log.e(TAG, "requestMonthOrderNum onError:" + e.toString());
                        mCalendarCallback.postValue(errorReply(getApplication(), R.string.tips_server_error));
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestMonthOrderNum onConnectTimeOut:" + e.toString());
                        mCalendarCallback.postValue(errorReply(getApplication(), R.string.tips_connect_time_out));
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // Inherited handling runs first, then a log line; mCalendarCallback
                        // receives nothing from this path.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestMonthOrderNum onBaseSuccess:" + msg);
                    }
                });
    }

}
