/*
 * Callbacks that CommonPlayer fires for loading, preparation, completion, errors, info and size
 * changes, each receiving the player's shared IMediaPlayer object.
 */
package commonplayer.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * CommonPlayer 的播放事件
 */
public interface IPlayerListener {
    /**
     * 开始加载（play 之后、准备完成之前）
     */
    void onLoading();

    void onCompletion(IMediaPlayer mp);

    /**
     * 准备完成，播放已开始
     */
    void onPrepared(IMediaPlayer mp);

    boolean onError(IMediaPlayer mp, int what, int extra);

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
}
