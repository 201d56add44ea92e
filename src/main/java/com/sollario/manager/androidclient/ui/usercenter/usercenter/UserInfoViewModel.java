/*
 * Backs the user-center screens with a view model that fetches member info, course progress and
 * exam records, and posts profile and mobile-number edits. Each request method builds a MonsanHttp
 * call, enqueues it, and its callback hands the outcome to a dedicated LiveData with postValue, so
 * results can come from a worker thread and still reach observers on the main thread. The three
 * GET requests post a newly built bean carrying only a message on error or timeout, while the
 * three POST requests only log failures. When registered as a lifecycle observer, it reloads
 * member info on every resume while a member id is set.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.CProcessBean;
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.bean.MyTestBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;


public class UserInfoViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "UserInfoViewModel";

    /**
     * Each LiveData is created once in the constructor and never replaced, so observers attached
     * through the getters keep receiving later results.
     */
    private MutableLiveData<MemberInfoBean> mMemberInfoCallback;
    private MutableLiveData<CProcessBean> mCourseListCallback;
    private MutableLiveData<MyTestBean> mMyTestCallback;
    /**
     * Shared by postMemberInfo and postMemberInfoName, so an observer cannot tell which of the two
     * requests a posted string answers.
     */
    private MutableLiveData<String> mSaveInfoCallback;
    private MutableLiveData<String> mhelpInfoCallback;
    private MutableLiveData<String> mEditMobileCallback;


    private Application application;


    public UserInfoViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        mMemberInfoCallback = new MutableLiveData<>();
        mCourseListCallback = new MutableLiveData<>();
        mMyTestCallback = new MutableLiveData<>();
        mSaveInfoCallback = new MutableLiveData<>();
        mhelpInfoCallback = new MutableLiveData<>();
        mEditMobileCallback = new MutableLiveData<>();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    /**
     * Fires only if this object was added as an observer of a Lifecycle; a null or empty member id
     * skips the request, since TextUtils.isEmpty treats both alike.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        if(!TextUtils.isEmpty(SignInBean.getMemberId())){
            requestMemberInfo();
        }
    }

    /**
     * The getters return the read-only LiveData type, so only this class can post values.
     */
    public LiveData<MemberInfoBean> getMemberInfoCallback() {
        return mMemberInfoCallback;
    }

    public LiveData<CProcessBean> getCourseListCallback() {
        return mCourseListCallback;
    }

    public LiveData<MyTestBean> getMyTestCallback() {
        return mMyTestCallback;
    }

    public LiveData<String> getSaveMemberInfoCallback() {
        return mSaveInfoCallback;
    }
    public LiveData<String> getHelpInfoCallback(){
        return mhelpInfoCallback;
    }
    public LiveData<String> getEditMobileCallback(){
        return mEditMobileCallback;
    }
    /**
     * On success the parsed bean is posted as is; on error or timeout a new MemberInfoBean with
     * only msg set is posted instead, so observers tell failure from data by that message.
     */
    public void requestMemberInfo(){
        MonsanHttp.newCall().url(APIConst.REQUEST_MEMBER_INFO).get().enqueue(new ObjectCallback<MemberInfoBean>() {
            @Override
            public void onSuccess(MemberInfoBean memberInfoBean) {
                mMemberInfoCallback.postValue(memberInfoBean);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestMemberInfo onError:" + e.toString());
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

            // Delegates to the base callback and logs; nothing is posted here, so observers get no
            // value for this outcome.
            @Override
            public void onBaseSuccess(int code, String message) {
                super.onBaseSuccess(code, message);
                Log.e(TAG, "requestMemberInfo onBaseSuccess:" + message);
            }
        });
    }


    /**
     * page and page_size are sent as decimal strings under the keys page and pagesize, e.g. page 2
     * and page_size 10 give "2" and "10". Every page lands in the same LiveData, and postValue
     * keeps only the latest value if several arrive before the main thread runs.
     */
    public void requestCoursePrecessList(int page, int page_size){
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_LEARNINGPROCESS)
                .putParam("page",""+page)
                .putParam("pagesize",""+page_size)
                .get()
                .enqueue(new ObjectCallback<CProcessBean>() {
                    @Override
                    public void onSuccess(CProcessBean courseListBean) {
                        mCourseListCallback.postValue(courseListBean);
                    }

                    // A fresh CProcessBean carrying only the error tip replaces any data, so
                    // observers tell failure from a real page by its message.
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestCoursePrecessList onError:" + e.toString());
                        CProcessBean courseListBean = new CProcessBean();
                        courseListBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCourseListCallback.postValue(courseListBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestCoursePrecessList onConnectTimeOut:" + e.toString());
                        CProcessBean courseListBean = new CProcessBean();
                        courseListBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCourseListCallback.postValue(courseListBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG, "requestCoursePrecessList onBaseSuccess:" + message);
                    }
                });
    }

    /**
     * Same paging scheme as requestCoursePrecessList, e.g. page 1 and page_size 20 send "1" and
     * "20", with failures posted as a MyTestBean holding only a message.
     */
    public void requestMyTestList(int page, int page_size){
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_EXAMRECORD)
                .putParam("page",""+page)
                .putParam("pagesize",""+page_size)
                .get().enqueue(new ObjectCallback<MyTestBean>() {
            @Override
            public void onSuccess(MyTestBean myTestBean) {
                mMyTestCallback.postValue(myTestBean);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestMyTestList onError:" + e.toString());
                MyTestBean myTestBean = new MyTestBean();
                myTestBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mMyTestCallback.postValue(myTestBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestMyTestList onConnectTimeOut:" + e.toString());
                MyTestBean myTestBean = new MyTestBean();
                myTestBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mMyTestCallback.postValue(myTestBean);
            }

            @Override
            public void onBaseSuccess(int code, String message) {
                super.onBaseSuccess(code, message);
                Log.e(TAG, "requestMyTestList onBaseSuccess:" + message);
            }
        });
    }



    /**
     * Sends all five fields as a form POST whatever their values; the raw response string is
     * posted on success, while errors and timeouts are only logged, so observers receive nothing
     * when the save fails.
     */
    public void postMemberInfo(String avatar,String gender,String country,String province,String city){
        MonsanHttp.newCall().url(APIConst.REQUEST_SET_MEMBERINFO)
                .putParam("avatar",avatar)
                .putParam("gender",gender)
                .putParam("country",country)
                .putParam("province",province)
                .putParam("city",city)
                .makeFormParam()
                .post().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String string) {
                mSaveInfoCallback.postValue(string);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "postMemberInfo onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "postMemberInfo onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int code, String message) {
                super.onBaseSuccess(code, message);
                Log.e(TAG, "postMemberInfo onBaseSuccess:" + message);
            }
        });
    }

    /**
     * Reuses the same endpoint as postMemberInfo but sends only a name; with a null or empty name
     * the POST still goes out, just without a name field.
     */
    public void postMemberInfoName(String name){
        MonsanHttp mMonsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_SET_MEMBERINFO);
        if (!TextUtils.isEmpty(name)) {
            mMonsanHttp.putParam("name",name);
        }
        // makeFormParam comes after all putParam calls so the form holds every field added so far.
        mMonsanHttp.makeFormParam().post().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String string) {
                mSaveInfoCallback.postValue(string);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "postMemberInfoName onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "postMemberInfoName onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int code, String message) {
                super.onBaseSuccess(code, message);
                Log.e(TAG, "postMemberInfoName onBaseSuccess:" + message);
            }
        });
    }

    /**
     * mobile and sms_str are always put, even if empty; the reply goes to mEditMobileCallback,
     * keeping mobile edits apart from profile saves.
     */
    public void postMemberInfoMobile(String mobile,String smsCode){
        MonsanHttp mMonsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_EDIT_MOBILE);
        mMonsanHttp.putParam("mobile",mobile);
        mMonsanHttp.putParam("sms_str",smsCode);
        mMonsanHttp.makeFormParam().post().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String string) {
                mEditMobileCallback.postValue(string);
            }

            // Failures here are only logged, so an observer of getEditMobileCallback sees no value
            // when the edit fails.
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "postMemberInfoMobile onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "postMemberInfoMobile onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int code, String message) {
                super.onBaseSuccess(code, message);
                Log.e(TAG, "postMemberInfoMobile onBaseSuccess:" + message);
            }
        });
    }
}
