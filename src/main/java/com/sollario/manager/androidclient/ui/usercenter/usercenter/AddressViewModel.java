/*
 * Runs the address-book requests and turns each reply into a value on its own LiveData stream.
 * Each request method builds a call with MonsanHttp, enqueues it, and hands the outcome to an
 * anonymous callback; views observe the matching getter and read the result there. Failures and
 * timeouts are not thrown. Instead they post a fresh bean whose message holds a localized tip, so
 * an observer tells success from failure by the bean's contents. Fetching one address, editing and
 * deleting share a URL built from the id, and the HTTP verb picks the action; listing and adding
 * share another URL.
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
import com.sollario.manager.androidclient.bean.AddressBean;
import com.sollario.manager.androidclient.bean.AddressCopyBean;
import com.sollario.manager.androidclient.bean.AddressInfoBean;
import com.sollario.manager.androidclient.bean.AddressRegionBean;
import com.sollario.manager.androidclient.bean.BaseBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.GsonUtil;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;

public class AddressViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "AddressViewModel";

    /**
     * Each request has its own stream, so a reply to one call never reaches observers of another.
     * The fields are mutable here and are handed out only as read-only LiveData through the
     * getters below.
     */
    private MutableLiveData<AddressRegionBean> mAddressRegionCallback;
    private MutableLiveData<AddressCopyBean> mAddressCopyCallback;
    /**
     * This stream holds text rather than a bean, so any observer gets the reply as a String and
     * has to parse it.
     */
    private MutableLiveData<String> mAddressAddCallback;
    private MutableLiveData<AddressBean> mAddressGetCallback;
    private MutableLiveData<AddressInfoBean> mAddressInfoGetCallback;
    private MutableLiveData<BaseBean> mAddressDeleteCallback;
    private MutableLiveData<BaseBean> mAddressEditCallback;
    private MutableLiveData<BaseBean> mAddressDefaultCallback;

    /**
     * All streams are created here, before any request can be made, so the getters never return
     * null and views may attach observers before the first call. Each stream holds no value until
     * its request answers.
     */
    public AddressViewModel(@NonNull Application application) {
        super(application);
        mAddressRegionCallback = new MutableLiveData<>();
        mAddressCopyCallback = new MutableLiveData<>();
        mAddressAddCallback = new MutableLiveData<>();
        mAddressGetCallback = new MutableLiveData<>();
        mAddressInfoGetCallback = new MutableLiveData<>();
        mAddressDeleteCallback = new MutableLiveData<>();
        mAddressEditCallback = new MutableLiveData<>();
        mAddressDefaultCallback = new MutableLiveData<>();
    }

    /**
     * Returned as LiveData so observers cannot write into the stream; every call returns the same
     * object, so observers attached at different times share it.
     */
    public LiveData<AddressRegionBean> getRegionCallback() {
        return mAddressRegionCallback;
    }

    public LiveData<AddressBean> getAddressCallback() {
        return mAddressGetCallback;
    }

    public LiveData<AddressInfoBean> getAddressInfoCallback() {
        return mAddressInfoGetCallback;
    }

    public LiveData<String> getAddAddressCallback() {
        return mAddressAddCallback;
    }

    public LiveData<BaseBean> getDeleteAddressCallback() {
        return mAddressDeleteCallback;
    }

    public LiveData<BaseBean> getEditAddressCallback() {
        return mAddressEditCallback;
    }

    public LiveData<BaseBean> getDefaultAddressCallback() {
        return mAddressDefaultCallback;
    }

    public LiveData<AddressCopyBean> getAddressCopyCallback() {
        return mAddressCopyCallback;
    }

    /**
     * Sends the free-text address as the "address" form parameter by POST and publishes the parsed
     * result on the copy stream. Each finished reply overwrites the stream's value, so observers
     * see the newest reply to arrive, which need not belong to the newest request.
     */
    public void requestAddressParse(String address) {
        MonsanHttp.newCall().url(APIConst.REQUEST_ADDRESS_PARSE).putParam("address", address).post().enqueue(new ObjectCallback<AddressCopyBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestAddressParse onError:" + e.toString());
                // Builds a placeholder bean with only its message set here, from the server-error
                // string, so the observer still gets a value it can show.
                AddressCopyBean addressCopyBean = new AddressCopyBean();
                addressCopyBean.setMsg(getApplication().getString(R.string.tips_server_error));
                // postValue may be called from any thread and delivers later on the main thread;
                // if two posts land before delivery, only the last one is seen.
                mAddressCopyCallback.postValue(addressCopyBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestAddressParse onConnectTimeOut:" + e.toString());
                AddressCopyBean addressCopyBean = new AddressCopyBean();
                addressCopyBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mAddressCopyCallback.postValue(addressCopyBean);
            }

            @Override
            public void onSuccess(AddressCopyBean data) {
                // setValue, unlike the postValue used on the failure paths, must be called on the
                // main thread and delivers at once, so this path depends on onSuccess arriving
                // there.
                mAddressCopyCallback.setValue(data);

            }

            // Runs the base handling first, then logs the server's message at error level; this
            // override posts nothing to the stream itself.
            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestAddressParse onBaseSuccess:" + msg);
            }
        });
    }


    /**
     * Loads regions with a GET that carries the token read from SignInBean at the moment of the
     * call.
     */
    public void requestRegion() {
        MonsanHttp.newCall().url(APIConst.REQUEST_REGION)
                .putParam("token", SignInBean.getToken())
                .get().enqueue(new ObjectCallback<AddressRegionBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestRegion onError:" + e.toString());
                AddressRegionBean addressRegionBean = new AddressRegionBean();
                addressRegionBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mAddressRegionCallback.postValue(addressRegionBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestRegion onConnectTimeOut:" + e.toString());
                // A timeout differs from other failures only in the message text; both post the
                // same kind of bean with just the message set.
                AddressRegionBean addressRegionBean = new AddressRegionBean();
                addressRegionBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mAddressRegionCallback.postValue(addressRegionBean);
            }

            @Override
            public void onSuccess(AddressRegionBean data) {
                mAddressRegionCallback.setValue(data);

            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestRegion onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Lists addresses with a plain GET to the same URL that requestAddAddress posts to. Each reply
     * replaces the previous value on the stream.
     */
    public void requestGetAddress() {
        MonsanHttp.newCall().url(APIConst.REQUEST_ADD_GET_ADDRESS)
                .get().enqueue(new ObjectCallback<AddressBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestGetAddress onError:" + e.toString());
                AddressBean addressBean = new AddressBean();
                addressBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mAddressGetCallback.postValue(addressBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestGetAddress onConnectTimeOut:" + e.toString());
                AddressBean addressBean = new AddressBean();
                addressBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mAddressGetCallback.postValue(addressBean);
            }

            @Override
            public void onSuccess(AddressBean data) {
                mAddressGetCallback.setValue(data);

            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestGetAddress onBaseSuccess:" + msg);
            }
        });
    }


    /**
     * Builds the URL as the shared base plus the id plus ".json", so id "12" gives base +
     * "12.json", and also sends the id as a parameter. The id is concatenated as given, so a null
     * id yields "null.json".
     */
    public void requestGetAddressInfo(String id) {
        MonsanHttp.newCall().url(APIConst.REQUEST_PUT_DELETE_ADDRESS + id + ".json")
                .putParam("id", id)
                .get().enqueue(new ObjectCallback<AddressInfoBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestGetAddressInfo onError:" + e.toString());
                AddressInfoBean addressInfoBean = new AddressInfoBean();
                addressInfoBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mAddressInfoGetCallback.postValue(addressInfoBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestGetAddressInfo onConnectTimeOut:" + e.toString());
                AddressInfoBean addressInfoBean = new AddressInfoBean();
                addressInfoBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mAddressInfoGetCallback.postValue(addressInfoBean);
            }

            @Override
            public void onSuccess(AddressInfoBean data) {
                mAddressInfoGetCallback.setValue(data);

            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestGetAddressInfo onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Posts a new address with every field as a form parameter, is_default included as a string.
     * This is the only request whose stream receives the raw response text rather than a parsed
     * bean.
     */
    public void requestAddAddress(String consignee, String mobile, String province, String city, String district, String address, String zipcode, String card_name, String card_no, String is_default) {
        MonsanHttp.newCall().url(APIConst.REQUEST_ADD_GET_ADDRESS)
                .putParam("consignee", consignee)
                .putParam("mobile", mobile)
                .putParam("province", province)
                .putParam("city", city)
                .putParam("district", district)
                .putParam("address", address)
                .putParam("zipcode", zipcode)
                .putParam("card_name", card_name)
                .putParam("card_no", card_no)
                .putParam("is_default", is_default)
                .post().enqueue(new StringCallback() {
            // The add stream carries the raw response string. A failure posts the JSON of a bean
            // with only its message set, so it has no errcode.
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestAddAddress onError:" + e.toString());
                BaseBean baseBean = new BaseBean();
                baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mAddressAddCallback.postValue(GsonUtil.toJson(baseBean));
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestAddAddress onConnectTimeOut:" + e.toString());
                BaseBean baseBean = new BaseBean();
                baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mAddressAddCallback.postValue(GsonUtil.toJson(baseBean));
            }

            @Override
            public void onSuccess(String data) {
                // The body is passed on unparsed, so on success the stream gets exactly the
                // server's text.
                mAddressAddCallback.setValue(data);
            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestAddAddress onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Sends a PUT to the same id-based URL used for fetching and deleting, with the same fields as
     * requestAddAddress plus the id; the reply is parsed into a BaseBean on the edit stream.
     */
    public void requestEditAddress(String id, String consignee, String mobile, String province, String city, String district, String address, String zipcode, String card_name, String card_no, String is_default) {
        MonsanHttp.newCall().url(APIConst.REQUEST_PUT_DELETE_ADDRESS + id + ".json")
                .putParam("id", id)
                .putParam("consignee", consignee)
                .putParam("mobile", mobile)
                .putParam("province", province)
                .putParam("city", city)
                .putParam("district", district)
                .putParam("address", address)
                .putParam("zipcode", zipcode)
                .putParam("card_name", card_name)
                .putParam("card_no", card_no)
                .putParam("is_default", is_default)
                .put().enqueue(new ObjectCallback<BaseBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestEditAddress onError:" + e.toString());
                BaseBean baseBean = new BaseBean();
                baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mAddressEditCallback.postValue(baseBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestEditAddress onConnectTimeOut:" + e.toString());
                BaseBean baseBean = new BaseBean();
                baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mAddressEditCallback.postValue(baseBean);
            }

            @Override
            public void onSuccess(BaseBean data) {
                mAddressEditCallback.setValue(data);

            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestEditAddress onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Sends a DELETE to the id-based URL; the id goes both into the path and into the parameters,
     * as in the other id-based calls.
     */
    public void requestDeleteAddress(String id) {
        MonsanHttp.newCall().url(APIConst.REQUEST_PUT_DELETE_ADDRESS + id + ".json")
                .putParam("id", id)
                .delete().enqueue(new ObjectCallback<BaseBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestDeleteAddress onError:" + e.toString());
                BaseBean baseBean = new BaseBean();
                baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mAddressDeleteCallback.postValue(baseBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestDeleteAddress onConnectTimeOut:" + e.toString());
                BaseBean baseBean = new BaseBean();
                baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mAddressDeleteCallback.postValue(baseBean);
            }

            @Override
            public void onSuccess(BaseBean data) {
                mAddressDeleteCallback.setValue(data);

            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestDeleteAddress onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Sends a PUT with only the id to the REQUEST_DEFAULT_ADDRESS base plus id plus ".json", so id
     * "7" gives that base + "7.json". The reply goes to its own stream, apart from the edit
     * stream, although both calls are PUTs.
     */
    public void requestDefaultAddress(String id) {
        MonsanHttp.newCall().url(APIConst.REQUEST_DEFAULT_ADDRESS + id + ".json")
                .putParam("id", id)
                .put().enqueue(new ObjectCallback<BaseBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestDefaultAddress onError:" + e.toString());
                BaseBean baseBean = new BaseBean();
                baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mAddressDefaultCallback.postValue(baseBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestDefaultAddress onConnectTimeOut:" + e.toString());
                BaseBean baseBean = new BaseBean();
                baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mAddressDefaultCallback.postValue(baseBean);
            }

            @Override
            public void onSuccess(BaseBean data) {
                mAddressDefaultCallback.setValue(data);

            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestDefaultAddress onBaseSuccess:" + msg);
            }
        });
    }

}
