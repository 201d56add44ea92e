/*
 * Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse.internal.entity.CaptureStrategy):
 * where a camera photo goes. isPublic: the public Pictures directory, else the app's external
 * Pictures directory; authority: the FileProvider that hands the camera a uri for it.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
