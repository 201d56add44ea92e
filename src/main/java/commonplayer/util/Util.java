/*
 * Conversions between seek bar steps and milliseconds, and from dp to pixels, used by the player
 * views.
 */
package commonplayer.util;

import android.content.Context;

/**
 * 播放器工具
 */
public final class Util {
    /**
     * 播放器进度条的最大值
     */
    public static final int PROGRESS_MAX = 1000;

    private Util() {
    }

    /**
     * 进度条进度（0-PROGRESS_MAX）对应的播放位置（毫秒）
     */
    public static int getPosition(int progress, int duration) {
        // Long math avoids overflow: progress 250 on a 120000 ms video gives 30000 ms.
        return (int) ((long) progress * duration / PROGRESS_MAX);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
