/*
 * Plays the audio of one course chapter and reports how long the user has studied it. onCreate
 * reads the chapter id, image and background colour from the intent and asks CourseViewModel for
 * the chapter details. The first observer in subscribeAudioInfo fills the views, prepares the
 * MediaPlayer and starts a study countdown sized by the chapter length. Study time builds up in
 * delaySeconds from startMillis spans and is sent through requestLearningTime on back, on the exam
 * button or when the countdown ends. The second observer then finishes the activity, opens the
 * exam or toggles playback, while a Timer polls the player position to drive the seek bar.
 */
package com.sollario.manager.androidclient.ui.course;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.CourseChapterBean;
import com.sollario.manager.androidclient.glide.CornerTransform;
import com.sollario.manager.androidclient.utils.StatusBarUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.RoundImageView;
import com.sollario.manager.androidclient.views.widget.SimpleTipDialog;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All button clicks, whether registered as this or this::onClick, go through the single switch in
 * onClick.
 */
public class CourseAudioActivity extends FragmentActivity implements View.OnClickListener{

    private RelativeLayout parentRL;
    private ImageView backIV;
    private TextView courseTitleTV;
    private TextView courseIntroTV;
    private RoundImageView courseIV;
    private TextView musicCurrentTimeTV;
    private SeekBar seekBar;
    private TextView musicLengthTimeTV;
    private ImageView playBackIV;
    private ImageView playPauseIV;
    private ImageView playForwardIV;
    private ImageView teacherHeadIV;
    private TextView teacherNameTV;
    private TextView teacherIntroTV;
    /**
     * Stays -1 when the intent has no id, and only a value above zero triggers the detail request.
     */
    private int chapterId = -1;//章节ID

    public static final String CHAPTER_ID = "chapter_id";//课程章节ID
    public static final String CHAPTER_IMAGE = "chapter_image";//课程章节图片
    private static final String TAG = "CourseAudioActivity";

    /**
     * Released and set to null by the back button and by onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Formats a millisecond count as minutes and seconds of a date; in a zone with a whole-hour
     * offset, 95000 gives 01:35.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
    /**
     * Written by the position poll, which the Timer hands to the UI thread, and by the controls.
     */
    private volatile AtomicInteger currentPosition = new AtomicInteger(0);
    /**
     * One Timer serves the whole activity, and each initTimer call schedules one more polling task
     * on it; once back or destroy cancels it and sets it to null, initTimer schedules nothing.
     */
    private Timer timer = new Timer();
    /**
     * True while the user drags the thumb; back and destroy also leave it true, so the position
     * poll stops reading the player.
     */
    private boolean isSeekBarChanging = false;
    private int audioPeriod = 1000; // 刷新播放进度的间隔(单位毫秒)
    private int audioLength = 0;//音频总时长
    /**
     * The same 15000 ms step is used by both the forward and the back buttons.
     */
    private int fastBackDuration = 15 * 1000;//快进退时长(单位毫秒)
    /**
     * Start of the current measuring span. It is reset when the exam button or the countdown adds
     * the span up for a report, after each successful report and on restart.
     */
    private long startMillis = System.currentTimeMillis();//开始时间
    /**
     * Seconds measured but not yet acknowledged by the server; only a report answered with errcode
     * 0 sets it back to 0.
     */
    private long delaySeconds = 0;//持续时间
    private CountDownTimer studyDownTimer;//学习倒计时器
    /**
     * Chapter length from the server converted to seconds; it sizes the study countdown.
     */
    private int serviceDelaySeconds;//服务器要求的课程时间
    /**
     * Marks a report started by back or the dgLL button, so the report observer finishes the
     * activity whatever the response says.
     */
    private boolean isBack = false;//是否点击返回
    /**
     * Marks a report started by the exam button, so a successful response is acted on rather than
     * just counted.
     */
    private boolean isKS = false;
    private LinearLayout dgLL;
    private LinearLayout ksLL;
    /**
     * Default background, replaced by a "bgcolor" intent extra when one is given.
     */
    private String bgColor = "#2F5A59";

    private SimpleTipDialog mSimpleProgress;//弹窗
    private String imageUrl;
    private CourseViewModel courseViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_audio);
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        chapterId = getIntent().getIntExtra(CHAPTER_ID,-1);
        imageUrl = getIntent().getStringExtra(CHAPTER_IMAGE);
        String color = getIntent().getStringExtra("bgcolor");
        if (color != null) {
            bgColor = color;
        }
        // With no positive id, nothing is requested, so no audio is ever prepared and the play
        // buttons stay disabled.
        if(chapterId > 0){
            showProgress();
            courseViewModel.requestChapterDetail(""+chapterId);
        }
        initView();
        initEvent();
        subscribeAudioInfo();
    }

    private void initView() {
        View parent = findViewById(R.id.view_need_offset);
        StatusBarUtil.setStatusViewAttr(parent, this);
        parentRL = findViewById(R.id.parentRL);
        // A "bgcolor" extra replaces the field default, so a caller passing one must pass a value
        // Color.parseColor accepts, such as "#2F5A59".
        parentRL.setBackgroundColor(Color.parseColor(bgColor));
        backIV = findViewById(R.id.backIV);
        backIV.setOnClickListener(this::onClick);

        courseTitleTV = findViewById(R.id.courseTitleTV);
        courseIntroTV = findViewById(R.id.courseIntroTV);
        courseIV = findViewById(R.id.courseIV);
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.glide_rectangle_default);
        options.placeholder(R.mipmap.glide_rectangle_default);
        Glide.with(this).load(imageUrl).apply(options).into(courseIV);

        musicCurrentTimeTV = findViewById(R.id.musicCurrentTimeTV);
        seekBar = findViewById(R.id.seekBar);
        musicLengthTimeTV = findViewById(R.id.musicLengthTimeTV);
        dgLL = findViewById(R.id.dgLL);
        dgLL.setOnClickListener(this);
        ksLL = findViewById(R.id.ksLL);
        ksLL.setOnClickListener(this);
        playForwardIV = findViewById(R.id.playForwardIV);
        // Seek and play buttons stay disabled until the player has prepared the audio.
        playForwardIV.setEnabled(false);
        playForwardIV.setOnClickListener(this::onClick);
        playPauseIV = findViewById(R.id.playPauseIV);
        playBackIV = findViewById(R.id.playBackIV);
        playBackIV.setEnabled(false);
        playBackIV.setOnClickListener(this::onClick);
        playPauseIV.setOnClickListener(this);
        playPauseIV.setEnabled(false);

        teacherHeadIV = findViewById(R.id.teacherHeadIV);
        teacherNameTV = findViewById(R.id.teacherNameTV);
        teacherIntroTV = findViewById(R.id.teacherIntroTV);
    }

    private void initEvent() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "onStartTrackingTouch");
                isSeekBarChanging = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e(TAG, "onProgressChanged:"+progress);
                currentPosition.set(seekBar.getProgress());
                if (isSeekBarChanging) {
                    // Dragging the thumb while paused starts playback.
                    if(!mediaPlayer.isPlaying()){
                        mediaPlayer.start();
                        playPauseIV.setImageResource(R.mipmap.icon_pause);
                    }
                    mediaPlayer.seekTo(currentPosition.get());
                    // currentPosition is an AtomicInteger, which DateFormat formats as a Number of
                    // milliseconds.
                    musicCurrentTimeTV.setText(simpleDateFormat.format(currentPosition)+"");
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "onStopTrackingTouch");
                isSeekBarChanging = false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG,"onBackPressed");
        // Adds the current span to the stored seconds, with integer division dropping part
        // seconds. For example, 125.9 s since startMillis plus 40 stored gives 165.
        delaySeconds = (System.currentTimeMillis()-startMillis)/1000 + delaySeconds;
        showProgress();
        isBack = true;
        // The response reaches the report observer, which sees isBack and finishes the activity.
        courseViewModel.requestLearningTime(""+chapterId,""+delaySeconds);

    }

    /**
     * Sets up the player for one URL and prepares it off the UI thread; the buttons are enabled
     * once it is prepared. An exception from setDataSource or prepareAsync is only printed.
     */
    private void initMediaPlayer(String url) {
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(false);
            // The listener is attached before prepareAsync, so the prepared event cannot arrive
            // before there is a listener for it.
            mediaPlayer.setOnPreparedListener((mp)->{
                Log.e(TAG,"准备完成");
                playPauseIV.setEnabled(true);
                playForwardIV.setEnabled(true);
                playBackIV.setEnabled(true);
                playPauseIV.setImageResource(R.mipmap.icon_play);
                // The duration in milliseconds becomes the seek bar maximum, so seek bar progress,
                // currentPosition and seekTo all use milliseconds.
                audioLength = mediaPlayer.getDuration();
                seekBar.setMax(audioLength);
                musicLengthTimeTV.setText(simpleDateFormat.format(audioLength)+"");
                musicCurrentTimeTV.setText("00:00");
            });
            mediaPlayer.prepareAsync();

            // On completion the player rewinds to 0 and the icon returns to play; the next poll
            // then moves the seek bar back to the start.
            mediaPlayer.setOnCompletionListener((mp)->{
                currentPosition.set(0);
                mediaPlayer.seekTo(currentPosition.get());
                Log.e(TAG,"播放完成");
                playPauseIV.setImageResource(R.mipmap.icon_play);
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //对音频数据进行观察
    private void subscribeAudioInfo() {
       courseViewModel.getCourseChapterCallback().observe(this,(resultBean)->{
           // The dialog is closed whether the request succeeded or failed.
           dismissProgress();
           if(resultBean.isSuccessful()){
               CourseChapterBean.ChapterData data = resultBean.getData();
               if(data != null){
                   CourseChapterBean.ChapterInfo chapterInfo = data.getInfo();
                   if(chapterInfo != null){
                       courseTitleTV.setText(chapterInfo.getTitle());
                       courseIntroTV.setText(chapterInfo.getAbstractInfo());
                       String audioUrl = chapterInfo.getContent();

                       if(!TextUtils.isEmpty(audioUrl)){
                           // A relative path gets a fixed base prefix; anything starting with
                           // "http", including https, is used as given.
                           if(!audioUrl.startsWith("http")){
                               audioUrl = "https://cdn.example/" + audioUrl;
                           }
                           Log.e(TAG,"audioUrl:"+audioUrl);
                           initMediaPlayer(audioUrl);
                       }

                       dgLL.setTag(R.id.object_tag,chapterInfo);
                       Log.e(TAG,"chapterInfo.getIsExam():"+chapterInfo.getIsExam());
                       // Only chapters whose isExam is 1 show the exam button and carry the
                       // chapter info in its tag for the later exam launch.
                       if(chapterInfo.getIsExam() == 1){
                           ksLL.setVisibility(View.VISIBLE);
                           ksLL.setTag(R.id.object_tag,chapterInfo);
                       }else {
                           ksLL.setVisibility(View.GONE);
                       }

                       int studyMinutes = data.getInfo().getLength();
                       Log.e(TAG,"studyMinutes-->"+studyMinutes);
                       // For example, a length of 20 minutes gives 1200 seconds.
                       serviceDelaySeconds = studyMinutes * 60;//转换成秒
                       // Each successful chapter result creates and starts a new countdown, which
                       // replaces the one in studyDownTimer.
                       showStudyTime(serviceDelaySeconds);

                       RequestOptions options = new RequestOptions();
                       CornerTransform transform = new CornerTransform(this, 6);
                       options.error(R.mipmap.glide_rectangle_default);
                       options.placeholder(R.mipmap.glide_rectangle_default);
                       options.transform(transform);
                       options.circleCrop();
                       String teacherImage = chapterInfo.getTeacherImage();
                       if (!TextUtils.isEmpty(teacherImage)) {
                           if (!teacherImage.startsWith("http")){
                               teacherImage = "https://cdn.example/" + teacherImage;
                           }
                           // The options apply the corner transform and then a circle crop to the
                           // teacher image.
                           Glide.with(this).load(teacherImage).apply(options).into(teacherHeadIV);
                       }else {
                           // The logo stands in when no teacher image is given.
                           teacherHeadIV.setImageResource(R.mipmap.monsan_logo);
                       }
                       teacherNameTV.setText(chapterInfo.getTeacherName());
                       teacherIntroTV.setText(chapterInfo.getTeacherAbstract());
                   }
               }
           }else {
               ToastUtils.show(getApplicationContext(),resultBean.getMsg());
           }
       });

        // Handles every learning-time report, whether it came from back, the exam button or the
        // countdown.
        courseViewModel.getCourseDelayCallback().observe(this,(response)->{
            dismissProgress();
            // On the back path the response is not parsed, and the activity closes even if the
            // report failed.
            if(isBack){
                isBack = false;
                if(studyDownTimer != null){
                    studyDownTimer.cancel();
                    studyDownTimer = null;
                }
                finish();
            }else{
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject != null){
                        // optInt yields 0 when "errcode" is missing, so a response without it is
                        // treated as success.
                        int errCode = jsonObject.optInt("errcode");
                        String errMsg = jsonObject.optString("errmsg");
                        if(errCode == 0){
                            // The server has counted the time, so the total is cleared and a new
                            // span starts now.
                            delaySeconds = 0;
                            startMillis = System.currentTimeMillis();
                            JSONObject dataJsonObj = jsonObject.optJSONObject("data");
                            int isFinish = dataJsonObj.optInt("is_finish");
                            String minute = dataJsonObj.optString("learning_minute");
                                // Success after a countdown report only resets the counters; only
                                // an exam button report goes further.
                                if(isKS){
                                    isKS = false;
                                    // The exam opens only when the server says is_finish is 1.
                                    // Otherwise playback toggles between play and pause, once the
                                    // audio is prepared (the play button is then enabled).
                                    if(isFinish == 1){
                                        // The countdown is stopped before leaving for the exam, so
                                        // it does not send another report.
                                        if(studyDownTimer != null){
                                            studyDownTimer.cancel();
                                            studyDownTimer = null;
                                        }
                                        CourseChapterBean.ChapterInfo chapterInfo = (CourseChapterBean.ChapterInfo) ksLL.getTag(R.id.object_tag);
                                        if(chapterInfo != null){
                                            Intent intent = new Intent(this, CourseExamActivity.class);
                                            intent.putExtra("chapter_id",chapterInfo.getId());
                                            startActivity(intent);
                                        }
                                    }else if(playPauseIV.isEnabled()){
                                        if(!mediaPlayer.isPlaying()){
                                            playPauseIV.setImageResource(R.mipmap.icon_pause);
                                            mediaPlayer.start();//播放音频
                                            mediaPlayer.seekTo(currentPosition.get());
                                            initTimer();
                                        }else{
                                            playPauseIV.setImageResource(R.mipmap.icon_play);
                                            mediaPlayer.pause();
                                        }
                                    }
                                }

                            // Returning here skips the failure handling below, which only runs for
                            // a non-zero errcode or bad JSON.
                            return;
                        }else{
                            // isKS is cleared on failure so that a later countdown report is not
                            // taken for an exam request.
                            isKS = false;
                            ToastUtils.show(getApplicationContext(),errMsg);
                        }
                    }
                }catch(JSONException e){
                    isKS = false;
                    Log.e(TAG,"json exception");
                }

            }

        });
    }

    /**
     * Once per audioPeriod the Timer thread has the UI thread sample the player position and push
     * it to the seek bar and time label.
     */
    private void initTimer() {
        // After back or destroy the timer is null, so a late play or seek schedules nothing.
        if(timer != null){
            // The first run comes at once, and after that one comes every audioPeriod ms.
            timer.schedule(new TimerTask() {
                Runnable updateUI = new Runnable() {
                    @Override
                    public void run() {
                        // Skipped while the user drags, so the timer does not move the thumb back,
                        // and after back or destroy has released the player.
                        if (!isSeekBarChanging) {
                            currentPosition.set(mediaPlayer.getCurrentPosition());
                            seekBar.setProgress(currentPosition.get());
                            musicCurrentTimeTV.setText(simpleDateFormat.format(currentPosition)+"");
                        }
                    }
                };
                @Override
                public void run() {
                    // The player is read on the UI thread, where back and destroy release it.
                    CourseAudioActivity.this.runOnUiThread(updateUI);
                }
            },0,audioPeriod);
        }
    }


    private void showStudyTime(int serviceDelaySeconds) {
        // The server time plus a 3000 ms margin; for 1200 seconds the countdown runs 1,203,000 ms.
        long millisInFuture = serviceDelaySeconds * 1000 + 3000;//考虑手机误差多加3秒
        studyDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //计算差多少天
                long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                long day_hours = day * (24 * 60 * 60 * 1000);
                //计算差多少小时
                long hours = (millisUntilFinished - day_hours) / (60 * 60 * 1000);
                long hours_minutes = hours * (60 * 60 * 1000);
                //计算差多少分钟
                long minutes = (millisUntilFinished - day_hours - hours_minutes) / (60 * 1000);
                long minutes_second = minutes * (60 * 1000);
                //计算差多少秒
                long second = (millisUntilFinished - day_hours - hours_minutes - minutes_second) / 1000;
            }

            @Override
            public void onFinish() {
                Log.e(TAG,"-onFinish-倒计时结束");
                delaySeconds = (System.currentTimeMillis()-startMillis)/1000 + delaySeconds;
                // The span is now in delaySeconds; should the report fail, it is not counted again.
                startMillis = System.currentTimeMillis();
                courseViewModel.requestLearningTime(""+chapterId,""+delaySeconds);
            }
        };
        studyDownTimer.start();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG,"-----onStop----退到后台");
        // Closes the current span without resetting startMillis; onRestart resets it, so time
        // spent in the background is not counted. For example, 60 s seen, 300 s away, then 30 s
        // seen gives 90.
        delaySeconds = (System.currentTimeMillis()-startMillis)/1000 + delaySeconds;
        if(studyDownTimer != null){
            // The countdown is paused while the activity is not visible.
            studyDownTimer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG,"-----onRestart----回到前台");
        startMillis = System.currentTimeMillis();
        if(studyDownTimer != null){
            // CountDownTimer.start begins again from the full duration, so each return to the
            // foreground restarts the whole countdown.
            studyDownTimer.start();
        }
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.backIV:
                // Set before the release so that a poll already queued on the UI thread skips the
                // released player.
                isSeekBarChanging = true;
                if(mediaPlayer != null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if(timer != null){
                    timer.cancel();
                    timer = null;
                }
                // Playback is torn down first, then the time is reported, and the activity
                // finishes once the response arrives.
                onBackPressed();
                break;
            case R.id.dgLL:
                if (mediaPlayer.isPlaying()) {
                    playPauseIV.setImageResource(R.mipmap.icon_play);
                    mediaPlayer.pause();
                }
                // The dgLL button pauses playback and then takes the same report-and-finish path
                // as back.
                onBackPressed();
                break;
            case R.id.ksLL:
                if (mediaPlayer.isPlaying()) {
                    playPauseIV.setImageResource(R.mipmap.icon_play);
                    mediaPlayer.pause();
                }

                // The time is reported first, and the response decides between opening the exam
                // and toggling playback.
                isKS = true;
                //先走接口上报学习时长
                delaySeconds = (System.currentTimeMillis() - startMillis) / 1000 + delaySeconds;
                startMillis = System.currentTimeMillis();
                showProgress();
                courseViewModel.requestLearningTime("" + chapterId, "" + delaySeconds);
                break;
            case R.id.playBackIV:
                // For example, a position of 10000 minus 15000 gives -5000, which is clamped to 0.
                currentPosition.set(currentPosition.get() - fastBackDuration);
                if(currentPosition.get() <= 0){
                    currentPosition.set(0);
                }
                mediaPlayer.seekTo(currentPosition.get());
                ToastUtils.show(getApplicationContext(),"快退" + fastBackDuration / 1000 + "秒");
                if(!mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                }
                // Skipping also starts playback and schedules one more polling task.
                initTimer();
                break;
            case R.id.playForwardIV:
                currentPosition.set(currentPosition.get() + fastBackDuration);
                // Clamped to the prepared duration, so a forward step near the end seeks to the
                // end.
                if(currentPosition.get() >= audioLength){
                    currentPosition.set(audioLength);
                }
                mediaPlayer.seekTo(currentPosition.get());
                ToastUtils.show(getApplicationContext(),"快进" + fastBackDuration / 1000 + "秒");
                if(!mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                }
                initTimer();
                break;
            case R.id.playPauseIV:
                Log.e(TAG,"isPlaying:"+mediaPlayer.isPlaying());
                if(!mediaPlayer.isPlaying()){
                    playPauseIV.setImageResource(R.mipmap.icon_pause);
                    mediaPlayer.start();//播放音频
                    // Seeking after start resumes from currentPosition, which dragging or the skip
                    // buttons may have moved while paused.
                    mediaPlayer.seekTo(currentPosition.get());
                    initTimer();
                }else{
                    playPauseIV.setImageResource(R.mipmap.icon_play);
                    mediaPlayer.pause();
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // As with the back button, this stops the queued polls from touching the player after
        // release.
        isSeekBarChanging = true;
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    private void showProgress() {
        // The dialog is built once and reused for every load and report.
        if (null == mSimpleProgress) {
            mSimpleProgress = new SimpleTipDialog.Builder(this).build();
        }
        mSimpleProgress.setMsg("正在加载");
        mSimpleProgress.showProgress();
        mSimpleProgress.show();
    }

    private void dismissProgress() {
        // Dismissing only a dialog that is showing makes extra calls, such as one from each
        // observer, harmless.
        if (mSimpleProgress != null && mSimpleProgress.isShowing()) {
            mSimpleProgress.dismiss();
        }
    }

}
