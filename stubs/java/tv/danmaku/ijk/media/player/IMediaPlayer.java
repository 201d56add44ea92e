/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player.IMediaPlayer). The app only
 * passes it through the player callbacks (IPlayerListener) and calls nothing on it; the native
 * player itself is not available here (the app's commonplayer plays through Android's MediaPlayer).
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
