/*
 * Draws the image clipped to the largest circle that fits the view, then strokes a border ring on
 * top that the caller can recolour.
 */
package com.sollario.manager.androidclient.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形，外圈画一道边框（颜色由 setBorderColor 设定，默认白色，宽 2dp）。
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The picture fills the circle.
        setScaleType(ScaleType.CENTER_CROP);
        // 2dp in pixels, so density 3 gives 6px. The same value is the stroke width.
        borderWidth = 2 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side: a 100x60 view gets a circle of radius 30 centred at
        // (50, 30).
        float r = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        // Saving and restoring limits the clip to the image, so the border drawn afterwards is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // A stroke is centred on its path, so drawing at r minus half the width keeps the whole
        // ring inside the circle's edge. A view smaller than the border skips the ring.
        if (r > borderWidth) {
            canvas.drawCircle(cx, cy, r - borderWidth / 2f, borderPaint);
        }
    }
}
