/*
 * Application-scoped ViewModel base whose one shared operation fetches a token. requestToken posts
 * a member id. When the response has errcode "0", it stores data.token in preferences under
 * "token" and then notifies the caller. Any other errcode is shown to the user as a toast of
 * errmsg.
 */
package com.sollario.manager.androidclient.base;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.StringCallback;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "BaseViewModel";

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The callback fires only on the errcode "0" path; parse failures, timeouts, transport errors
     * and nonzero codes never reach it, so a caller waiting on it must handle those cases another
     * way.
     */
    public void requestToken(String memberId,TokenCallbackInterface callbackInterface){
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_GET_TOKEN)
                .putParam("member_id",memberId)
                .post().enqueueToken(new StringCallback() {


                    @Override
                    public void onBaseSuccess(int statusCode, String info) {
                        super.onBaseSuccess(statusCode, info);
                        Log.e(TAG, "requestToken onBaseSuccess:" + info);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString yields "" when the key is absent and turns a numeric 0
                            // into "0", so the string comparison below accepts either a number or
                            // a string zero.
                            String errCode = jsonObject.optString("errcode");
                            String errMsg = jsonObject.optString("errmsg");
                            if("0".equals(errCode)){
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                String tokenStr = dataObject.optString("token");
                                // The token is saved before tokenSuccess runs, so the callback can
                                // read it back from preferences.
                                PrefManager.setPrefString("token",tokenStr);
                                callbackInterface.tokenSuccess();
                            }else{
                                ToastUtils.show(getApplication(),errMsg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestToken onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestToken onError:" + e.toString());
                    }
                });
    }

    public interface TokenCallbackInterface{
        void tokenSuccess();
    }
}
