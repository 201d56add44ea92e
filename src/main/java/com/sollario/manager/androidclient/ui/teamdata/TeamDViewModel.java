/*
 * Fetches team data, the team member list, member info and month calendar data from the server,
 * and hands each result to the UI through its own LiveData stream. Each request method builds a
 * GET call with MonsanHttp and enqueues it. Its callback then posts one value to the matching
 * MutableLiveData: the parsed bean on success, or a fresh bean holding only a localized message on
 * error or connect timeout. The five streams are the only shared state, written only by these
 * callbacks and read by screens through the getters. Nothing is fetched until a caller invokes a
 * request method, and the methods need no particular order.
 */
package com.sollario.manager.androidclient.ui.teamdata;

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
import com.sollario.manager.androidclient.bean.TeamDataBean;
import com.sollario.manager.androidclient.bean.TeamListBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;

import static com.sollario.manager.androidclient.network.LiveDataStringCallback.errorReply;

/**
 * Extends AndroidViewModel so the Application context is reachable through getApplication(), which
 * every failure callback uses to load its message string.
 */
public class TeamDViewModel extends AndroidViewModel implements LifecycleObserver {

    private final static String TAG = "TeamDViewModel";
    private Application application;

    /**
     * One stream per request. LiveData keeps its latest value, so an observer that subscribes
     * after a reply still receives that last bean, whether it holds data or an error message.
     */
    private MutableLiveData<TeamDataBean> mTeamInfoCallback = new MutableLiveData<>();
    private MutableLiveData<TeamListBean> mTeamListCallback = new MutableLiveData<>();
    /**
     * Fed by requestTeamMemberListALL from the same endpoint as the paged list. It is kept apart
     * so an unfiltered reply never replaces the filtered page that observers of mTeamListCallback
     * are showing.
     */
    private MutableLiveData<TeamListBean> mTeamAllListCallback = new MutableLiveData<>();
    private MutableLiveData<MemberInfoBean> mMemberInfoCallback = new MutableLiveData<>();
    /**
     * Holds the calendar reply as a String rather than a bean, because requestMonthOrderNum uses
     * StringCallback. On failure it gets the text that errorReply builds.
     */
    private MutableLiveData<String> mCalendarCallback = new MutableLiveData<>();


    public TeamDViewModel(@NonNull Application application) {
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
     * The getters return the streams typed as LiveData, so observers can read through this API but
     * not post; only the request callbacks write values.
     */
    public LiveData<TeamDataBean> getTeamInfoCallback() {
        return mTeamInfoCallback;
    }
    public LiveData<TeamListBean> getTeamListCallback() {
        return mTeamListCallback;
    }
    public LiveData<TeamListBean> getTeamAllListCallback() {
        return mTeamAllListCallback;
    }
    public LiveData<MemberInfoBean> getMemberInfoCallback() {
        return mMemberInfoCallback;
    }
    public LiveData<String> getCalendarCallback()  {return mCalendarCallback; }



    /**
     * 大学团队数据查询接口
     */
    public void requestTeamInfo() {
        // Because the call is enqueued, this method returns at once. The result arrives later in
        // the callback and reaches observers only through mTeamInfoCallback.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_TEAM)
                .get()
                .enqueue(new ObjectCallback<TeamDataBean>() {
                    @Override
                    public void onSuccess(TeamDataBean result) {
                        Log.e(TAG, "requestTeamInfo onSuccess:" + result);
                        // postValue hands the value to the main thread and may be called from any
                        // thread. If two replies post before the main thread runs, observers see
                        // only the later one.
                        mTeamInfoCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestTeamInfo onError:" + e.toString());
                        // On failure a new bean carries only the tips_server_error text, so
                        // observers receive the same type on success and failure and show the
                        // message instead of data.
                        TeamDataBean bean = new TeamDataBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mTeamInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestTeamInfo onConnectTimeOut:" + e.toString());
                        TeamDataBean bean = new TeamDataBean();
                        // A connect timeout is reported the same way but with the
                        // tips_connect_time_out text, so the UI can tell a timeout from a server
                        // error.
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mTeamInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // ObjectCallback's own handling of the code and message runs first. This
                        // override itself only logs and posts nothing to mTeamInfoCallback.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestTeamInfo onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 团队列表
     */
    public void requestTeamMemberList(String page,String pageSize,String activity_time,
                                           String create_time,String level,String month_amount,String month_expense){
        // All seven filters are sent as given under the server's key names, and one key differs
        // from its argument: pageSize goes out as "pagesize". For example,
        // requestTeamMemberList("2", "10", ...) sends page=2 and pagesize=10.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_TEAMMEMBER)
                .putParam("page", page)
                .putParam("pagesize", pageSize)
                .putParam("activity_time", activity_time)
                .putParam("create_time", create_time)
                .putParam("level", level)
                .putParam("month_amount", month_amount)
                .putParam("month_expense", month_expense)
                .get()
                .enqueue(new ObjectCallback<TeamListBean>() {
                    @Override
                    public void onSuccess(TeamListBean result) {
                        Log.e(TAG, "requestTeamMemberList onSuccess:" + result);
                        // Each reply replaces the stream's value, so loading another page delivers
                        // that page alone. Keeping earlier pages is left to the observer.
                        mTeamListCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestTeamMemberList onError:" + e.toString());
                        // Same error shape as the team info request: an empty list bean whose only
                        // content is the server-error message.
                        TeamListBean bean = new TeamListBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mTeamListCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestTeamMemberList onConnectTimeOut:" + e.toString());
                        TeamListBean bean = new TeamListBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mTeamListCallback.postValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // Runs the base handling first and adds only a log line; no value is
                        // posted here.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestTeamMemberList onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 全部团队列表
     */
    public void requestTeamMemberListALL(){
        // Calls the same endpoint as requestTeamMemberList but sends no paging or filter
        // parameters. The reply goes to the separate all-list stream, so it cannot overwrite a
        // paged result.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_TEAMMEMBER)
                .get()
                .enqueue(new ObjectCallback<TeamListBean>() {
                    @Override
                    public void onSuccess(TeamListBean result) {
                        Log.e(TAG, "requestTeamMemberListALL onSuccess:" + result);
                        mTeamAllListCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestTeamMemberListALL onError:" + e.toString());
                        TeamListBean bean = new TeamListBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // Failures post to the all-list stream too, so its observers learn of the
                        // error rather than waiting on a value that never comes.
                        mTeamAllListCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestTeamMemberListALL onConnectTimeOut:" + e.toString());
                        TeamListBean bean = new TeamListBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mTeamAllListCallback.postValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestTeamMemberListALL onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void requestMemberInfo() {
        // Each view model keeps its own mMemberInfoCallback, so member info fetched here reaches
        // only this model's observers, even though TradeViewModel calls the same endpoint.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_MEMBER_INFO)
                .get()
                .enqueue(new ObjectCallback<MemberInfoBean>() {
                    @Override
                    public void onSuccess(MemberInfoBean result) {
                        // Unlike the other success paths, this one posts without logging the reply
                        // first.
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
        // time is passed unchanged under the key "time". This method does not check its format, so
        // the caller must supply what the endpoint expects.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_CALENDAR)
                .putParam("time", time)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply string is posted exactly as received; parsing it into days and
                        // order counts is left to the observer.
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
                        // Like the bean requests, this runs the base handling and only logs,
                        // posting nothing to mCalendarCallback.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestMonthOrderNum onBaseSuccess:" + msg);
                    }
                });
    }

}
