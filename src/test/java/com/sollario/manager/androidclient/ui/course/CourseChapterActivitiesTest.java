/*
 * Drives the three chapter screens under Robolectric against the stub server from CourseTestBase,
 * checking what each screen shows, how its controls act and the study record the server holds
 * afterwards. Audio and video media are faked by registering a MediaInfo for their URL with
 * ShadowMediaPlayer before the screen opens. Lifecycle steps and orientation changes are pushed
 * through ActivityController. The private media players are read by reflection so that playback
 * state can be asserted directly. Each test ends by reading the chapter's record through
 * study(id), which is the state every report lands in.
 */
package com.sollario.manager.androidclient.ui.course;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.stubserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import commonplayer.CommonPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chapter screens (article, audio, video) and the study time they report. */
@RunWith(RobolectricTestRunner.class)
public class CourseChapterActivitiesTest extends CourseTestBase {

    /**
     * Returns the resource id the view's current drawable was inflated from, as Robolectric's
     * drawable shadow records it, so a test can tell the play icon from the pause icon.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void articleCountsStudyTimeAcrossTheBackgroundAndOpensTheExamOnceFinished() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseArticleActivity.class)
                .putExtra("chapter_id", 101).putExtra("chapter_title", "认识店铺").putExtra("bgcolor", "#3A4F7A");
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // screen has loaded and is live before the checks.
        ActivityController<CourseArticleActivity> controller = Robolectric.buildActivity(CourseArticleActivity.class, intent).setup();
        settle();
        CourseArticleActivity article = controller.get();
        assertEquals("认识店铺", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("店铺由商品、订单和客户组成"));
        View exam = article.findViewById(R.id.ksLL);
        assertEquals(View.VISIBLE, exam.getVisibility());

        // Real time is slept, not looper time, so that at least one whole second has passed for
        // the screen to count.
        Thread.sleep(1100);
        // Between pause/stop and restart the activity sits in the background, and the time counted
        // so far must survive the round trip.
        controller.pause().stop();// the second spent so far is kept while in the background
        controller.restart().start().resume();
        exam.performClick();
        settle();
        assertTrue(study(101).get("seconds").getAsInt() >= 1);
        assertEquals(0, study(101).get("is_finish").getAsInt());
        // At one second, below the chapter's length, the tap reports the time but leaves the
        // chapter unfinished and starts no screen.
        assertNull(next(article));

        study(101).addProperty("seconds", 60);// a minute studied: the chapter's length
        exam.performClick();
        settle();
        // Once the stored seconds reach 60, the same tap marks the chapter finished and opens the
        // exam for the same chapter id.
        assertEquals(1, study(101).get("is_finish").getAsInt());
        Intent toExam = next(article);
        assertEquals(CourseExamActivity.class.getName(), toExam.getComponent().getClassName());
        assertEquals(101, toExam.getIntExtra("chapter_id", -1));

        article.onBackPressed();
        settle();
        assertTrue(article.isFinishing());
    }

    @Test
    public void audioPlaysPausesAndSeeksAndOpensWithoutABackgroundColour() throws Exception {
        // The MediaInfo gives a 60000 ms duration and a 1000 ms preparation delay, which is why
        // play stays disabled until the looper is idled a second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.example/course/lesson102.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 1000));
        long before = SystemClock.uptimeMillis();
        // as the answer and analysis screens open it: no "bgcolor"
        CourseAudioActivity audio = start(CourseAudioActivity.class, new Intent()
                .putExtra("chapter_id", 102).putExtra("chapter_image", "https://cdn.example/course/cover2.png"));
        // the audio loads (a second) without holding the screen, and can be played once loaded
        assertTrue(SystemClock.uptimeMillis() - before < 1000);
        assertFalse(audio.findViewById(R.id.playPauseIV).isEnabled());
        // Advancing the paused main looper by one second fires the delayed prepared callback,
        // which enables the play button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(audio.findViewById(R.id.playPauseIV).isEnabled());
        assertEquals("听懂客户", ((TextView) audio.findViewById(R.id.courseTitleTV)).getText().toString());
        assertEquals("李老师", ((TextView) audio.findViewById(R.id.teacherNameTV)).getText().toString());
        // The seek bar's maximum is taken from the player's duration, the 60000 ms registered
        // above.
        assertEquals(60000, ((SeekBar) audio.findViewById(R.id.seekBar)).getMax());
        Field f = CourseAudioActivity.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(audio);

        ImageView playPause = audio.findViewById(R.id.playPauseIV);
        playPause.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.icon_pause, icon(playPause));
        audio.findViewById(R.id.playForwardIV).performClick();
        assertEquals("快进15秒", toast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Fast forward adds 15000 ms to the position. The one-second window allows for whatever
        // playback time passed before the seek.
        assertTrue(player.getCurrentPosition() >= 15000 && player.getCurrentPosition() < 16000);
        playPause.performClick();
        assertEquals(false, player.isPlaying());
        assertEquals(R.mipmap.icon_play, icon(playPause));

        // Leaving after a few seconds of listening closes the screen but leaves the chapter
        // unfinished.
        audio.findViewById(R.id.dgLL).performClick();
        settle();
        assertTrue(audio.isFinishing());
        assertEquals(0, study(102).get("is_finish").getAsInt());
    }

    @Test
    public void videoOnMobileDataWaitsForTheUserThenPlaysPausesGoesFullScreenAndBackReportsTheTime() throws Exception {
        // With a preparation delay of 0 the video is prepared on the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.app.example/course/lesson103.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile-type network makes the player hold playback and show a tip until the
        // user taps it.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseVideoActivity.class)
                .putExtra("chapter_id", 103).putExtra("bgcolor", "#2F5A59");
        ActivityController<CourseVideoActivity> controller = Robolectric.buildActivity(CourseVideoActivity.class, intent).setup();
        settle();
        CourseVideoActivity video = controller.get();
        assertEquals("上架演示", ((TextView) video.findViewById(R.id.courseTitleTV)).getText().toString());
        CommonPlayer player = video.findViewById(R.id.player);
        TextView notice = player.findViewById(R.id.player_tip);
        assertEquals("正在使用移动网络，点击继续播放", notice.getText().toString());
        assertFalse(player.isPlaying());

        notice.performClick();// play on mobile data
        assertTrue(player.isPlaying());
        // a playback error and a tap to try again: the choice to play on mobile data holds
        Field f = CommonPlayer.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        // A simulated unknown playback error replaces the tip text with a retry prompt. One tap on
        // it plays again, so the earlier consent to mobile data is not asked for a second time.
        shadowOf((MediaPlayer) f.get(player)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("播放出错，点击重试", notice.getText().toString());
        notice.performClick();
        settle();
        assertTrue(player.isPlaying());
        ImageView playPause = video.findViewById(R.id.playPauseIV);
        assertEquals(R.mipmap.icon_pause, icon(playPause));
        playPause.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.icon_play, icon(playPause));
        playPause.performClick();
        assertTrue(player.isPlaying());

        // The configuration is copied before orientation is changed, so that only the orientation
        // differs. Landscape hides the bottom bar for full screen, and portrait shows it again.
        Configuration landscape = new Configuration(video.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(View.GONE, video.findViewById(R.id.bottomRL).getVisibility());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(View.VISIBLE, video.findViewById(R.id.bottomRL).getVisibility());

        // Back closes the screen and reports the time, which is far below the chapter's length, so
        // is_finish stays 0.
        video.findViewById(R.id.iv_back).performClick();
        settle();
        assertTrue(video.isFinishing());
        assertEquals(0, study(103).get("is_finish").getAsInt());
    }

    @Test
    public void videoStudyTimeOfAFailedReportIsSentOnceWithTheNextReport() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.app.example/course/lesson103.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Wall-clock time at opening gives an upper bound for the reported seconds. For example,
        // after about 1.1 s the failed report holds 1 second. If the retry counted that second
        // again on top of its own, the result would be 2 with only about one second elapsed, which
        // breaks the bound.
        long opened = System.currentTimeMillis();
        CourseVideoActivity video = start(CourseVideoActivity.class, new Intent().putExtra("chapter_id", 103));
        View exam = video.findViewById(R.id.ksLL);
        Thread.sleep(1100);
        // Every study report now fails with an API error, and its message is shown as a toast.
        server.route("/college/learning_record.json", req -> {
            throw new MallServer.ApiError("50000", "服务繁忙");
        });
        exam.performClick();
        settle();
        assertEquals("服务繁忙", toast());
        // After the server is reset the test logs in again before the second tap, which must carry
        // the time of the failed report exactly once.
        server.reset();
        logIn();
        exam.performClick();
        settle();
        long seconds = study(103).get("seconds").getAsLong();
        assertTrue(seconds >= 1 && seconds <= (System.currentTimeMillis() - opened) / 1000);
    }
}
