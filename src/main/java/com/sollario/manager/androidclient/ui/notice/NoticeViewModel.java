/*
 * Sends the notice list, notice type and notice detail GET requests through MonsanHttp and
 * publishes each result on its own LiveData, which callers observe through the read-only getters.
 * Results are posted with postValue, so the network callbacks can run off the main thread. Errors
 * and connection timeouts are turned into a new bean that carries only a localized message, so
 * observers get a value even on failure and must check it before reading data.
 */
package com.sollario.manager.androidclient.ui.notice;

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
import com.sollario.manager.androidclient.bean.BaseBean;
import com.sollario.manager.androidclient.bean.NoticeBean;
import com.sollario.manager.androidclient.bean.NoticeDetailBean;
import com.sollario.manager.androidclient.bean.NoticeTypeBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;

public class NoticeViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "NoticeViewModel";

    private Application application;

    /**
     * Each LiveData keeps only its latest value, and a newly registered observer receives that
     * value straight away.
     */
    private MutableLiveData<NoticeBean> mNoticeListCallback = new MutableLiveData<>();
    private MutableLiveData<NoticeTypeBean> mNoticeTypeCallback = new MutableLiveData<>();
    private MutableLiveData<NoticeDetailBean> mNoticeDetailCallback = new MutableLiveData<>();

    private MutableLiveData<BaseBean> mComponentCallback = new MutableLiveData<>();

    public NoticeViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    public LiveData<BaseBean> getComponentCallback() {
        return mComponentCallback;
    }

    public LiveData<NoticeBean> getNoticeListCallback() {
        return mNoticeListCallback;
    }

    public LiveData<NoticeTypeBean> getNoticeTypeCallback() {
        return mNoticeTypeCallback;
    }

    public LiveData<NoticeDetailBean> getNoticeDetailCallback() {
        return mNoticeDetailCallback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    /**
     * Page and size are sent as strings, so page 2 with size 10 becomes page="2", pagesize="10",
     * alongside the type.
     */
    public void requestAnnouncementList(int page, int pageSize, String type) {
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_ANNOUNCEMENT).putParam("page", page + "").
                putParam("pagesize", pageSize + "").putParam("type", type)
                .get().enqueue(new ObjectCallback<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean bean) {
                Log.e(TAG, "requestAnnouncementList onSuccess:" + bean);

                // postValue hands the value to the main thread. Several posts before it runs
                // collapse into the last one, so observers may miss an intermediate result.
                mNoticeListCallback.postValue(bean);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestAnnouncementList onError:" + e.toString());
                // The bean is empty apart from msg, so the fragment's observer takes its failure
                // branch and shows this message.
                NoticeBean bean = new NoticeBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mNoticeListCallback.postValue(bean);
            }


            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestAnnouncementList onConnectTimeOut:" + e.toString());
                NoticeBean bean = new NoticeBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mNoticeListCallback.postValue(bean);
            }

            // Only logs and defers to the superclass; nothing is posted to the LiveData from this
            // path here.
            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestAnnouncementList onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Takes no parameters, and results arrive on mNoticeTypeCallback with the same error and
     * timeout handling as the list request.
     */
    public void requestAnnouncementTypeList() {
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_ANNOUNCEMENTTYPE).get().enqueue(new ObjectCallback<NoticeTypeBean>() {
            @Override
            public void onSuccess(NoticeTypeBean bean) {
                Log.e(TAG, "requestAnnouncementTypeList onSuccess:" + bean);

                mNoticeTypeCallback.postValue(bean);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestAnnouncementTypeList onError:" + e.toString());
                NoticeTypeBean bean = new NoticeTypeBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mNoticeTypeCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestAnnouncementTypeList onConnectTimeOut:" + e.toString());
                NoticeTypeBean bean = new NoticeTypeBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mNoticeTypeCallback.postValue(bean);
            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestAnnouncementTypeList onBaseSuccess:" + msg);
            }
        });
    }

    public void requestAnnouncementDetail(String id) {
        // The URL is the base constant with the id and ".json" appended, so id "42" becomes base +
        // "42.json"; the id is inserted as given.
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_ANNOUNCEMENTID + id + ".json").get().enqueue(new ObjectCallback<NoticeDetailBean>() {
            @Override
            public void onSuccess(NoticeDetailBean bean) {
                Log.e(TAG, "requestAnnouncementDetail onSuccess:" + bean);

                mNoticeDetailCallback.postValue(bean);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestAnnouncementDetail onError:" + e.toString());
                NoticeDetailBean bean = new NoticeDetailBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mNoticeDetailCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestAnnouncementDetail onConnectTimeOut:" + e.toString());
                NoticeDetailBean bean = new NoticeDetailBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mNoticeDetailCallback.postValue(bean);
            }

            // Defers to the superclass without logging, unlike the other two requests.
            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
            }
        });
    }
}
