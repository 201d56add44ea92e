/*
 * Holds the live-room application screen's network state: each request method sends one HTTP call
 * through MonsanHttp and writes the reply into its own MutableLiveData, which callers read through
 * the matching getter. Calls that take a String callback (both application steps, withdraw and the
 * QiNiu token) post the response text unparsed. Calls that take an ObjectCallback (list, exist
 * check and detail) post the typed bean they receive. On error or timeout, every method except
 * requestQiNiuToken still posts a value built from a string resource, so the observer gets the
 * same type on success and failure.
 */
package com.sollario.manager.androidclient.ui.live;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.JsonArray;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.LiveDetailBean;
import com.sollario.manager.androidclient.bean.LiveItemBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;

import static com.sollario.manager.androidclient.network.LiveDataStringCallback.errorReply;

public class LiveViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "LiveViewModel";
    /**
     * Each holder below is written by one request method and handed out read-only through its
     * getter. postValue is used throughout, so writes may come from the HTTP callback thread. If
     * two replies arrive before the main thread runs, observers see only the later one.
     */
    private MutableLiveData<String> liveICallback = new MutableLiveData<>();
    private MutableLiveData<String> liveIICallback = new MutableLiveData<>();
    /**
     * liveDetailCallback and liveExistCallback hold the same bean type but are fed by different
     * endpoints, requestLiveDetail and requestLiveExist, so an observer of one never receives the
     * other's reply.
     */
    private MutableLiveData<LiveDetailBean> liveDetailCallback = new MutableLiveData<>();
    private MutableLiveData<LiveItemBean> liveListCallback = new MutableLiveData<>();
    private MutableLiveData<LiveDetailBean> liveExistCallback = new MutableLiveData<>();
    private MutableLiveData<String> liveWithdrawCallback = new MutableLiveData<>();
    private MutableLiveData<String> qiNiuCallback = new MutableLiveData<>();

    /**
     * Same object as the one passed to super; the callbacks below reach it through
     * getApplication().
     */
    private Application application;

    public LiveViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Runs only if this ViewModel is registered with a lifecycle through addObserver; nothing is
     * set up here, so the request methods work without it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    public LiveData<String> getLiveICallback() {
        return liveICallback;
    }

    public LiveData<String> getLiveIICallback() {
        return liveIICallback;
    }

    public LiveData<LiveDetailBean> getLiveDetailCallback() {
        return liveDetailCallback;
    }

    public LiveData<LiveItemBean> getLiveListCallback() {
        return liveListCallback;
    }

    public LiveData<LiveDetailBean> getLiveExistCallback() {
        return liveExistCallback;
    }

    public LiveData<String> getLiveWithdrawCallback() {
        return liveWithdrawCallback;
    }

    public LiveData<String> getQiNiuCallback() {
        return qiNiuCallback;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    //直播申请I 申请直播间权限
    public void postLiveI(String name,String nickname,String wechat,String certificate_type,String certificate_number,JsonArray certificate_picture,String type){
        // Step one of the application. makeJsonParam before post sends the fields as a JSON body,
        // so certificate_picture stays a JSON array instead of being flattened to text. Errors and
        // timeouts reach liveICallback as a reply with errcode -1 and the message to show.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_LIVE_APPLY)
                .putParam("name", name)
                .putParam("nickname", nickname)
                .putParam("wechat", wechat)
                .putParam("certificate_type", certificate_type)
                .putParam("certificate_number", certificate_number)
                .putParam("certificate_picture", certificate_picture)
                .putParam("type", type)
                .makeJsonParam()
                .post()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e(TAG, "postLiveI onSuccess:" + s);
                        // The response goes to observers exactly as received; no parsing or code
                        // check is done here.
                        liveICallback.postValue(s);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "postLiveI onError:" + e.toString());
                        // Errors and timeouts differ only in the string resource used:
                        // tips_server_error here, tips_connect_time_out in the timeout branch.
                        liveICallback.postValue(errorReply(getApplication(), R.string.tips_server_error));
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "postLiveI onConnectTimeOut:" + e.toString());
                        liveICallback.postValue(errorReply(getApplication(), R.string.tips_connect_time_out));
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // super runs first so the base StringCallback's handling of code and msg
                        // is kept; this override only adds a log line and posts nothing to
                        // liveICallback.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "postLiveI onBaseSuccess:" + msg);
                    }
                });
    }

    //直播申请II 主播详细信息
    public void postLiveII(JsonArray anchor_picture, String anchor_video, String update_id){
        // Step two of the application, also sent as a JSON body. update_id is passed through as
        // given. As in step one, a failure posts a reply with errcode -1 to liveIICallback.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_LIVEAPPLYANCHOR)
                .putParam("anchor_picture", anchor_picture)
                .putParam("anchor_video", anchor_video)
                .putParam("update_id", update_id)
                .makeJsonParam()
                .post()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e(TAG, "postLiveII onSuccess:" + s);
                        // Step two has its own holder, so an observer of step one never receives
                        // this reply.
                        liveIICallback.postValue(s);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "postLiveII onError:" + e.toString());
                        liveIICallback.postValue(errorReply(getApplication(), R.string.tips_server_error));
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "postLiveII onConnectTimeOut:" + e.toString());
                        liveIICallback.postValue(errorReply(getApplication(), R.string.tips_connect_time_out));
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "postLiveII onBaseSuccess:" + msg);
                    }
                });
    }
    //获取申请列表
    public void requestApplyList(int page, int pageSize){
        // page and pageSize are turned into strings by concatenation and sent as page and
        // pagesize, with no range check; for example, page 2 and pageSize 20 send "2" and "20".
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_LIVELIST)
                .putParam("page", ""+page)
                .putParam("pagesize", ""+pageSize)
                .get()
                .enqueue(new ObjectCallback<LiveItemBean>() {
                    @Override
                    public void onSuccess(LiveItemBean bean) {
                        Log.e(TAG, "requestApplyList onSuccess:" + bean);
                        // ObjectCallback hands over a LiveItemBean, so observers get the typed
                        // bean rather than text.
                        liveListCallback.postValue(bean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestApplyList onError:" + e.toString());
                        // A new bean is built for the failure with only msg set from the string
                        // resource, so the observer receives a LiveItemBean on both paths.
                        LiveItemBean errorBean = new LiveItemBean();
                        errorBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        liveListCallback.postValue(errorBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestApplyList onConnectTimeOut:" + e.toString());
                        LiveItemBean errorBean = new LiveItemBean();
                        errorBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        liveListCallback.postValue(errorBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestApplyList onBaseSuccess:" + msg);
                    }
                });
    }

    //获取直播间是否已申请
    public void requestLiveExist(){
        // Sends a GET with no parameters; the bean, or an error bean on failure, goes to
        // liveExistCallback, which is kept apart from liveDetailCallback.
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_LIVE_GET)
                .get()
                .enqueue(new ObjectCallback<LiveDetailBean>() {
                    @Override
                    public void onSuccess(LiveDetailBean bean) {
                        Log.e(TAG, "requestLiveExist onSuccess:" + bean);
                        liveExistCallback.postValue(bean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestLiveExist onError:" + e.toString());
                        // Same failure handling as requestApplyList, but with a LiveDetailBean
                        // that carries only msg.
                        LiveDetailBean errorBean = new LiveDetailBean();
                        errorBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        liveExistCallback.postValue(errorBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestLiveExist onConnectTimeOut:" + e.toString());
                        LiveDetailBean errorBean = new LiveDetailBean();
                        errorBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        liveExistCallback.postValue(errorBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestLiveExist onBaseSuccess:" + msg);
                    }
                });
    }
    //直播间申请详情
    public void requestLiveDetail(String id){
        // The path is REQUEST_COLLEGE_LIVE followed by id and ".json", so id "42" ends the URL in
        // "42.json". The id is neither checked nor encoded, and a null id becomes the text "null"
        // through string concatenation.
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_LIVE+id+".json")
                .get()
                .enqueue(new ObjectCallback<LiveDetailBean>() {
                    @Override
                    public void onSuccess(LiveDetailBean bean) {
                        Log.e(TAG, "requestLiveDetail onSuccess:" + bean);
                        // Two detail requests in flight share this holder, so the value alone does
                        // not say which id it belongs to, and the later reply replaces the earlier
                        // one.
                        liveDetailCallback.postValue(bean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestLiveDetail onError:" + e.toString());
                        LiveDetailBean errorBean = new LiveDetailBean();
                        errorBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        liveDetailCallback.postValue(errorBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestLiveDetail onConnectTimeOut:" + e.toString());
                        LiveDetailBean errorBean = new LiveDetailBean();
                        errorBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        liveDetailCallback.postValue(errorBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestLiveDetail onBaseSuccess:" + msg);
                    }
                });
    }

    //七牛云配置
    public void requestQiNiuToken(){
        // A POST with no parameters. The raw token response is posted only on success. Failures
        // leave qiNiuCallback unchanged.
        MonsanHttp.newCall().url(APIConst.REQUEST_ADMIN_QINIU_TOKEN)
                .post()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e(TAG, "requestQiNiuToken onSuccess:" + s);
                        // This is the only write to qiNiuCallback, and the token response is
                        // posted as unparsed text.
                        qiNiuCallback.postValue(s);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestQiNiuToken onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestQiNiuToken onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestQiNiuToken onBaseSuccess:" + msg);
                    }
                });
    }

    //撤回申请
    public void requestWithdraw(String id){
        // Uses the same path as requestLiveDetail, but with DELETE to withdraw the application.
        // A failure posts a reply with errcode -1 to liveWithdrawCallback.
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_LIVE+id+".json")
                .delete()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e(TAG, "requestWithdraw onSuccess:" + s);
                        // Only liveWithdrawCallback changes here; liveDetailCallback and
                        // liveListCallback keep their old values until their requests run again.
                        liveWithdrawCallback.postValue(s);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestWithdraw onError:" + e.toString());
                        liveWithdrawCallback.postValue(errorReply(getApplication(), R.string.tips_server_error));
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestWithdraw onConnectTimeOut:" + e.toString());
                        liveWithdrawCallback.postValue(errorReply(getApplication(), R.string.tips_connect_time_out));
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestWithdraw onBaseSuccess:" + msg);
                    }
                });
    }

}
