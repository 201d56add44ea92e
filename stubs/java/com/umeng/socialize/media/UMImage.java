/*
 * Stand-in for Umeng share's UMImage (com.umeng.socialize.media.UMImage): an image to share. The
 * stand-in ShareAction shares nothing, so nothing of it is kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
