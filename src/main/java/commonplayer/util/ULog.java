/*
 * Logs errors to logcat under one fixed tag, printing a null message as the text null.
 */
package commonplayer.util;

import android.util.Log;

/**
 * 播放器日志
 */
public final class ULog {
    private static final String TAG = "CommonPlayer";

    private ULog() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
