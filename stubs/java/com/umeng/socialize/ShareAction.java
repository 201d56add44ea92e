/*
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize.ShareAction). There is no share
 * service here, so share() shares nothing and says so to the listener, on the main thread:
 * onStart(platform), then onError(platform, Throwable "分享功能不可用 ...").
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMMin media) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final UMShareListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(platform);
                l.onError(platform, new UnsupportedOperationException(
                        "分享功能不可用：no share service is available here (" + platform + ")"));
            }
        });
    }
}
