/*
 * Callback fired when the user taps the mobile-network tip to keep playing.
 */
package commonplayer.listener;

/**
 * 用户在移动网络提示上选择继续播放
 */
public interface OnNetListener {
    void onIgnoreMobileNet();
}
