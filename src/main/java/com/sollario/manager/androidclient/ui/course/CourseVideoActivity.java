/*
 * Plays one course chapter's video, shows the chapter and teacher details, and reports how long
 * the user studied it. onCreate reads the chapter id, asks CourseViewModel for the chapter, and
 * the chapter observer starts playback, the study countdown and a one-second position poll. Study
 * time is kept in two shared fields: startMillis marks the start of the span being counted and
 * delaySeconds holds seconds already banked. Time is banked on stop, back, exam click and
 * countdown end. Each bank is reported through requestLearningTime, whose single reply observer
 * uses the isBack and isKS flags to tell a leaving report and an exam report from a plain one. The
 * seek buttons read and write currentPosition, which the poll keeps refreshed from the seek bar.
 */
package com.sollario.manager.androidclient.ui.course;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.CourseChapterBean;
import com.sollario.manager.androidclient.glide.CornerTransform;
import com.sollario.manager.androidclient.utils.StatusBarUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.widget.SimpleTipDialog;

import commonplayer.CommonPlayer;
import commonplayer.listener.IPlayerListener;
import commonplayer.listener.OnNetListener;
import commonplayer.netstate.NetBus;
import commonplayer.netstate.NetCompat;
import commonplayer.util.Util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registered with NetBus in onCreate and removed in onDestroy; as IVideoButtonState the player
 * calls back into setButtonStateResource.
 */
public class CourseVideoActivity extends FragmentActivity implements NetBus.OnNetListener, View.OnClickListener, IVideoButtonState {
    private static final String TAG = "CourseVideoActivity";

    /**
     * Intent extra key for the chapter id, read here and also used to pass the chapter id to
     * CourseExamActivity.
     */
    public static final String CHAPTER_ID = "chapter_id";

    private CourseViewModel courseViewModel;

    /**
     * Stays -1 when the extra is missing; only a positive id triggers the chapter request.
     */
    private int chapterId = -1;

    /**
     * Set only by onIgnoreMobileNet and never cleared, so once chosen, onPrepared stops pausing
     * for network status.
     */
    private boolean ignoreNet; // 在没有 WiFi 的情况下，是否忽略网络状况继续播放

    private CommonPlayer player;

    private RelativeLayout relativeLayout;
    private LinearLayout backIV;
    private ImageView teacherHeadIV;
    private TextView courseTitleTV;
    private TextView courseIntroTV;

    private RelativeLayout bottomRL;
    private LinearLayout dgLL;
    private LinearLayout ksLL;

    private Button playForwardIV;
    private ImageView playPauseIV;
    private Button playBackIV;

    private TextView teacherNameTV;
    private TextView teacherIntroTV;

    // 默认快退15s的时间
    private int fastBackDuration = 15000;

    /**
     * Start of the span not yet banked; moved forward whenever a span is banked or the activity
     * returns to the foreground.
     */
    private long startMillis = System.currentTimeMillis();
    /**
     * Banked but unconfirmed seconds; zeroed only when a report comes back with errcode 0, so a
     * failed report is resent as part of the next total.
     */
    private long delaySeconds = 0;

    /**
     * Set by onBackPressed; the reply observer then finishes the activity whatever the reply says.
     */
    private boolean isBack = false;

    /**
     * Set by the exam button; cleared by the reply observer on success, on a non-zero errcode and
     * on a JSON failure.
     */
    private boolean isKS = false;

    /**
     * Chapter length converted to seconds, e.g. 20 minutes gives 1200.
     */
    private int serviceDelaySeconds;
    /**
     * Upper bound for forward seeks, set from the player duration in onPrepared.
     */
    private int videoLength;

    /**
     * Written by the position poll, which the Timer hands to the UI thread, and by the seek buttons.
     */
    private volatile AtomicInteger currentPosition = new AtomicInteger(0);

    /**
     * Drives the position poll; cancelled in onDestroy.
     */
    private Timer timer = new Timer();

    /**
     * Created per chapter load; cancelled in onStop, restarted in onRestart, and nulled when
     * leaving or opening the exam.
     */
    private CountDownTimer studyDownTimer;

    /**
     * Used with Color.parseColor, which throws IllegalArgumentException for an unparseable string,
     * so an intent color must be a valid color string.
     */
    private String bgColor = "#2F5A59";

    //关联状态栏
    private View mViewNeedOffset;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_video);
        // initView must run before initPlayer, which sets listeners on the seek buttons found in
        // initView.
        NetBus.getIns().addListener(this);
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        // Defaults to -1, in which case no request is made, no dialog shows and the detail views
        // stay empty.
        chapterId = getIntent().getIntExtra(CHAPTER_ID, -1);
        String color = getIntent().getStringExtra("bgcolor");
        // 未传入颜色时保留默认背景色
        if (color != null) {
            bgColor = color;
        }
        if (chapterId > 0) {
            // Dismissed by the chapter observer once the reply arrives.
            showProgress();
            courseViewModel.requestChapterDetail(chapterId + "");
        }
        initView();
        initPlayer();
        subscribeVideoInfo();
    }

    private void initView() {
        mViewNeedOffset = findViewById(R.id.view_need_offset);
        //状态栏
        StatusBarUtil.setStatusViewAttr(mViewNeedOffset, this);
        //布局
        relativeLayout = findViewById(R.id.relativeLayout);
        relativeLayout.setBackgroundColor(Color.parseColor(bgColor));
        backIV = findViewById(R.id.iv_back);

        player = findViewById(R.id.player);
        // Registered before playPauseIV is looked up, which is why setButtonStateResource checks
        // it for null.
        player.setIVideoButtonState(this);
        // Gives the player's middle button the same color as the page background.
        player.getControl().setMiddlePowerButtonColor(bgColor);

        courseTitleTV = findViewById(R.id.courseTitleTV);
        courseIntroTV = findViewById(R.id.courseIntroTV);

        bottomRL = findViewById(R.id.bottomRL);
        playPauseIV = findViewById(R.id.playPauseIV);
        // playPauseIV, dgLL and ksLL all reach the same onClick, which switches on the view id.
        playPauseIV.setOnClickListener(this);

        dgLL = findViewById(R.id.dgLL);
        dgLL.setOnClickListener(this::onClick);
        ksLL = findViewById(R.id.ksLL);
        ksLL.setOnClickListener(this::onClick);

        playBackIV = findViewById(R.id.playBackIV);
        playForwardIV = findViewById(R.id.playForwardIV);

        teacherHeadIV = findViewById(R.id.teacherHeadIV);
        teacherNameTV = findViewById(R.id.teacherNameTV);
        teacherIntroTV = findViewById(R.id.teacherIntroTV);

    }

    /**
     * Wires the network choice, the player's lifecycle callbacks and the two seek buttons.
     */
    private void initPlayer() {
        //播放器
        player.setLive(false);
        player.setOnNetListener(new OnNetListener() {
            @Override
            public void onIgnoreMobileNet() {
                ignoreNet = true;
            }
        }).setOnPlayerListener(new IPlayerListener() {
            @Override
            public void onLoading() {
                player.getControl().setState(0);
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                player.getControl().setState(3);
                playPauseIV.setImageResource(R.mipmap.icon_play);
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Pauses right after preparing when NetCompat reports status 2 and the user has
                // not chosen to ignore it; otherwise shows the normal control state.
                if (!ignoreNet && NetCompat.getStatus() == 2) {
                    player.pause();
                    player.getControl().setState(2);
                } else {
                    player.getControl().setState(1);
                }
                // Playback and seek buttons are enabled here, after the media is prepared and its
                // duration is known.
                playPauseIV.setEnabled(true);
                playBackIV.setEnabled(true);
                playForwardIV.setEnabled(true);
                videoLength = player.getDuration();
            }

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                player.getControl().setState(4);
                // Returns false so the error is reported as not handled by this listener.
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int w, int h, int sarNum, int sarDen) {
            }
        });

        // 快进、快退按键的触摸监听
        playForwardIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Locks the player's progress while the button is held; the release branch seeks
                // and unlocks it.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {//按下
                    Log.e(TAG, "快进 按下");
                    if (player != null) {
                        player.lockProgress(true);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    Log.e(TAG, "快进 弹起");
                    if (player != null) {
                        // Adds 15 s to the polled position and clamps to the video length, e.g.
                        // 50000 + 15000 = 65000, which becomes 60000 for a 60000 video.
                        currentPosition.set(currentPosition.get() + fastBackDuration);
                        if (currentPosition.get() >= videoLength) {
                            currentPosition.set(videoLength);
                        }
                        player.seekTo(currentPosition.get());
                        player.lockProgress(false);
                    }
                }
                // Returning false leaves the event unconsumed, so the button's normal touch
                // handling still runs.
                return false;
            }
        });

        playBackIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        //按下
                        Log.e(TAG, "快退 按下");
                        if (player != null) {
                            player.lockProgress(true);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        Log.e(TAG, "快退 弹起");
                        // Subtracts 15 s and clamps at zero, e.g. 10000 - 15000 = -5000, which
                        // becomes 0.
                        currentPosition.set(currentPosition.get() - fastBackDuration);
                        if (currentPosition.get() <= 0) {
                            currentPosition.set(0);
                        }
                        player.seekTo(currentPosition.get());
                        player.lockProgress(false);
                    }
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Counts down the chapter's study length plus 3 s, e.g. 1200 s gives 1,203,000 ms, and reports
     * the banked time when the countdown ends.
     */
    private void showStudyTime(int studySeconds) {
        studyDownTimer = new CountDownTimer(studySeconds * 1000 + 3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into units, e.g. 3,723,000 ms gives 0 days, 1 hour, 2
                // minutes and 3 seconds.
                long milliseconds = millisUntilFinished;
                long days = milliseconds / (1000 * 60 * 60 * 24);
                milliseconds = milliseconds - (days * (1000 * 60 * 60 * 24));
                long hours = (milliseconds) / (1000 * 60 * 60);
                milliseconds = milliseconds - (hours * (1000 * 60 * 60));
                long minutes = (milliseconds) / (1000 * 60);
                milliseconds = milliseconds - (minutes * (1000 * 60));
                long seconds = (milliseconds) / 1000;
            }

            @Override
            public void onFinish() {
                Log.e(TAG, "-onFinish-倒计时结束");
                // Adds the span since startMillis to the carried total. For example, 90 s before
                // a stop plus 30 s after a restart gives 120.
                delaySeconds = (System.currentTimeMillis() - startMillis) / 1000 + delaySeconds;
                // The span is now in delaySeconds; should the report fail, it is not counted again.
                startMillis = System.currentTimeMillis();
                Log.e(TAG, "delaySeconds:" + delaySeconds);
                // With isBack and isKS false, a successful reply here only zeroes the bank and
                // restarts the span.
                courseViewModel.requestLearningTime(chapterId + "", delaySeconds + "");
            }
        };
        studyDownTimer.start();
    }

    /**
     * Starts a poll every 1000 ms with no delay; it is called after a chapter loads, on the
     * play/pause click, and on an exam reply with the chapter unfinished.
     */
    private void initTimer() {
        if (timer != null) {
            // TimerTask runs on the Timer's own thread, hence the hop to the UI thread before the
            // player is read.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //获取指定位置，但不精确！
                    // Read on the UI thread, where finish releases the player.
                    runOnUiThread(() -> currentPosition.set(Util.getPosition(player.getControl().getSeekBarProgress(), player.getDuration())));
                }
            }, 0, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // Forwards the lifecycle so the player can resume its own playback state.
            player.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // The player is paused before the activity's own onPause runs.
            player.onPause();
        }
        super.onPause();
    }

    @Override
    public void onNetChange(int netState) {
        Log.e(TAG, "Network state-->" + netState);
        // Only logs the state; while finishing it returns at once.
        if (isFinishing()) {
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "-----onStop----退到后台");
        // Banks the foreground span before going to the background. onRestart moves startMillis
        // forward, so background time is never counted.
        delaySeconds = (System.currentTimeMillis() - startMillis) / 1000 + delaySeconds;
        if (studyDownTimer != null) {
            // Stops the countdown while in the background so it cannot report during that time.
            studyDownTimer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "-----onRestart----回到前台");
        // The span restarts now, so time spent in the background is left out of the next bank.
        startMillis = System.currentTimeMillis();
        if (studyDownTimer != null) {
            // CountDownTimer.start begins again from the full length, e.g. a fresh 1203 s, not
            // from where it was cancelled.
            studyDownTimer.start();
        }
    }

    /**
     * Attaches the two observers: one for chapter details and one for learning-time replies.
     */
    private void subscribeVideoInfo() {
        //订阅数据
        courseViewModel.getCourseChapterCallback().observe(this, bean -> {
            // The loading dialog is dismissed on every reply, successful or not.
            dismissProgress();
            if (bean.isSuccessful()) {
                CourseChapterBean.ChapterData data = bean.getData();
                if (data != null) {
                    CourseChapterBean.ChapterInfo chapterInfo = data.getInfo();
                    if (chapterInfo != null) {
                        courseTitleTV.setText(chapterInfo.getTitle());
                        courseIntroTV.setText(chapterInfo.getAbstractInfo());

                        String videoUrl = chapterInfo.getContent();

                        Log.e(TAG, "videoUrl---->" + videoUrl);
                        if (!TextUtils.isEmpty(videoUrl)) {
                            // A path without an http prefix gets the fixed base URL put in front;
                            // the teacher image is handled the same way.
                            if (!videoUrl.startsWith("http")) {
                                videoUrl = "https://cdn.app.example/" + videoUrl;
                            }
                            player.play(videoUrl);
                        } else {
                            // When the chapter has no content, a fixed default video is played
                            // instead.
                            videoUrl = "https://cdn.app.example/shop_applet/images/test.mp4";
                            player.play(videoUrl);
                        }

                        // Both buttons carry the chapter; the exam reply reads it back from ksLL.
                        dgLL.setTag(R.id.object_tag, chapterInfo);

                        Log.e(TAG, "chapterInfo.getIsExam():" + chapterInfo.getIsExam());
                        // The exam button shows only when getIsExam() is 1 and is hidden
                        // otherwise.
                        if (chapterInfo.getIsExam() == 1) {
                            ksLL.setVisibility(View.VISIBLE);
                            ksLL.setTag(R.id.object_tag, chapterInfo);
                        } else {
                            ksLL.setVisibility(View.GONE);
                        }


                        int studyMinutes = data.getInfo().getLength();
                        Log.e(TAG, "studyMinutes-->" + studyMinutes);
                        // The length is treated as minutes, e.g. 15 becomes 900 s for the
                        // countdown.
                        serviceDelaySeconds = studyMinutes * 60;
                        showStudyTime(serviceDelaySeconds);
                        // The countdown and the position poll start only after a successful
                        // chapter load.
                        initTimer();

                        //头像
                        RequestOptions requestOptions = new RequestOptions();
                        //设置圆角弧度
                        CornerTransform transformation = new CornerTransform(this, 6);
                        // The same default image serves as both placeholder and error image.
                        requestOptions.error(R.mipmap.glide_rectangle_default);
                        requestOptions.placeholder(R.mipmap.glide_rectangle_default);
                        requestOptions.transform(transformation);
                        requestOptions.circleCrop();

                        String imageUrl = chapterInfo.getTeacherImage();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            if (!imageUrl.startsWith("http")) {
                                imageUrl = "https://cdn.app.example/" + imageUrl;
                            }
                            Glide.with(this)
                                    .load(imageUrl)
                                    .apply(requestOptions)
                                    .into(teacherHeadIV);
                        } else {
                            // Shows the logo when no teacher image is given.
                            teacherHeadIV.setImageResource(R.mipmap.monsan_logo);
                        }
                        teacherNameTV.setText(chapterInfo.getTeacherName());
                        teacherIntroTV.setText(chapterInfo.getTeacherAbstract());
                    }
                }
            } else {
                // On a failed reply an empty URL is handed to the player and the server message is
                // shown.
                player.play("");
                ToastUtils.show(getApplicationContext(), bean.getMsg());
            }
        });

        // One observer serves every learning-time reply: back press, exam click and countdown end.
        courseViewModel.getCourseDelayCallback().observe(this, response -> {
            dismissProgress();
            // A back report ends the activity without reading the reply; the countdown is
            // cancelled so it cannot report again.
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
                JSONObject object = new JSONObject(response);
                if (object != null) {
                    int errcode = object.optInt("errcode");
                    String errmsg = object.optString("errmsg");
                    // errcode 0 confirms the bank, so it is zeroed and a new span starts.
                    if (errcode == 0) {
                        delaySeconds = 0;
                        startMillis = System.currentTimeMillis();
                        JSONObject data = object.optJSONObject("data");
                        int is_finish = data.optInt("is_finish");
                        data.optString("learning_minute");
                        // Only exam-triggered replies go further; countdown replies stop after
                        // resetting the bank.
                        if (isKS) {
                            isKS = false;
                            // is_finish 1 opens the exam with the chapter taken from ksLL's tag
                            // and stops the countdown.
                            if (is_finish == 1) {
                                if (studyDownTimer != null) {
                                    studyDownTimer.cancel();
                                    studyDownTimer = null;
                                }
                                CourseChapterBean.ChapterInfo chapterInfo = (CourseChapterBean.ChapterInfo) ksLL.getTag(R.id.object_tag);
                                if (chapterInfo != null) {
                                    Intent intent = new Intent(this, CourseExamActivity.class);
                                    intent.putExtra(CHAPTER_ID,
                                            chapterInfo.getId());
                                    startActivity(intent);
                                }
                            } else {
                                // Otherwise playback is toggled; since the exam click paused a
                                // playing video, this usually resumes it and restarts the poll.
                                if (player.isPlaying()) {
                                    player.pause();
                                    ((ImageView) player.findViewById(R.id.iv_player_play_pause)).setImageDrawable(getResources().getDrawable(R.drawable.lib_player_ic_play));
                                    playPauseIV.setImageResource(R.mipmap.icon_play);
                                } else {
                                    player.start();
                                    ((ImageView) player.findViewById(R.id.iv_player_play_pause)).setImageDrawable(getResources().getDrawable(R.drawable.lib_player_ic_pause));
                                    playPauseIV.setImageResource(R.mipmap.icon_pause);
                                    player.getControl().setContinueAgainControlPlay();
                                }
                                initTimer();
                            }
                        }
                    } else {
                        // On an error code the bank is kept for the next report and the message is
                        // shown.
                        isKS = false;
                        ToastUtils.show(getApplicationContext(), errmsg);
                    }
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON only clears the flag and logs; the bank is kept.
                isKS = false;
                Log.e(TAG, "json exception");
            }
        });
    }

    /**
     * Gives the back view the same behavior as the system back key.
     */
    public void onSelfBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape fills the screen and hides the surrounding views; portrait restores the fixed
        // player height and 12 dp margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;

            player.setLayoutParams(params);
            //隐藏导航栏
            bottomRL.setVisibility(View.GONE);
            mViewNeedOffset.setVisibility(View.GONE);
            courseTitleTV.setVisibility(View.GONE);
            backIV.setVisibility(View.GONE);
        } else {//竖屏
            params.height = (int) getResources().getDimension(R.dimen.commonPlayerHeight);
            params.leftMargin = Util.dip2px(this, 12);
            params.topMargin = Util.dip2px(this, 12);
            params.rightMargin = Util.dip2px(this, 12);
            params.bottomMargin = Util.dip2px(this, 12);

            player.setLayoutParams(params);
            //启动导航栏
            bottomRL.setVisibility(View.VISIBLE);
            mViewNeedOffset.setVisibility(View.VISIBLE);
            courseTitleTV.setVisibility(View.VISIBLE);
            backIV.setVisibility(View.VISIBLE);
        }
        if (player != null) {
            // The player is told about the new orientation after its layout params are set.
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        // If the player consumes the back press, nothing is banked or reported.
        if (player != null && player.onBackPress()) {
            return;
        }
        // Banks the last span; startMillis is left alone since the activity finishes once the
        // reply arrives.
        delaySeconds = (System.currentTimeMillis() - startMillis) / 1000 + delaySeconds;
        showProgress();
        isBack = true;
        // The activity does not close here; the reply observer calls finish because isBack is set.
        courseViewModel.requestLearningTime(chapterId + "", delaySeconds + "");
    }

    @Override
    public void finish() {
        if (player != null) {
            // The player is destroyed before the activity finishes.
            player.onDestroy();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from NetBus and cancels the poll timer.
        NetBus.getIns().removeListener(this);
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Built once on first use and reused for each later request.
     */
    private SimpleTipDialog mSimpleProgress;

    private void showProgress() {
        if (mSimpleProgress == null) {
            mSimpleProgress = new SimpleTipDialog.Builder(this).build();
        }
        mSimpleProgress.setMsg("正在加载");
        mSimpleProgress.showProgress();
        mSimpleProgress.show();
    }

    private void dismissProgress() {
        // Dismisses only when the dialog exists and is showing, so extra calls do nothing.
        if (mSimpleProgress != null && mSimpleProgress.isShowing()) {
            mSimpleProgress.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dgLL: {
                // Pauses a playing video before leaving, keeping the player's icon and the bottom
                // icon in step.
                if (player.isPlaying()) {
                    player.pause();
                    ((ImageView) player.findViewById(R.id.iv_player_play_pause)).setImageDrawable(getResources().getDrawable(R.drawable.lib_player_ic_play));
                    playPauseIV.setImageResource(R.mipmap.icon_play);
                }
                onBackPressed();
            }
            break;
            case R.id.ksLL: {
                if (player.isPlaying()) {
                    player.pause();
                    ((ImageView) player.findViewById(R.id.iv_player_play_pause)).setImageDrawable(getResources().getDrawable(R.drawable.lib_player_ic_play));
                    playPauseIV.setImageResource(R.mipmap.icon_play);
                }
                // The exam opens only if the report reply says the chapter is finished.
                isKS = true;
                // Same accumulation as on back, and the span starts again. The isKS flag tells the
                // reply handler to decide whether to open the exam.
                delaySeconds = (System.currentTimeMillis() - startMillis) / 1000 + delaySeconds;
                startMillis = System.currentTimeMillis();
                Log.e(TAG, "去考试startSeconds--->" + startMillis / 1000);
                Log.e(TAG, "去考试delaySeconds--->" + delaySeconds);
                showProgress();
                courseViewModel.requestLearningTime(chapterId + "", delaySeconds + "");
            }
            break;
            // Toggles playback and sets both play/pause icons to match, then adds another position
            // poll.
            case R.id.playPauseIV: {
                if (player.isPlaying()) {
                    player.pause();
                    ((ImageView) player.findViewById(R.id.iv_player_play_pause)).setImageDrawable(getResources().getDrawable(R.drawable.lib_player_ic_play));
                    playPauseIV.setImageResource(R.mipmap.icon_play);
                } else {
                    player.start();
                    ((ImageView) player.findViewById(R.id.iv_player_play_pause)).setImageDrawable(getResources().getDrawable(R.drawable.lib_player_ic_pause));
                    playPauseIV.setImageResource(R.mipmap.icon_pause);
                    player.getControl().setContinueAgainControlPlay();
                }
                initTimer();
            }
            break;
        }
    }

    @Override
    public void setButtonStateResource(int resource) {
        Log.e(TAG, "setButtonStateResource");
        // Guards against a callback that arrives before initView has found playPauseIV.
        if (playPauseIV != null) {
            playPauseIV.setImageResource(resource);
        }
    }
}
