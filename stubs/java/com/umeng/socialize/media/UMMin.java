/*
 * Stand-in for Umeng share's UMMin (com.umeng.socialize.media.UMMin): a WeChat mini-program card
 * (fallback web page, thumbnail, title, description, page path, mini-program user name). The
 * stand-in ShareAction shares nothing, so nothing of it is kept.
 */
package com.umeng.socialize.media;

public class UMMin {

    public UMMin(String webUrl) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
