/*
 * Loads material data for the screens. Each request method sends a GET through MonsanHttp and
 * hands the answer to one LiveData, which screens watch through the read-only getters. Material
 * types and material lists come from the same address with different parameters, and a share card
 * code comes from another. For the two MaterialBean requests, failures and timeouts still post a
 * bean whose message comes from string resources, so observers always get an answer. LiveData
 * keeps the last value and hands it to each new observer.
 */
package com.sollario.manager.androidclient.material;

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
import com.sollario.manager.androidclient.bean.MaterialBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;

public class MaterialViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "MaterialViewModel";
    /**
     * Each LiveData carries the answers of one request method only. The getters return them typed
     * as LiveData, so only this class can post to them.
     */
    private MutableLiveData<MaterialBean> mMaterialTypeListCallback = new MutableLiveData<>();
    private MutableLiveData<MaterialBean> mMaterialListCallback = new MutableLiveData<>();
    private MutableLiveData<String> extensionCodeCallback = new MutableLiveData<>();
    /**
     * Same object as getApplication(), which the callbacks use instead.
     */
    private Application application;

    public MaterialViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    public LiveData<MaterialBean> getMapTypeCallback(){
        return mMaterialTypeListCallback;
    }

    public LiveData<MaterialBean> getMListCallback(){
        return mMaterialListCallback;
    }

    public LiveData<String> getExtensionCodeCallback(){
        return extensionCodeCallback;
    }

    /**
     * Example: requestMapTypeList(1, 1, "1", 0) sends page=1, pagesize=1, type=1 and gid=0, each
     * int turned into its decimal text.
     */
    public void requestMapTypeList(int page,int pageSize,String type,int gid){
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_MATERIAL)
                .putParam("page", "" + page)
                .putParam("pagesize", "" + pageSize)
                .putParam("type", type)
                .putParam("gid", "" + gid)
                .get()
                .enqueue(new ObjectCallback<MaterialBean>() {
                    @Override
                    public void onSuccess(MaterialBean response) {
                        // postValue may be called from any thread and reaches observers on the
                        // main thread; if several posts arrive before then, only the last is
                        // delivered.
                        mMaterialTypeListCallback.postValue(response);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestMapTypeList onError:" + e.toString());
                        // A bean with only a message set, so the observer can show why the request
                        // failed.
                        MaterialBean mb = new MaterialBean();
                        mb.setMsg(getApplication().getString(R.string.tips_server_error));
                        mMaterialTypeListCallback.postValue(mb);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestMapTypeList onConnectTimeOut:" + e.toString());
                        MaterialBean mb = new MaterialBean();
                        mb.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mMaterialTypeListCallback.postValue(mb);
                    }

                    @Override
                    public void onBaseSuccess(int code, String message) {
                        // Only the base class handles this case; nothing is posted from it.
                        super.onBaseSuccess(code, message);
                    }
                });
    }

    /**
     * Uses the same address as requestMapTypeList, plus goods_id and filter. Its answers go to a
     * separate LiveData, so watchers of one never see the other's results.
     */
    public void requestMaterialList(int page, int pageSize, String type, int gid, int goodsId, String filter){
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COLLEGE_MATERIAL)
                .putParam("page", "" + page)
                .putParam("pagesize", "" + pageSize)
                .putParam("type", type)
                .putParam("gid", "" + gid)
                .putParam("goods_id", "" + goodsId)
                .putParam("filter", filter)
                .get()
                .enqueue(new ObjectCallback<MaterialBean>() {
                    @Override
                    public void onSuccess(MaterialBean response) {
                        mMaterialListCallback.postValue(response);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestMaterialList onError:" + e.toString());
                        MaterialBean mb = new MaterialBean();
                        mb.setMsg(getApplication().getString(R.string.tips_server_error));
                        mMaterialListCallback.postValue(mb);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestMaterialList onConnectTimeOut:" + e.toString());
                        MaterialBean mb = new MaterialBean();
                        mb.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mMaterialListCallback.postValue(mb);
                    }

                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG, "requestMaterialList onBaseSuccess:" + message);
                    }
                });
    }

    /**
     * Asks for a share card for the given material, with type fixed at 9; observers get the raw
     * response text.
     */
    public void requestImageCode(String material_id){
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_SHARECARD_GETCARD)
                .putParam("material_id", material_id)
                .putParam("type", "9")
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        extensionCodeCallback.setValue(response);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Failures and timeouts only log, so observers of extensionCodeCallback
                        // hear nothing when this request does not succeed.
                        Log.e(TAG, "requestImageCode onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestImageCode onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG, "requestImageCode onBaseSuccess：" + message);
                    }
                });
    }

    /**
     * These hooks run only when this object is added as an observer of a lifecycle; both are
     * empty.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }
}
