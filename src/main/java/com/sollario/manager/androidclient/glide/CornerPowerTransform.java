/*
 * Center-crops Glide bitmaps to the requested size and rounds their corners, leaving square any
 * corner flagged through setExceptCorner; the drawing is done by CornerTransform.roundCorners. The
 * radius is fixed in pixels at construction, while the four flags can change and start false, so
 * every corner is rounded until setExceptCorner is called. equals, hashCode and the disk cache key
 * all combine the radius with a 4-bit mask of the flags, so instances that square different
 * corners get separate cache entries. Set the flags before the transform is given to a request,
 * because changing them later changes its key.
 */
package com.sollario.manager.androidclient.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换，可指定哪些角保持直角（setExceptCorner 中为 true 的角不做圆角）
 */
public class CornerPowerTransform extends BitmapTransformation {
    private static final String ID = "com.sollario.manager.androidclient.glide.CornerPowerTransform";

    private final float radius;
    private boolean exceptLeftTop;
    private boolean exceptRightTop;
    private boolean exceptLeftBottom;
    private boolean exceptRightBottom;

    public CornerPowerTransform(Context context, float radiusDp) {
        // Converts dp to pixels with the display density; e.g. 8dp on a density-2.0 screen gives a
        // 16px radius.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 为 true 的角保持直角
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are drawn on the edges that are actually shown.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return CornerTransform.roundCorners(pool, source, radius,
                exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom);
    }

    private int corners() {
        // Packs the flags as bits 8/4/2/1 for left-top, right-top, left-bottom and right-bottom;
        // e.g. square left-top and right-bottom gives 8|1 = 9. The mask fits in one byte, which
        // updateDiskCacheKey relies on.
        return (exceptLeftTop ? 8 : 0) | (exceptRightTop ? 4 : 0) | (exceptLeftBottom ? 2 : 0) | (exceptRightBottom ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerPowerTransform && ((CornerPowerTransform) o).radius == radius
                && ((CornerPowerTransform) o).corners() == corners();
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + Float.floatToIntBits(radius)) * 31 + corners();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // Five bytes: the 4-byte float radius followed by the corner mask as one byte.
        messageDigest.update(ByteBuffer.allocate(5).putFloat(radius).put((byte) corners()).array());
    }
}
