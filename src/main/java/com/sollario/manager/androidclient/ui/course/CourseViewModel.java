/*
 * Wraps the course, chapter, study-time and exam HTTP endpoints for the UI, and turns each
 * asynchronous reply into a value on its own LiveData. A caller observes one of the getters and
 * then calls the matching request method. MonsanHttp queues the request, and its callback later
 * posts the result with postValue, which may be called from a background thread. List, detail and
 * chapter replies arrive as parsed beans, while study-time, exam, answer and result replies arrive
 * as strings. Errors and timeouts post a value carrying a localized message instead of leaving the
 * observer without a reply.
 */
package com.sollario.manager.androidclient.ui.course;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.BaseBean;
import com.sollario.manager.androidclient.bean.CourseBean;
import com.sollario.manager.androidclient.bean.CourseChapterBean;
import com.sollario.manager.androidclient.bean.CourseDetailBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.ObjectCallback;
import com.sollario.manager.androidclient.network.StringCallback;

import static com.sollario.manager.androidclient.network.LiveDataStringCallback.errorReply;

/**
 * Extends AndroidViewModel so that getApplication() gives the callbacks a Context for resource
 * strings. It implements LifecycleObserver so the annotated hooks can be driven by any Lifecycle
 * it is added to.
 */
public class CourseViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "CourseViewModel";
    private Application application;
    /**
     * Each request kind has its own holder, and a request posts only to that holder, so observers
     * of one call never see another call's replies. Repeated calls of the same request share one
     * holder, which keeps only the value posted last.
     */
    private MutableLiveData<CourseBean> mCourseListCallback = new MutableLiveData<>();
    private MutableLiveData<CourseDetailBean> mCourseDetailCallback = new MutableLiveData<>();
    private MutableLiveData<CourseChapterBean> mCourseChapterCallback = new MutableLiveData<>();
    private MutableLiveData<String> mCourseDelayCallback = new MutableLiveData<>();
    private MutableLiveData<String> mCourseExamCallback = new MutableLiveData<>();
    private MutableLiveData<String> mCourseExamAnswerCallback = new MutableLiveData<>();
    private MutableLiveData<String> mExamResultCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mComponentCallback = new MutableLiveData<>();
    public CourseViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Each getter hands out its holder typed as LiveData rather than MutableLiveData, so callers
     * can observe it but cannot post to it through this reference.
     */
    public LiveData<BaseBean> getComponentCallback() {
        return mComponentCallback;
    }

    public LiveData<CourseBean> getCourseListCallback() {
        return mCourseListCallback;
    }

    public LiveData<CourseDetailBean> getCourseDetailCallback() {
        return mCourseDetailCallback;
    }

    public LiveData<CourseChapterBean> getCourseChapterCallback() {
        return mCourseChapterCallback;
    }

    public LiveData<String> getCourseDelayCallback() {
        return mCourseDelayCallback;
    }

    public LiveData<String> getCourseExamCallback() {
        return mCourseExamCallback;
    }

    public LiveData<String> getCourseExamAnswerCallback() {
        return mCourseExamAnswerCallback;
    }

    public LiveData<String> getExamResultCallback() {
        return mExamResultCallback;
    }

    /**
     * These hooks run only if this object is registered with addObserver on a Lifecycle, and both
     * bodies do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    /**
     * 查询课程列表的接口
     *
     * @param page     页码
     * @param pageSize 页面尺寸
     * @param type     课程类型
     * @param goodsId  员工组件id
     */
    public void requestCourseList(int page, int pageSize, String type, String goodsId) {
        // page and pageSize become strings by concatenation, so page 3 is sent as "3". opt is
        // always "all", and type and goodsId are passed through as given.
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_COURSE)
                .putParam("page", page + "")
                .putParam("pagesize", pageSize + "")
                .putParam("type", type)
                .putParam("opt", "all")
                .putParam("goods_id", goodsId)
                .get().enqueue(new ObjectCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean data) {
                // Posts the parsed bean unchanged, and observers read both its content and its
                // msg.
                mCourseListCallback.postValue(data);
            }

            @Override
            public void onError(Exception ex) {
                // A failed request still posts a bean: a new CourseBean whose msg is set to the
                // server-error text, so the screen can show a message instead of waiting.
                Log.e(TAG, "requestCourseList onError:" + ex.toString());
                CourseBean courseBean = new CourseBean();
                courseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mCourseListCallback.postValue(courseBean);
            }

            @Override
            public void onConnectTimeOut(Exception ex) {
                Log.e(TAG, "requestCourseList onConnectTimeOut:" + ex.toString());
                // A timeout takes the same path with the time-out text, so an observer tells the
                // two cases apart only by msg.
                CourseBean courseBean = new CourseBean();
                courseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mCourseListCallback.postValue(courseBean);
            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                // Keeps the base handling, then only logs. Nothing is posted here, so the list
                // observer gets no value from this callback.
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestCourseList onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * 查询我的学习-课程详情
     */
    public void requestCourseDetail(String courseId) {
        // The URL is the base path with the id and ".json" appended; courseId "42" makes the URL
        // end in "42.json". No parameters are added.
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_COURSEID + courseId + ".json")
                .get().enqueue(new ObjectCallback<CourseDetailBean>() {
            @Override
            public void onSuccess(CourseDetailBean data) {
                Log.e(TAG, "requestCourseDetail onSuccess:" + data);
                // Logs the bean's toString before posting it.
                mCourseDetailCallback.postValue(data);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "requestCourseDetail onError:" + ex.toString());
                // Same fallback as the list request: a fresh CourseDetailBean carrying only the
                // error message.
                CourseDetailBean bean = new CourseDetailBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mCourseDetailCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception ex) {
                Log.e(TAG, "requestCourseDetail onConnectTimeOut:" + ex.toString());
                CourseDetailBean bean = new CourseDetailBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mCourseDetailCallback.postValue(bean);
            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                // As in the list request, this only logs and posts nothing to the detail holder.
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestCourseDetail onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * 获取章节接口
     */
    public void requestChapterDetail(String chapterId) {
        // Built like the detail URL, so chapterId "5" makes the URL end in "5.json".
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_CHAPTERID + chapterId + ".json").get().enqueue(new ObjectCallback<CourseChapterBean>() {
            @Override
            public void onSuccess(CourseChapterBean data) {
                Log.e(TAG, "requestChapterDetail onSuccess:" + data);
                mCourseChapterCallback.postValue(data);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "requestChapterDetail onError:" + ex.toString());
                CourseChapterBean chapterBean = new CourseChapterBean();
                // The failure and timeout paths post a new CourseChapterBean whose msg holds the
                // matching localized text.
                chapterBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mCourseChapterCallback.postValue(chapterBean);
            }

            @Override
            public void onConnectTimeOut(Exception ex) {
                Log.e(TAG, "requestChapterDetail onConnectTimeOut:" + ex.toString());
                CourseChapterBean chapterBean = new CourseChapterBean();
                chapterBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mCourseChapterCallback.postValue(chapterBean);
            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                // Only logs; the chapter holder receives no value from this callback.
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestChapterDetail onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * 学习时长递交
     */
    public void requestLearningTime(String id, String time) {
        // Sent as a POST with a form body of id and learning_time, and time is passed through as
        // the caller's string.
        MonsanHttp.newCall().url(APIConst.REQUEST_LEARNING_RECORD)
                .putParam("id", id)
                .putParam("learning_time", time)
                .post().makeFormParam().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String content) {
                Log.e(TAG, "requestLearningTime onSuccess:" + content);
                // The raw response text is posted without parsing, and observers must interpret it
                // themselves.
                mCourseDelayCallback.postValue(content);
            }

            // Like the list, detail and chapter requests, a failure or timeout posts a reply carrying
            // the localized message, so an observer waiting on it is not left hanging.
            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "requestLearningTime onError:" + ex.toString());
                mCourseDelayCallback.postValue(errorReply(getApplication(), R.string.tips_server_error));
            }

            @Override
            public void onConnectTimeOut(Exception ex) {
                Log.e(TAG, "requestLearningTime onConnectTimeOut:" + ex.toString());
                mCourseDelayCallback.postValue(errorReply(getApplication(), R.string.tips_connect_time_out));
            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                // Only logs; the study-time holder gets nothing from this callback.
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestLearningTime onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * 点击开始考试
     */
    public void requestCollegeExam(String id) {
        // A GET to the exam path plus the id and ".json"; makeFormParam is applied although no
        // parameters are put.
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_EXAM + id + ".json")
                .get()
                .makeFormParam()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e(TAG, "requestCollegeExam onSuccess:" + content);
                        // Posts the raw exam text, which the observer parses.
                        mCourseExamCallback.postValue(content);
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.e(TAG, "requestCollegeExam onError:" + ex.toString());
                        mCourseExamCallback.postValue(errorReply(getApplication(), R.string.tips_server_error));
                    }

                    @Override
                    public void onConnectTimeOut(Exception ex) {
                        Log.e(TAG, "requestCollegeExam onConnectTimeOut:" + ex.toString());
                        mCourseExamCallback.postValue(errorReply(getApplication(), R.string.tips_connect_time_out));
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        // Only logs, so the exam holder receives no value here.
                        Log.e(TAG, "requestCollegeExam onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 交卷
     *
     * @param chapterId 当前章节ID
     * @param answer    答题结果
     * @param test      考试类型
     */
    public void requestCollegeExamAnswer(int chapterId, JsonObject answer, String test) {
        // chapterId is turned into a string the same way page is, answer goes in as a JsonObject,
        // and makeJsonParam selects a JSON body for the POST. test names the exam type.
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_EXAMANSWER)
                .putParam("chapter_id", chapterId + "")
                .putParam("answer", answer)
                .putParam("test", test)
                .post()
                .makeJsonParam()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String content) {
                        // Unlike the other string replies, a successful submission is posted
                        // without being logged.
                        mCourseExamAnswerCallback.postValue(content);
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.e(TAG, "requestCollegeExamAnswer onError:" + ex.toString());
                        // Both failure paths post an errorReply built from the Application context
                        // and the matching message resource.
                        mCourseExamAnswerCallback.postValue(errorReply(getApplication(), R.string.tips_server_error));
                    }

                    @Override
                    public void onConnectTimeOut(Exception ex) {
                        Log.e(TAG, "requestCollegeExamAnswer onConnectTimeOut:" + ex.toString());
                        mCourseExamAnswerCallback.postValue(errorReply(getApplication(), R.string.tips_connect_time_out));
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // Only logs; the answer holder gets no value from this callback.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestCollegeExamAnswer onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 查询考试结果
     */
    public void requestExamResult(int chapterId) {
        // chapterId is an int here, so 7 gives a URL ending in "7.json".
        MonsanHttp.newCall().url(APIConst.REQUEST_COLLEGE_EXAMRESULT + chapterId + ".json")
                .get()
                .makeFormParam()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String content) {
                        // On success the raw string is posted, on error or timeout a reply
                        // carrying the message.
                        mExamResultCallback.postValue(content);
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.e(TAG, "requestExamResult onError:" + ex.toString());
                        // Posts to the exam-result holder, which is kept apart from the answer
                        // holder, so a submit reply and a result reply never overwrite each other.
                        mExamResultCallback.postValue(errorReply(getApplication(), R.string.tips_server_error));
                    }

                    @Override
                    public void onConnectTimeOut(Exception ex) {
                        Log.e(TAG, "requestExamResult onConnectTimeOut:" + ex.toString());
                        mExamResultCallback.postValue(errorReply(getApplication(), R.string.tips_connect_time_out));
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // Only logs, leaving the result holder unchanged.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestExamResult onBaseSuccess:" + msg);
                    }
                });
    }
}
