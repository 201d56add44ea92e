/*
 * Sends the earnings, income-log and withdrawal-account requests through MonsanHttp and posts each
 * result to its own LiveData, which screens observe through the read-only getters. The bean
 * requests (earnings, income log, adding an account) turn an error or connect timeout into a new
 * bean holding only a localized server-error or timeout message, so their observers always get a
 * value. The raw-string requests (account list, account detail, account update) use
 * LiveDataStringCallback, which only logs failures, so their observers hear nothing then.
 * postValue lets the network callbacks post from any thread; only the latest posted value is kept.
 */
package com.sollario.manager.androidclient.ui.earning;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.BaseBean;
import com.sollario.manager.androidclient.bean.EarnBean;
import com.sollario.manager.androidclient.bean.IncomeLogBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.constants.Constant;
import com.sollario.manager.androidclient.network.LiveDataStringCallback;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;

/**
 * 收益、收益明细与提现账户。Each request reports on its own LiveData; the bean streams get a bean
 * with only a message on failure, the raw-JSON streams get nothing.
 */
public class EarnViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "EarnViewModel";

    /**
     * The streams are never reset, so an observer added later still receives the last value
     * posted.
     */
    private MutableLiveData<EarnBean> mEarnCallback = new MutableLiveData<>();
    private MutableLiveData<IncomeLogBean> mIncomeCallback = new MutableLiveData<>();
    private MutableLiveData<String> mGetBankCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mAddBankCallback = new MutableLiveData<>();
    private MutableLiveData<String> mPutBankCallback = new MutableLiveData<>();
    private MutableLiveData<String> mAccountListCallback = new MutableLiveData<>();

    public EarnViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<EarnBean> getEarnCallback() {
        return mEarnCallback;
    }

    public LiveData<IncomeLogBean> getIncomeCallback() {
        return mIncomeCallback;
    }

    public LiveData<String> getGetBankCallback() {
        return mGetBankCallback;
    }

    public LiveData<BaseBean> getAddBankCallback() {
        return mAddBankCallback;
    }

    public LiveData<String> getPutBankCallback() {
        return mPutBankCallback;
    }

    public LiveData<String> getAccountListCallback() {
        return mAccountListCallback;
    }

    /**
     * 我的收益
     */
    public void requestEarnInfo() {
        // A plain GET with no parameters; every outcome ends on mEarnCallback.
        MonsanHttp.newCall().url(APIConst.REQUEST_BANLANCE_EARINGS).get().enqueue(new ObjectCallback<EarnBean>() {
            @Override
            public void onSuccess(EarnBean earnBean) {
                mEarnCallback.postValue(earnBean);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestEarnInfo onError:" + e.toString());
                EarnBean earnBean = new EarnBean();
                // The placeholder bean carries only the message, which screens show as a toast.
                earnBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mEarnCallback.postValue(earnBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestEarnInfo onConnectTimeOut:" + e.toString());
                EarnBean earnBean = new EarnBean();
                earnBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mEarnCallback.postValue(earnBean);
            }
        });
    }

    /**
     * 收益明细. type: "" all, "3" 培育津贴, "4" 零售收益; status: "" cumulative, "2" expected.
     */
    public void getIncomeDetail(int page, int pagesize, String type, String status) {
        // page and pagesize are sent as decimal strings, and type and status as given, with ""
        // meaning all or cumulative; e.g. page 1, pagesize 20, type "4", status "2" asks for the
        // first 20 expected retail entries.
        MonsanHttp.newCall().url(APIConst.REQUEST_BANLANCE_LOG)
                .putParam(Constant.API_KEY_PAGE, "" + page)
                .putParam(Constant.API_KEY_PAGESIZE, "" + pagesize)
                .putParam(Constant.API_KEY_TYPE, type)
                .putParam(Constant.API_KEY_STATUS, status)
                .get().enqueue(new ObjectCallback<IncomeLogBean>() {
            @Override
            public void onSuccess(IncomeLogBean incomeLogBean) {
                mIncomeCallback.postValue(incomeLogBean);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "getIncomeDetail onError:" + e.toString());
                IncomeLogBean incomeLogBean = new IncomeLogBean();
                incomeLogBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mIncomeCallback.postValue(incomeLogBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "getIncomeDetail onConnectTimeOut:" + e.toString());
                IncomeLogBean incomeLogBean = new IncomeLogBean();
                incomeLogBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mIncomeCallback.postValue(incomeLogBean);
            }
        });
    }

    /**
     * 提现账户列表
     */
    public void requestReflectAccountList() {
        // The reply is posted as raw JSON without changes; ApplyCashActivity reads errcode and
        // data itself.
        MonsanHttp.newCall().url(APIConst.REQUEST_REFLECT_ACCOUNT).get().enqueue(new LiveDataStringCallback(TAG, "requestReflectAccountList", mAccountListCallback));
    }

    /**
     * 提现账户详情
     */
    public void getReflectAccount(String id) {
        // The detail URL is the REQUEST_REFLECT_ACCOUNT_ base followed by the id and ".json"; e.g.
        // id "15" ends in "15.json".
        MonsanHttp.newCall().url(APIConst.REQUEST_REFLECT_ACCOUNT_ + id + ".json").get().enqueue(new LiveDataStringCallback(TAG, "getReflectAccount", mGetBankCallback));
    }

    /**
     * 添加提现账户
     */
    public void postReflectAccount(String attribute, String accountType, String name, String mobile, String account,
                                   String bankname, String remark, String identityCard, String license) {
        // Adding sends the form to the list endpoint and returns a BaseBean, unlike updating,
        // which returns raw JSON on mPutBankCallback.
        accountCall(APIConst.REQUEST_REFLECT_ACCOUNT, attribute, accountType, name, mobile, account, bankname, remark, identityCard, license)
                .post().enqueue(new ObjectCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mAddBankCallback.postValue(baseBean);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "postReflectAccount onError:" + e.toString());
                BaseBean baseBean = new BaseBean();
                baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mAddBankCallback.postValue(baseBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "postReflectAccount onConnectTimeOut:" + e.toString());
                BaseBean baseBean = new BaseBean();
                baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mAddBankCallback.postValue(baseBean);
            }
        });
    }

    /**
     * 修改提现账户
     */
    public void putReflectAccount(String id, String attribute, String accountType, String name, String mobile, String account,
                                  String bankname, String remark, String identityCard, String license) {
        // Updating sends the same parameters with PUT to the per-account URL that
        // getReflectAccount reads from.
        accountCall(APIConst.REQUEST_REFLECT_ACCOUNT_ + id + ".json", attribute, accountType, name, mobile, account, bankname, remark, identityCard, license)
                .put().enqueue(new LiveDataStringCallback(TAG, "putReflectAccount", mPutBankCallback));
    }

    /**
     * Shared by add and update so both send the same nine parameters, and each caller then picks
     * post or put. Empty strings are sent as given, as TeamFragment does for the identity card.
     */
    private MonsanHttp accountCall(String url, String attribute, String accountType, String name, String mobile, String account,
                                   String bankname, String remark, String identityCard, String license) {
        return MonsanHttp.newCall().url(url)
                .putParam(Constant.API_KEY_ATTRIBUTE, attribute)
                .putParam(Constant.API_KEY_ACCOUNTTYPE, accountType)
                .putParam(Constant.API_KEY_NAME, name)
                .putParam(Constant.API_KEY_MOBILE, mobile)
                .putParam(Constant.API_KEY_ACCOUNT, account)
                .putParam(Constant.API_KEY_BANKNAME, bankname)
                .putParam(Constant.API_KEY_REMARK, remark)
                .putParam(Constant.API_KEY_IDENTITYCARD, identityCard)
                .putParam(Constant.API_KEY_LICENSE, license);
    }
}
