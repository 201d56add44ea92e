/*
 * Runs the login-related network requests and publishes each outcome through a LiveData that
 * screens observe. Every request method builds a MonsanHttp call, enqueues it, and on completion
 * stores either the parsed server bean or a new bean holding only a localized error message. The
 * LiveData fields are the only state, and each keeps its last value, so an observer that
 * subscribes later still receives the most recent result. Some LiveData fields are shared by two
 * request methods, so their observers cannot tell which call produced a value.
 */
package com.sollario.manager.androidclient.ui.usercenter.login;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.MonsanApplication;
import com.sollario.manager.androidclient.bean.BaseBean;
import com.sollario.manager.androidclient.bean.ImageCodeBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

public class LoginViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "LoginViewModel";

    /**
     * Holds the latest sign-in result. saveUserInfo reads it back, and clearUserInfo resets it to
     * null.
     */
    private MutableLiveData<SignInBean> mLoginCallback = new MutableLiveData<>();
    /**
     * Written by both signInRegister overloads.
     */
    private MutableLiveData<SignInBean> mRegisterCallback = new MutableLiveData<>();
    /**
     * Receives either the raw server response or an exception's text, both as plain strings.
     */
    private MutableLiveData<String> mGeTuiCallback = new MutableLiveData<>();
    /**
     * Written by both requestImageCode and requestImageCodeLogin.
     */
    private MutableLiveData<ImageCodeBean> mLoginImageCodeCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mLoginSMSCallback = new MutableLiveData<>();

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<SignInBean> getLoginCallback() {
        return mLoginCallback;
    }

    public LiveData<SignInBean> getRegisterCallback() {
        return mRegisterCallback;
    }

    public LiveData<ImageCodeBean> getLoginImageCodeCallback() {
        return mLoginImageCodeCallback;
    }

    public LiveData<BaseBean> getSMSCallBack() {
        return mLoginSMSCallback;
    }

    public LiveData<String> getGeTuiCallBack() {
        return mGeTuiCallback;
    }

    /**
     * 登录或注册接口
     * @param phone
     * @param SMSCode
     */
    public void signIn(String phone, String SMSCode) {
        // Sends the phone number and SMS code. Unlike the register calls, this chain calls
        // makeFormParam after post.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_LOGIN_MEMBER)
                .putParam("mobile", phone)
                .putParam("sms_str", SMSCode)
                .post()
                .makeFormParam()
                .enqueue(new ObjectCallback<SignInBean>() {

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "signIn onError:" + e.toString());
                        // The error bean carries only a message, so observers that check
                        // isSuccessful on it take their failure path and show this text.
                        SignInBean signInBean = new SignInBean();
                        signInBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mLoginCallback.postValue(signInBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "signIn onConnectTimeOut:" + e.toString());
                        SignInBean signInBean = new SignInBean();
                        signInBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mLoginCallback.postValue(signInBean);
                    }

                    @Override
                    public void onSuccess(SignInBean response) {
                        // setValue works only on the main thread, while the error paths use
                        // postValue, which hands the value over from any thread.
                        mLoginCallback.setValue(response);
                    }
                    @Override
                    public void onBaseSuccess(int status, String msg) {
                        super.onBaseSuccess(status, msg);
                        Log.e(TAG, "signIn onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 上报推送id - 个推id
     */
    public void postPushId(){
        // Reports the push id stored in preferences under "pushId", together with the fixed appId
        // "3".
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_PUSH_ID)
                .putParam("pushId", PrefManager.getPrefString("pushId"))
                .putParam("appId", "3")
                .post()
                .enqueue(new StringCallback() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "postPushId onError:" + e.toString());
                        // The exception text is published as if it were a response, so observers
                        // of getGeTuiCallBack cannot tell failure from success by type.
                        mGeTuiCallback.setValue(e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "postPushId onConnectTimeOut:" + e.toString());
                        mGeTuiCallback.setValue(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        mGeTuiCallback.setValue(response);
                    }
                    @Override
                    public void onBaseSuccess(int status, String msg) {
                        super.onBaseSuccess(status, msg);
                        Log.e(TAG, "postPushId onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 注册会员
     * @param memberId
     * @param inviteCode
     */
    public void signInRegister(String memberId, String inviteCode) {
        // Sends an empty "nick_name". The result is published to the same LiveData as the
        // three-argument overload.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_REGISTER_MEMBER)
                .putParam("member_id", memberId)
                .putParam("nick_name","")
                .putParam("invite_code", inviteCode)
                .post()
                .enqueue(new ObjectCallback<SignInBean>() {

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "signInRegister onError:" + e.toString());
                        SignInBean signInBean = new SignInBean();
                        signInBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mRegisterCallback.postValue(signInBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "signInRegister onConnectTimeOut:" + e.toString());
                        SignInBean signInBean = new SignInBean();
                        signInBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mRegisterCallback.postValue(signInBean);
                    }

                    @Override
                    public void onSuccess(SignInBean response) {
                        mRegisterCallback.setValue(response);
                    }
                    @Override
                    public void onBaseSuccess(int status, String msg) {
                        super.onBaseSuccess(status, msg);
                        Log.e(TAG, "signInRegister onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 注册会员
     * @param memberId
     * @param inviteCode
     * @param nickName
     */
    public void signInRegister(String memberId, String inviteCode, String nickName) {
        // Used by InviteNewActivity. The nickname goes under "name" rather than the "nick_name"
        // key the two-argument overload sends.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_REGISTER_MEMBER)
                .putParam("member_id", memberId)
                .putParam("name",nickName)
                .putParam("invite_code", inviteCode)
                .post()
                .enqueue(new ObjectCallback<SignInBean>() {

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "signInRegister onError:" + e.toString());
                        SignInBean signInBean = new SignInBean();
                        signInBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mRegisterCallback.postValue(signInBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "signInRegister onConnectTimeOut:" + e.toString());
                        SignInBean signInBean = new SignInBean();
                        signInBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mRegisterCallback.postValue(signInBean);
                    }

                    @Override
                    public void onSuccess(SignInBean response) {
                        mRegisterCallback.setValue(response);
                    }
                    @Override
                    public void onBaseSuccess(int status, String msg) {
                        super.onBaseSuccess(status, msg);
                        Log.e(TAG, "signInRegister onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 获取图像验证码
     */
    public void requestImageCode(String phone) {
        // Fetches an image captcha for the phone with a GET request. The result shares
        // mLoginImageCodeCallback with requestImageCodeLogin.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_LOGIN_IMAGE_VERCODE)
                .putParam("mobile", phone)
                .get()
                .enqueue(new ObjectCallback<ImageCodeBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestImageCode onError:" + e.toString());
                        ImageCodeBean imageCode = new ImageCodeBean();
                        imageCode.setMsg(getApplication().getString(R.string.tips_server_error));
                        mLoginImageCodeCallback.postValue(imageCode);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestImageCode onConnectTimeOut:" + e.toString());
                        ImageCodeBean imageCode = new ImageCodeBean();
                        imageCode.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mLoginImageCodeCallback.postValue(imageCode);
                    }

                    @Override
                    public void onSuccess(ImageCodeBean response) {
                        mLoginImageCodeCallback.setValue(response);
                    }
                    @Override
                    public void onBaseSuccess(int status, String msg) {
                        super.onBaseSuccess(status, msg);
                        Log.e(TAG, "requestImageCode onBaseSuccess：" + msg);
                    }
                });
    }

    /**
     * 获取图像验证码 - 登录
     */
    public void requestImageCodeLogin(String phone) {
        // Same request as requestImageCode plus the "is_login" parameter, and the result goes to
        // the same LiveData.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_LOGIN_IMAGE_VERCODE)
                .putParam("mobile", phone)
                .putParam("is_login", "1") //1-登录
                .get()
                .enqueue(new ObjectCallback<ImageCodeBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestImageCodeLogin onError:" + e.toString());
                        ImageCodeBean imageCode = new ImageCodeBean();
                        imageCode.setMsg(getApplication().getString(R.string.tips_server_error));
                        mLoginImageCodeCallback.postValue(imageCode);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestImageCodeLogin onConnectTimeOut:" + e.toString());
                        ImageCodeBean imageCode = new ImageCodeBean();
                        imageCode.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mLoginImageCodeCallback.postValue(imageCode);
                    }

                    @Override
                    public void onSuccess(ImageCodeBean response) {
                        mLoginImageCodeCallback.setValue(response);
                    }
                    @Override
                    public void onBaseSuccess(int status, String msg) {
                        super.onBaseSuccess(status, msg);
                        Log.e(TAG, "requestImageCodeLogin onBaseSuccess：" + msg);
                    }
                });
    }

    /**
     * 获取 --- 手机验证码
     * @param phone
     * @param imageCode
     */
    public void requestSMSVerifyCode(String phone, String imageCode) {
        // Requests an SMS code for the phone, sending the image captcha the user typed under
        // "captcha".
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_LOGIN_MESS_VERCODE)
                .putParam("mobile", phone)
                .putParam("captcha", imageCode)
                .post()
                .makeFormParam()
                .enqueue(new ObjectCallback<BaseBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestSMSVerifyCode onError:" + e.toString());
                        BaseBean baseBean = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mLoginSMSCallback.postValue(baseBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestSMSVerifyCode onConnectTimeOut:" + e.toString());
                        BaseBean baseBean = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mLoginSMSCallback.postValue(baseBean);
                    }

                    @Override
                    public void onSuccess(BaseBean response) {
                        mLoginSMSCallback.setValue(response);
                    }
                    @Override
                    public void onBaseSuccess(int status, String msg) {
                        super.onBaseSuccess(status, msg);
                        Log.e(TAG, "requestSMSVerifyCode onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * Does nothing when no sign-in has finished yet or after clearUserInfo has reset the value to
     * null.
     */
    public void saveUserInfo() {
        SignInBean signInBean = mLoginCallback.getValue();
        if (signInBean != null) {
            saveUserInfo(signInBean);
        }
    }

    /**
     * 退出登录
     */
    public void clearUserInfo() {
        // Observers of getLoginCallback receive null, so they must handle a null value. This must
        // be called on the main thread because it uses setValue.
        mLoginCallback.setValue(null);
    }

    private void saveUserInfo(SignInBean signInBean) {
        boolean isMonsanApplication = getApplication() instanceof MonsanApplication;
    }

}
