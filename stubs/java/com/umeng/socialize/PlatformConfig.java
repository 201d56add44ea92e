/*
 * Stand-in for Umeng share's PlatformConfig (com.umeng.socialize.PlatformConfig): takes the
 * WeChat app id and secret the app registers and drops them, as nothing here talks to WeChat.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
        // no share service to configure
    }
}
