/*
 * Center-crops a Glide bitmap to the requested size and draws it with all four corners rounded,
 * using a radius given in dp and stored in pixels. The static roundCorners does the drawing and is
 * shared with CornerPowerTransform, which passes its own per-corner flags where this class passes
 * all false. equals, hashCode and the disk cache key depend only on the class ID and the pixel
 * radius, so two instances with the same radius share Glide cache entries.
 */
package com.sollario.manager.androidclient.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：按目标尺寸居中裁剪后四个角都画成圆角（半径以 dp 给出）
 */
public class CornerTransform extends BitmapTransformation {
    private static final String ID = "com.sollario.manager.androidclient.glide.CornerTransform";

    private final float radius;

    public CornerTransform(Context context, float radiusDp) {
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, source, radius, false, false, false, false);
    }

    /**
     * 把 source 画成圆角图片；某个 except 参数为 true 时该角保持直角
     */
    static Bitmap roundCorners(BitmapPool pool, Bitmap source, float radius,
                               boolean exceptLeftTop, boolean exceptRightTop,
                               boolean exceptLeftBottom, boolean exceptRightBottom) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The output is taken from Glide's pool in ARGB_8888 so the cut-away corners can hold
        // transparency, and setHasAlpha(true) marks the bitmap as having it.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps source pixels to the same coordinates, so every shape drawn below with
        // this paint shows the matching part of the image instead of a flat colour.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Pixels outside the rounded rectangle are never drawn and stay transparent.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Each square patch is the corner box of the arc, capped at half the side so opposite
        // patches never pass the middle; e.g. radius 40px on a 60×200 bitmap gives w = 30 and h =
        // 40.
        float w = Math.min(radius, width / 2f);
        float h = Math.min(radius, height / 2f);
        // Drawing the corner box again with the same shader paint fills in the pixels the arc cut
        // off, which makes that corner square.
        if (exceptLeftTop) {
            canvas.drawRect(0, 0, w, h, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(width - w, 0, width, h, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, height - h, w, height, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(width - w, height - h, width, height, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // Key bytes: the ID in UTF-8, then the radius as a 4-byte float.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
