/*
 * Plays one video from a URL passed in the launch Intent, through a CommonPlayer found in the
 * layout. Player callbacks move the player's control through its states. On mobile data, a
 * prepared video is held paused until the user lets mobile playback go ahead, which the net
 * listener records in ignoreNet. The activity's resume, pause and end are passed on to the player.
 */
package com.sollario.manager.androidclient.material;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.sollario.manager.androidclient.R;

import commonplayer.CommonPlayer;
import commonplayer.listener.IPlayerListener;
import commonplayer.listener.OnNetListener;
import commonplayer.netstate.NetBus;
import commonplayer.netstate.NetCompat;
import commonplayer.util.ULog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MaterialVideoActivity extends FragmentActivity implements NetBus.OnNetListener {
    private static final String TAG = "MaterialVideoActivity";
    public static final String VIDEO_URL = "url";

    private String videoUrl = "";
    private CommonPlayer player;
    /**
     * Starts false and is set only by the player's net listener; onPrepared reads it.
     */
    private boolean ignoreNet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_video);
        // If the extra is missing or empty, nothing is played.
        videoUrl = getIntent().getStringExtra(VIDEO_URL);
        initView();
        // Must follow initView, which finds the player this configures.
        initPlayer();
        if (!TextUtils.isEmpty(videoUrl)) {
            // A value without an http prefix is treated as a path and appended to a fixed base
            // address.
            if (!videoUrl.startsWith("http")) {
                videoUrl = "https://cdn.example/" + videoUrl;
            }
            player.play(videoUrl);
        }
    }

    private void initView() {
        player = findViewById(R.id.player);
    }

    private void initPlayer() {
        player.setLive(false);
        player.setOnNetListener(new OnNetListener() {
            @Override
            public void onIgnoreMobileNet() {
                // Lets later preparations on this screen skip the mobile-data pause below.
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
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
                // On mobile data, pause until the user allows playback
                if (!ignoreNet && NetCompat.getStatus() == 2) {
                    player.pause();
                    player.getControl().setState(2);
                } else {
                    player.getControl().setState(1);
                }
                player.getControl().setControlFullScreen(4);
            }

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                player.getControl().setState(4);
                // Returning false reports the error as not handled by this listener.
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            player.onPause();
        }
        super.onPause();
    }

    @Override
    public void finish() {
        // Releases the player as soon as the screen starts closing, before the system reaches
        // onDestroy.
        if (player != null) {
            player.onDestroy();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed without finish (rotation, reclaimed) releases its player here.
        if (player != null) {
            player.onDestroy();
        }
        NetBus.getIns().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onNetChange(int netCode) {
        ULog.e("tester: Network state--> " + netCode);
        // Does nothing further once the screen is closing.
        if (isFinishing()) return;
    }
}
