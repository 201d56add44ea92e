/*
 * Composites a QR code onto a background image and returns a new bitmap, leaving both inputs
 * untouched.
 */
package com.sollario.manager.androidclient.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 二维码图片处理
 */
public final class QRCodeUtils {

    private QRCodeUtils() {
    }

    /**
     * 把二维码画到背景图上：二维码边长为背景短边的 1/4，水平居中，距底边 1/16 背景高度。
     * 返回新的图片，任一图片为空时返回 null
     */
    public static Bitmap compoundBitmap(Bitmap qr, Bitmap background) {
        if (qr == null || background == null) {
            return null;
        }
        int width = background.getWidth();
        int height = background.getHeight();
        // Drawing into a fresh ARGB_8888 bitmap keeps the source bitmaps unchanged even if they
        // are immutable.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, 0, 0, paint);
        // Worked example for a 1080×1920 background: size 270, left 405, top 1920 − 120 − 270 =
        // 1530.
        int size = Math.min(width, height) / 4;
        int left = (width - size) / 2;
        int top = height - height / 16 - size;
        // A null source rectangle scales the whole QR bitmap into the target square, with bitmap
        // filtering to smooth the scaling.
        canvas.drawBitmap(qr, null, new Rect(left, top, left + size, top + size), paint);
        return result;
    }
}
