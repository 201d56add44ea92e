/*
 * Shows one course chapter's HTML in a WebView and reports study time through CourseViewModel.
 * onCreate asks for the chapter detail. When it arrives, the content is loaded and a countdown of
 * the chapter length starts, and the elapsed time is reported when the countdown ends. Elapsed
 * seconds build up in delaySeconds from spans measured against startMillis, and the count pauses
 * between onStop and onRestart. The back arrow, the dgLL button and the exam button also send a
 * report. The isBack and isKS flags then tell the report callback whether to close the screen,
 * open the exam or only reset the counter.
 */
package com.sollario.manager.androidclient.ui.course;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.CourseChapterBean;
import com.sollario.manager.androidclient.utils.StatusBarUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.widget.SimpleTipDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseArticleActivity extends FragmentActivity {

    private static final String TAG = "CourseArticleActivity";

    public static final String CHAPTER_ID = "chapter_id";
    public static final String CHAPTER_TITLE = "chapter_title";

    private WebView mWebView;
    private LinearLayout dgLL, ksLL,parentLL;
    private TextView titleTV;
    private ImageView backIV;

    private CourseViewModel courseViewModel;
    private SimpleTipDialog mSimpleProgress;

    private int serviceDelaySeconds; // 服务端返回的章节学习时长, 单位秒
    private CountDownTimer studyDownTimer;

    /**
     * Prepended ahead of startHtml when content is loaded, so this style block comes before the
     * DOCTYPE.
     */
    public static final String CSS_STYLE = "<style>* {font-size:12px;line-height:20px;}p {color:#FFFFFF;}</style>";
    private String startHtml = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0, user-scalable=no;\"/>"+
            "<style>p{ margin:0px;padding:0px;} img{width: 100%;height:auto !important}</style>"+
            "</head><body>";
    private String endHtml = "</body></html>";


    /**
     * Stays -1 when the extra is missing; only ids above zero trigger a detail request.
     */
    private int chapterId = -1;
    /**
     * Start of the span not yet added to delaySeconds; reset after a successful report, on the
     * exam click, when the countdown ends and on onRestart.
     */
    private long startMillis = System.currentTimeMillis();
    /**
     * Seconds not yet confirmed by the server; cleared only when a report returns errcode 0, so a
     * failed report's time is sent again with the next one.
     */
    private long delaySeconds = 0;
    /**
     * Set just before the back-press report so the next report callback finishes the activity
     * whatever the result.
     */
    private boolean isBack = false;
    /**
     * Set by the exam button; the next report callback clears it on every path except the back
     * path.
     */
    private boolean isKS = false;
    /**
     * Replaced by the "bgcolor" extra when present; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private String bgColor = "#2F5A59";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_article);
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        chapterId = getIntent().getIntExtra(CHAPTER_ID, -1);
        String color = getIntent().getStringExtra("bgcolor");
        if (color != null) {
            bgColor = color;
        }

        if (chapterId > 0) {
            courseViewModel.requestChapterDetail(chapterId + "");
        }

        // Views must be found before listeners are attached and before the observers, which use
        // mWebView, dgLL and ksLL.
        initView();

        initEvent();

        subscribeArticleInfo();

    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");

        // Adds whole seconds of the current span, e.g. 125400 ms gives 125 more.
        delaySeconds = (System.currentTimeMillis() - startMillis) / 1000 + delaySeconds;
        // startMillis is not reset because the activity finishes once the report returns.
        showProgress();
        isBack = true;
        courseViewModel.requestLearningTime("" + chapterId, delaySeconds + "");
    }

    private void initView() {

        StatusBarUtil.setStatusViewAttr(findViewById(R.id.view_need_offset),this);

        parentLL = findViewById(R.id.parentLL);
        parentLL.setBackgroundColor(Color.parseColor(bgColor));

        backIV = findViewById(R.id.iv_back);
        titleTV = findViewById(R.id.tv_title);
        titleTV.setText(getIntent().getStringExtra(CHAPTER_TITLE));
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(getResources().getColor(R.color.color_2F5A59));

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this same WebView; returning true stops the system from
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG,"onPageFinished"+url);
                // Runs after every page load and forces the body text fill colour to white, over
                // any colour set in the content.
                mWebView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.webkitTextFillColor='#ffffff'};getSub();");
            }
        });

        dgLL = findViewById(R.id.dgLL);
        ksLL = findViewById(R.id.ksLL);

    }

    private void initEvent() {

        // The back arrow and dgLL both go through onBackPressed, so each reports time and then
        // closes the screen.
        backIV.setOnClickListener(v -> onBackPressed());
        dgLL.setOnClickListener(v -> onBackPressed());
        ksLL.setOnClickListener(v -> {
            isKS = true;
            // Folds the current span in and restarts it; for example, a click 90500 ms after
            // startMillis adds 90 seconds.
            delaySeconds = (System.currentTimeMillis() - startMillis) / 1000 + delaySeconds;
            startMillis = System.currentTimeMillis();
            showProgress();
            courseViewModel.requestLearningTime("" + chapterId, delaySeconds + "");
        });
    }

    private void showStudyTime(int length) { // 单位是秒

        // Runs three seconds past the study length; 600 seconds gives 603000 ms, with a tick each
        // second.
        studyDownTimer = new CountDownTimer((length*1000)+3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Splits the remaining time into units; 3725000 ms gives 0 days, 1 hour, 2 minutes
                // and 5 seconds.
                long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                long hour = (millisUntilFinished - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long min = ((millisUntilFinished - day * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000) )/ (60 * 1000);
                long s = (millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - min * (60 * 1000))/1000;

            }

            @Override
            public void onFinish() {
                Log.e(TAG, "-onFinish-倒计时结束");
                // Adds the visible time since startMillis, so the report carries every unconfirmed
                // second.
                delaySeconds = delaySeconds + ((System.currentTimeMillis() - startMillis) / 1000);
                // The span is now in delaySeconds; should the report fail, it is not counted again.
                startMillis = System.currentTimeMillis();
                courseViewModel.requestLearningTime("" + chapterId, delaySeconds + "");
            }
        };
        studyDownTimer.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "-----onStop----退到后台");

        // Counts the time up to leaving the screen; onRestart then moves startMillis forward, so
        // background time is never added.
        delaySeconds = delaySeconds + ((System.currentTimeMillis() - startMillis) / 1000);

        if (studyDownTimer != null) {
            studyDownTimer.cancel();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "-----onRestart----回到前台");
        startMillis = System.currentTimeMillis();
        if (studyDownTimer != null) {
            // CountDownTimer.start restarts from the full duration, not from where cancel stopped
            // it.
            studyDownTimer.start();
        }
    }

    private void subscribeArticleInfo() {
        courseViewModel.getCourseChapterCallback().observe(this, resultBean -> {
            if (resultBean.isSuccessful()) {
                CourseChapterBean.ChapterData chapterData = resultBean.getData();
                if (chapterData != null) {
                    CourseChapterBean.ChapterInfo chapterInfo = chapterData.getInfo();
                    if (chapterInfo != null) {
                        // Wraps the content as CSS_STYLE, then the page head, the content and the
                        // closing tags, with no base URL.
                        mWebView.loadDataWithBaseURL(null,CSS_STYLE+startHtml+chapterInfo.getContent()+endHtml, "text/html", "UTF-8", null);
                    }

                    dgLL.setTag(R.id.object_tag, chapterInfo);
                    if (chapterInfo != null) {
                        // The exam button appears only when isExam is 1, and its tag holds the
                        // chapter that the report callback later uses for the exam screen.
                        if (chapterInfo.getIsExam() == 1) {
                            ksLL.setVisibility(View.VISIBLE);
                            ksLL.setTag(R.id.object_tag, chapterInfo);
                        } else {
                            ksLL.setVisibility(View.GONE);
                        }
                        // Length is read as minutes: 10 becomes 600 seconds for the countdown.
                        serviceDelaySeconds = (chapterData.getInfo().getLength()*60);
                        showStudyTime(serviceDelaySeconds);
                    }

                }

            } else {
                ToastUtils.show(getApplicationContext(), resultBean.getMsg());
            }

        });

        courseViewModel.getCourseDelayCallback().observe(this, json -> {

            dismissProgress();

            // On the back path the screen closes whether the report succeeded or not, and the rest
            // of the response is not read.
            if (isBack) {
                isBack = false;
                if (studyDownTimer != null) {
                    studyDownTimer.cancel();
                    studyDownTimer = null;
                }
                finish();
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if (errcode == 0) {
                        // The confirmed time is cleared and a new span begins, so the next report
                        // sends only time added after this one.
                        delaySeconds = 0;
                        startMillis = System.currentTimeMillis();
                        JSONObject data = jsonObject.optJSONObject("data");
                        // When "data" is missing, is_finish defaults to 0 and no exam opens.
                        int is_finish = data != null ? data.optInt("is_finish") : 0;
                        String learning_minute = data != null ? data.optString("learning_minute") : "";

                        if (isKS) {
                            isKS = false;
                            if (is_finish == 1) {

                                // The timer is stopped once the exam opens, so it sends no further
                                // reports for this chapter.
                                if (studyDownTimer != null) {
                                    studyDownTimer.cancel();
                                    studyDownTimer = null;
                                }

                                CourseChapterBean.ChapterInfo chapterInfo = (CourseChapterBean.ChapterInfo) ksLL.getTag(R.id.object_tag);
                                if (chapterInfo != null) {
                                    Intent intent = new Intent(this, CourseExamActivity.class);
                                    intent.putExtra("chapter_id", chapterInfo.getId());
                                    startActivity(intent);
                                }
                            }
                        }

                    } else {
                        // Clearing the flag keeps a later report, such as the countdown's, from
                        // being handled as an exam request.
                        isKS = false;
                        ToastUtils.show(getApplicationContext(), errmsg);
                    }
                }

            } catch (JSONException e) {
                isKS = false;
                Log.e(TAG, "json exception");
            }

        });
    }

    /**
     * The dialog is built once on first use and reused for each later report.
     */
    private void showProgress() {

        if (mSimpleProgress == null) {
            mSimpleProgress = new SimpleTipDialog.Builder(this).build();
        }

        mSimpleProgress.setMsg("正在加载");
        mSimpleProgress.showProgress();
        mSimpleProgress.show();
    }

    private void dismissProgress() {
        if (mSimpleProgress != null && mSimpleProgress.isShowing()) {
            mSimpleProgress.dismiss();
        }
    }

}
