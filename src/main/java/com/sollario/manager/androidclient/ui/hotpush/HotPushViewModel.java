/*
 * Sends HTTP requests through MonsanHttp and publishes each result on its own LiveData: goods tags
 * as a raw string, list pages, extension detail and share-card image codes. Callers invoke a
 * request method and observe the matching getter. On error or timeout, the list, detail and image
 * requests publish a new bean carrying only a localized message, so their observers also receive a
 * value when the call fails. The tag request only logs failures. Some results are delivered with
 * setValue and others with postValue, which changes which thread may run the callback.
 */
package com.sollario.manager.androidclient.ui.hotpush;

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
import com.sollario.manager.androidclient.bean.ExtensionDetailBean;
import com.sollario.manager.androidclient.bean.HotPushBean;
import com.sollario.manager.androidclient.bean.ImageCodeBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;

public class HotPushViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "HotPushViewModel";

    /**
     * The fields stay mutable only inside this class. The getters return them as read-only
     * LiveData, so only the request callbacks can emit values.
     */
    private MutableLiveData<String> extensionGoodsTagCallback = new MutableLiveData<>();
    private MutableLiveData<HotPushBean> hotPushCallback = new MutableLiveData<>();
    private MutableLiveData<ExtensionDetailBean> extensionDetailCallback = new MutableLiveData<>();
    private MutableLiveData<ImageCodeBean> extensionCodeCallback = new MutableLiveData<>();
    private Application application;

    /**
     * Takes the Application, as AndroidViewModel requires, so the default ViewModel factory can
     * create it and the callbacks can load string resources.
     */
    public HotPushViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    public LiveData<String> getGoodsTagCallback() {
        return extensionGoodsTagCallback;
    }

    public LiveData<HotPushBean> getHotPushCallback() {
        return hotPushCallback;
    }

    public LiveData<ExtensionDetailBean> getExtensionDetailCallback() {
        return extensionDetailCallback;
    }

    public LiveData<ImageCodeBean> getExtensionCodeCallback() {
        return extensionCodeCallback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    /**
     * 查询推广商品标签
     */
    public void requestExtensionGoodsTag() {
        // Issues a GET with no parameters. On failure nothing is published, so an observer of
        // getGoodsTagCallback receives no value.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_GOODS_TAG)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // postValue hands the string to the main thread, so this works on
                        // whichever thread the callback runs.
                        extensionGoodsTagCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestExtensionGoodsTag onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestExtensionGoodsTag onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String resp) {
                        super.onBaseSuccess(code, resp);
                    }
                });
    }

    /**
     * 查询推广列表
     *
     * @param page
     * @param size
     */
    public void requestExtensionIndex(int page, int size, String tid) {
        // Page, page size and tab id are all sent as string query parameters of a GET request.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_EXTENSION_INDEX)
                .putParam("page", page + "")
                .putParam("pagesize", size + "")
                .putParam("tid", tid)
                .get()
                .enqueue(new ObjectCallback<HotPushBean>() {
                    @Override
                    public void onSuccess(HotPushBean hotPushBean) {
                        Log.e(TAG, "requestExtensionIndex onSuccess==========");
                        // setValue is only valid on the main thread, so this delivery depends on
                        // the callback running there. The fragment's observer then runs
                        // immediately.
                        hotPushCallback.setValue(hotPushBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestExtensionIndex onError:" + e.toString());
                        // The fragment reads isSuccessful and getMsg from this bean to decide
                        // between updating rows and showing a toast.
                        HotPushBean hotPushBean = new HotPushBean();
                        hotPushBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        hotPushCallback.setValue(hotPushBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestExtensionIndex onConnectTimeOut:" + e.toString());
                        HotPushBean hotPushBean = new HotPushBean();
                        hotPushBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        hotPushCallback.setValue(hotPushBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String resp) {
                        super.onBaseSuccess(code, resp);
                    }
                });
    }

    /**
     * 查询推广详情
     *
     * @param id
     */
    public void requestExtensionInfo(String id) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_EXTENSION_INFO + id + ".json")
                .get()
                .enqueue(new ObjectCallback<ExtensionDetailBean>() {
                    @Override
                    public void onSuccess(ExtensionDetailBean v) {
                        Log.e(TAG, "requestExtensionInfo onSuccess:" + v);
                        // When several posts happen before the main thread runs, LiveData delivers
                        // only the last one.
                        extensionDetailCallback.postValue(v);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestExtensionInfo onError:" + e.toString());
                        ExtensionDetailBean detailBean = new ExtensionDetailBean();
                        detailBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        extensionDetailCallback.postValue(detailBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestExtensionInfo onConnectTimeOut:" + e.toString());
                        ExtensionDetailBean detailBean = new ExtensionDetailBean();
                        detailBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        extensionDetailCallback.postValue(detailBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String resp) {
                        super.onBaseSuccess(code, resp);
                        Log.e(TAG, "requestExtensionInfo onBaseSuccess:" + resp);
                    }
                });
    }

    public void requestImageCode(String goodsId) {
        // Sends the goods id and a fixed type parameter of "9" as a GET request for the share
        // card.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_SHARECARD_GETCARD)
                .putParam("goods_id", goodsId)
                .putParam("type", "9")
                .get()
                .enqueue(new ObjectCallback<ImageCodeBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestImageCode onError:" + e.toString());
                        ImageCodeBean imageCodeBean = new ImageCodeBean();
                        imageCodeBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        extensionCodeCallback.postValue(imageCodeBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestImageCode onConnectTimeOut:" + e.toString());
                        ImageCodeBean imageCodeBean = new ImageCodeBean();
                        imageCodeBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        extensionCodeCallback.postValue(imageCodeBean);
                    }

                    @Override
                    public void onSuccess(ImageCodeBean codeBean) {
                        // Success is delivered with setValue, unlike the failure paths above,
                        // which use postValue.
                        extensionCodeCallback.setValue(codeBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String resp) {
                        // Logs the raw response after the base callback has handled it.
                        super.onBaseSuccess(code, resp);
                        Log.e(TAG, "requestImageCode onBaseSuccess：" + resp);
                    }
                });
    }

}
