/*
 * Loads the member's info, the recharge terms, the two membership agreement texts, and places a
 * recharge order, all asynchronously through MonsanHttp. Answers reach the UI only through three
 * LiveData streams that observers read via the getters. Member info arrives as a parsed bean. The
 * recharge terms and both agreement texts arrive as raw strings on the shared level stream. The
 * order result arrives on the recharge stream, so no request needs to run before another.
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
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.constants.Constant;
import com.sollario.manager.androidclient.network.LiveDataStringCallback;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;

/**
 * 代垫预付款充值与入会协议. Member info comes as a bean; the recharge info and the agreement texts
 * share the raw-JSON level stream, the recharge order has its own.
 */
public class UserViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "UserViewModel";

    /**
     * Receives a bean on every outcome: the server's bean on success, or a fresh bean carrying
     * only a localized message on error or timeout.
     */
    private MutableLiveData<MemberInfoBean> mMemberInfoCallback = new MutableLiveData<>();
    /**
     * Shared by requestUserRecharge, requestUserJoinMerchant and requestUserStandardMerchant. An
     * observer of getLevelCallback therefore gets all three answers with nothing marking which
     * request produced each.
     */
    private MutableLiveData<String> mLevelCallback = new MutableLiveData<>();
    /**
     * Written only by postRechargeCash.
     */
    private MutableLiveData<String> mRechargeCallback = new MutableLiveData<>();

    public UserViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<MemberInfoBean> getMemberInfoCallback() {
        return mMemberInfoCallback;
    }

    public LiveData<String> getLevelCallback() {
        return mLevelCallback;
    }

    public LiveData<String> getRechargeCallback() {
        return mRechargeCallback;
    }

    public void requestMemberInfo() {
        // postValue is used because it may be called from any thread, unlike setValue.
        MonsanHttp.newCall().url(APIConst.REQUEST_MEMBER_INFO).get().enqueue(new ObjectCallback<MemberInfoBean>() {
            @Override
            public void onSuccess(MemberInfoBean memberInfoBean) {
                mMemberInfoCallback.postValue(memberInfoBean);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestMemberInfo onError:" + e.toString());
                // Posting a bean instead of nothing lets the observer show the message without a
                // separate error stream.
                MemberInfoBean memberInfoBean = new MemberInfoBean();
                memberInfoBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mMemberInfoCallback.postValue(memberInfoBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestMemberInfo onConnectTimeOut:" + e.toString());
                MemberInfoBean memberInfoBean = new MemberInfoBean();
                memberInfoBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mMemberInfoCallback.postValue(memberInfoBean);
            }
        });
    }

    /**
     * 充值信息：等级、余额与各档充值条件
     */
    public void requestUserRecharge() {
        // The answer is handed to LiveDataStringCallback together with the level stream. TAG and
        // the method name are passed along with it.
        MonsanHttp.newCall().url(APIConst.REQUEST_BMIKECE_RECHARGE).get().enqueue(new LiveDataStringCallback(TAG, "requestUserRecharge", mLevelCallback));
    }

    /**
     * 会员入会协议
     */
    public void requestUserJoinMerchant() {
        // Goes to the same level stream as the recharge terms.
        MonsanHttp.newCall().url(APIConst.REQUEST_MERCHANT_JOIN).get().enqueue(new LiveDataStringCallback(TAG, "requestUserJoinMerchant", mLevelCallback));
    }

    /**
     * 会员行为规范细则
     */
    public void requestUserStandardMerchant() {
        // Goes to the same level stream as the other two text requests.
        MonsanHttp.newCall().url(APIConst.REQUEST_MERCHANT_STANDARD).get().enqueue(new LiveDataStringCallback(TAG, "requestUserStandardMerchant", mLevelCallback));
    }

    /**
     * 充值下单. level: 1 D级店, 2 SD级店, 3 成为正式D店店主, 0 无.
     */
    public void postRechargeCash(String amount, String level) {
        // POSTs amount and level as form parameters under the Constant keys, both passed through
        // as strings. The result goes to the recharge stream, separate from the level stream.
        MonsanHttp.newCall().url(APIConst.REQUEST_CASH_RECHARGE)
                .putParam(Constant.API_KEY_AMOUNT, amount)
                .putParam(Constant.API_KEY_LEVEL, level)
                .post().enqueue(new LiveDataStringCallback(TAG, "postRechargeCash", mRechargeCallback));
    }
}
