/*
 * A FrameLayout video view that plays a URL with android.media.MediaPlayer on a SurfaceView and
 * drives its own loading spinner, play/pause button, seek bar, time labels and full-screen button.
 * play() releases any old player, builds a new one and prepares it asynchronously. The prepared
 * flag guards the public playback calls, and the prepared callback starts playback plus a progress
 * loop on the main handler. Player events go to an IPlayerListener along with the shared playerRef
 * object. Control lets the page set the visible state, and a tap on the tip acts according to that
 * state. The page must forward its pause, resume, configuration, back and destroy events.
 */
package commonplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ui.course.IVideoButtonState;

import java.io.IOException;
import java.util.Locale;

import commonplayer.listener.IPlayerListener;
import commonplayer.listener.OnNetListener;
import commonplayer.util.ULog;
import commonplayer.util.Util;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放器控件：Android MediaPlayer 播放，SurfaceView 显示，带中间播放/暂停按钮、进度条、
 * 全屏切换和状态提示（加载中、移动网络、播放完成、出错）。
 * 宿主页面须在 onResume/onPause/onConfigurationChanged/onBackPressed/finish 中转调对应方法。
 */
public class CommonPlayer extends FrameLayout {
    /** 状态：加载中、播放中、移动网络暂停、播放完成、出错 */
    private static final int STATE_LOADING = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_MOBILE_NET = 2;
    private static final int STATE_COMPLETED = 3;
    private static final int STATE_ERROR = 4;

    /**
     * Period of the progress loop in milliseconds; the loop reposts itself only while playing.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final SurfaceView surfaceView;
    private final ProgressBar loadingView;
    private final ImageView playPauseIV;
    private final TextView tipTV;
    private final View bottomView;
    private final TextView currentTimeTV;
    private final TextView totalTimeTV;
    private final SeekBar seekBar;
    private final TextView fullScreenTV;

    private final Control control = new Control();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same object is passed to every IPlayerListener callback; the MediaPlayer itself is never
     * handed out.
     */
    private final IMediaPlayer playerRef = new PlayerRef();

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String url;
    /**
     * True only between the prepared callback and the next releasePlayer(). start, pause,
     * isPlaying, getDuration, seekTo and updateProgress all check it, because until then
     * mediaPlayer may be null or still preparing.
     */
    private boolean prepared;
    private boolean live;
    /**
     * Either flag, like live, makes updateProgress leave the seek bar and current-time label
     * untouched.
     */
    private boolean progressLocked;
    private boolean userSeeking;
    /**
     * Set in onPause only when playback was running, so onResume restarts only what the page's
     * pause interrupted.
     */
    private boolean resumePlay;
    private boolean fullScreen;
    /**
     * Starts at -1, which matches none of the STATE_ constants, so a tip tap does nothing until
     * Control.setState is called.
     */
    private int state = -1;

    private IVideoButtonState iVideoButtonState;
    private OnNetListener onNetListener;
    private IPlayerListener playerListener;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Runs once as soon as it is posted, then every PROGRESS_INTERVAL while playing. After
            // a pause or completion it stops reposting, and only start() or the prepared callback
            // posts it again.
            updateProgress();
            if (isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /** 交给 IPlayerListener 的播放器 */
    private static final class PlayerRef implements IMediaPlayer {
    }

    public CommonPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        inflate(context, R.layout.utils_common_player, this);
        surfaceView = findViewById(R.id.player_surface);
        loadingView = findViewById(R.id.player_loading);
        playPauseIV = findViewById(R.id.iv_player_play_pause);
        tipTV = findViewById(R.id.player_tip);
        bottomView = findViewById(R.id.player_bottom);
        currentTimeTV = findViewById(R.id.player_current_time);
        totalTimeTV = findViewById(R.id.player_total_time);
        seekBar = findViewById(R.id.player_seek_bar);
        fullScreenTV = findViewById(R.id.player_full_screen);

        seekBar.setMax(Util.PROGRESS_MAX);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder is kept so that a player created later in play() can attach to it; a
                // player that already exists is attached now.
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching the display when the surface goes away stops the player from drawing
                // to a destroyed surface.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        playPauseIV.setOnClickListener(v -> onPlayPauseClick());
        tipTV.setOnClickListener(v -> onTipClick());
        fullScreenTV.setOnClickListener(v -> toggleFullScreen());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // While the user drags, only the time label follows the thumb; the real seek
                    // waits for release. For example, progress 250 of 1000 on a 120000 ms video
                    // shows 00:30.
                    currentTimeTV.setText(formatTime(Util.getPosition(progress, getDuration())));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Blocks updateProgress so the playback loop does not pull the thumb back during
                // the drag.
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                userSeeking = false;
                // Maps the thumb to milliseconds on release; before preparation getDuration is 0,
                // and seekTo ignores the call anyway.
                seekTo(Util.getPosition(bar.getProgress(), getDuration()));
            }
        });
    }

    public void setIVideoButtonState(IVideoButtonState state) {
        this.iVideoButtonState = state;
    }

    public Control getControl() {
        return control;
    }

    /**
     * 直播没有进度：隐藏进度条和时间
     */
    public void setLive(boolean live) {
        this.live = live;
        // Live streams hide the bar and both time labels, and updateProgress skips them as well.
        int visibility = live ? View.GONE : View.VISIBLE;
        seekBar.setVisibility(visibility);
        currentTimeTV.setVisibility(visibility);
        totalTimeTV.setVisibility(visibility);
    }

    public CommonPlayer setOnNetListener(OnNetListener listener) {
        this.onNetListener = listener;
        return this;
    }

    public CommonPlayer setOnPlayerListener(IPlayerListener listener) {
        this.playerListener = listener;
        return this;
    }

    /**
     * 加载并播放 url；准备完成后自动开始播放并回调 onPrepared
     */
    public void play(String url) {
        this.url = url;
        // Releasing first resets prepared, stops the progress loop and zeroes the bar and labels
        // before the new player is built.
        releasePlayer();
        if (playerListener != null) {
            playerListener.onLoading();
        }
        // An empty URL is reported through onError without creating a player, so mediaPlayer stays
        // null and prepared stays false.
        if (TextUtils.isEmpty(url)) {
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(mp -> {
            // Setting prepared before start() lets the progress loop posted just below see
            // isPlaying as true.
            prepared = true;
            totalTimeTV.setText(formatTime(mp.getDuration()));
            mp.start();
            if (playerListener != null) {
                playerListener.onPrepared(playerRef);
            }
            // Removing before posting keeps two loops from running at once.
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            // Stops the loop and draws the final position once, so the bar shows where playback
            // ended.
            handler.removeCallbacks(progressUpdater);
            updateProgress();
            if (playerListener != null) {
                playerListener.onCompletion(playerRef);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            notifyError(what, extra);
            // 错误已由控件显示，不再让 MediaPlayer 回调 onCompletion
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            // Buffering events toggle the spinner directly, independently of Control.setState.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                loadingView.setVisibility(View.VISIBLE);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                loadingView.setVisibility(View.GONE);
            }
            // The listener decides whether the event counts as handled; with no listener the
            // result is false.
            return playerListener != null && playerListener.onInfo(playerRef, what, extra);
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (playerListener != null) {
                // The sample aspect ratio is always passed as 1:1, because this MediaPlayer
                // callback supplies only width and height.
                playerListener.onVideoSizeChanged(playerRef, width, height, 1, 1);
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), android.net.Uri.parse(url));
            // If the surface does not exist yet, the surfaceCreated callback attaches it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // Preparation completes in the prepared callback; until then start, pause and seek
            // calls are ignored.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            ULog.e("play " + url + " failed: " + e);
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        // Also restarts the progress loop, which stops itself whenever playback is not running.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Removed even when nothing was playing, so pause() always stops the loop.
        handler.removeCallbacks(progressUpdater);
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * 时长（毫秒），准备完成前为 0
     */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
            // Moves the bar and label to the target at once rather than waiting up to
            // PROGRESS_INTERVAL for the loop.
            updateProgress(msec);
        }
    }

    /**
     * 锁定时进度条不随播放更新（快进、快退按住期间）
     */
    public void lockProgress(boolean lock) {
        this.progressLocked = lock;
    }

    public void onResume() {
        if (resumePlay) {
            resumePlay = false;
            start();
        }
    }

    public void onPause() {
        // isPlaying must be read before pause(), which would make it false.
        resumePlay = isPlaying();
        pause();
    }

    /**
     * 横屏为全屏：隐藏系统状态栏
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Full-screen follows the real orientation rather than the button, so rotating the device
        // by hand also updates the flag and the button text.
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullScreenTV.setText(fullScreen ? "退出全屏" : "全屏");
        Activity activity = getActivity();
        if (activity != null) {
            if (fullScreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 全屏时返回键先退出全屏，返回 true 表示已处理
     */
    public boolean onBackPress() {
        // Only requests portrait; fullScreen itself changes later, in onConfigurationChanged.
        if (fullScreen) {
            toggleFullScreen();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        releasePlayer();
    }

    /**
     * 控件层：状态显示、中间按钮颜色、进度条
     */
    public class Control {

        /**
         * 中间播放/暂停按钮的圆形底色，如 "#2F5A59"
         */
        public void setMiddlePowerButtonColor(String color) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            circle.setColor(Color.parseColor(color));
            playPauseIV.setBackground(circle);
        }

        /**
         * 0 加载中，1 播放中，2 移动网络暂停，3 播放完成，4 出错
         */
        public void setState(int newState) {
            state = newState;
            // The spinner shows only while loading. The button is hidden while loading, on mobile
            // network and on error, where the tip takes over, and it shows the pause icon only
            // while playing.
            loadingView.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
            playPauseIV.setVisibility(newState == STATE_LOADING || newState == STATE_MOBILE_NET
                    || newState == STATE_ERROR ? View.GONE : View.VISIBLE);
            playPauseIV.setImageResource(newState == STATE_PLAYING ? R.drawable.lib_player_ic_pause : R.drawable.lib_player_ic_play);
            // Only the mobile-network, completed and error states show tipTV; any other value
            // hides it, so setState(1) clears a completed tip.
            switch (newState) {
                case STATE_MOBILE_NET:
                    showTip("正在使用移动网络，点击继续播放");
                    break;
                case STATE_COMPLETED:
                    showTip("播放完成，点击重新播放");
                    break;
                case STATE_ERROR:
                    showTip("播放出错，点击重试");
                    break;
                default:
                    tipTV.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * 进度条进度（0-Util.PROGRESS_MAX）
         */
        public int getSeekBarProgress() {
            return seekBar.getProgress();
        }

        /**
         * 外部按钮恢复播放后，控件回到播放中
         */
        public void setContinueAgainControlPlay() {
            setState(STATE_PLAYING);
        }

        /**
         * 全屏按钮的可见性（View.VISIBLE / INVISIBLE / GONE）
         */
        public void setControlFullScreen(int visibility) {
            fullScreenTV.setVisibility(visibility);
        }
    }

    private void onPlayPauseClick() {
        // Pausing swaps the icon without calling setState, so state stays STATE_PLAYING. Before
        // preparation a tap does nothing.
        if (isPlaying()) {
            pause();
            playPauseIV.setImageResource(R.drawable.lib_player_ic_play);
            notifyButtonState(R.mipmap.icon_play);
        } else if (prepared) {
            // After completion the player sits at the end, so it rewinds to 0 before start().
            if (state == STATE_COMPLETED) {
                seekTo(0);
            }
            start();
            control.setState(STATE_PLAYING);
            notifyButtonState(R.mipmap.icon_pause);
        }
    }

    private void onTipClick() {
        // Each tip state has its own tap action; in the loading or playing state, or at -1, a tap
        // does nothing.
        if (state == STATE_MOBILE_NET) {
            if (onNetListener != null) {
                onNetListener.onIgnoreMobileNet();
            }
            start();
            control.setState(STATE_PLAYING);
            notifyButtonState(R.mipmap.icon_pause);
        } else if (state == STATE_COMPLETED) {
            onPlayPauseClick();
        } else if (state == STATE_ERROR && !TextUtils.isEmpty(url)) {
            play(url);
        }
    }

    private void showTip(String tip) {
        tipTV.setText(tip);
        tipTV.setVisibility(View.VISIBLE);
    }

    private void notifyButtonState(int resource) {
        if (iVideoButtonState != null) {
            iVideoButtonState.setButtonStateResource(resource);
        }
    }

    /**
     * Stops the loop and informs the listener; the on-screen error tip appears only when
     * Control.setState(STATE_ERROR) is called.
     */
    private void notifyError(int what, int extra) {
        handler.removeCallbacks(progressUpdater);
        if (playerListener != null) {
            playerListener.onError(playerRef, what, extra);
        }
    }

    private void toggleFullScreen() {
        Activity activity = getActivity();
        if (activity != null) {
            // Only requests an orientation; the state change arrives through
            // onConfigurationChanged, which the page must forward.
            activity.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        // Walks the wrapper chain because a view's context may wrap the activity; a chain that
        // never reaches an Activity gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void updateProgress() {
        if (prepared) {
            updateProgress(mediaPlayer.getCurrentPosition());
        }
    }

    private void updateProgress(int position) {
        if (live || progressLocked || userSeeking) {
            return;
        }
        int duration = getDuration();
        // Computed in long to avoid int overflow; for example, position 30000 of 120000 ms gives
        // 30000 * 1000 / 120000 = 250. A zero duration gives 0 instead of dividing by zero.
        seekBar.setProgress(duration > 0 ? (int) ((long) position * Util.PROGRESS_MAX / duration) : 0);
        currentTimeTV.setText(formatTime(position));
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressUpdater);
        // Cleared before release, so no guarded method touches the released player.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        seekBar.setProgress(0);
        currentTimeTV.setText(formatTime(0));
        totalTimeTV.setText(formatTime(0));
    }

    private static String formatTime(int msec) {
        // Negative positions clamp to 0, and minutes are not split into hours: 3725000 ms gives
        // "62:05".
        int seconds = Math.max(0, msec) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
