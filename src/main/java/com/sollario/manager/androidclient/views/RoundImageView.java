/*
 * Draws the image through a rounded-rectangle clip that covers the whole view, with a fixed corner
 * radius of 6dp converted to pixels.
 */
package com.sollario.manager.androidclient.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角 ImageView：图片按圆角矩形裁剪后绘制（圆角 6dp）。
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // On a density-2 screen this gives 12px corners.
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is undone after drawing so it does not affect later drawing on the same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
