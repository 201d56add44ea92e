/*
 * Stand-in for Umeng share's PlatformConfig (com.umeng.socialize.PlatformConfig): keeps the
 * WeChat app id and secret the app registers. Nothing here talks to WeChat.
 */
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
